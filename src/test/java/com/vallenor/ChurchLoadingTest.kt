/*
 * Loads churches through ChurchRepository's shared view model and checks the Church it publishes.
 * The lazy app starts the application and waits until initialisation has finished, whether or not
 * it succeeded. The select method passes the id in a bundle, as the church screen does, and waits
 * for the published church to carry that id. One test checks a fully loaded church, its areas and
 * theme, and that it becomes the home church and a favourite. The other serves a truncated
 * document and one with a mismatched id, and expects nothing to load.
 */
package com.vallenor

import android.graphics.Color
import androidx.core.os.bundleOf
import com.vallenor.library.LibApplication
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import com.vallenor.library.repository.ChurchRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 4: a church selected is loaded from its info document into its areas, theme and details. */
class ChurchLoadingTest : AppTest() {
    /**
     * Waits only for the flag to be non-null, so a failed initialisation still lets the tests run.
     */
    private val app by lazy {
        AppHost.startApplication().also { app -> AppHost.run(10_000) { app.isAsyncInitializedSucessfully != null } }
    }

    /** Selects the church as the church screen does, and waits for the church it publishes. */
    private fun select(id: String): Church {
        // Reading the lazy property forces the application start before the view model is used.
        app
        ChurchRepository.churchViewModel.selectChurch(bundleOf(LibApplication.XTRA_CHURCH_ID to id))
        // Waits on the id rather than on isLoaded, because a church that fails to load is still
        // published under its id.
        AppHost.run(10_000) { ChurchRepository.churchViewModel.church.value?.id == id }
        return ChurchRepository.churchViewModel.church.value!!
    }

    @Test
    fun aSelectedChurchIsLoadedAndBecomesTheHomeChurch() {
        val church = select("1001")

        assertTrue(church.isLoaded)
        assertEquals("Grace Community Church", church.name)
        assertEquals("Springfield", church.city)
        assertEquals(Color.parseColor("#2E7D32"), church.themeColor)
        assertEquals("https://apps.serviceapps.example/api/v1/churches/1001/images/logo.png", church.logoURL)
        // Only these three types are first-level menu areas, in this order; the types checked next
        // exist outside that menu.
        assertEquals(listOf("home", "event", "aboutus"), church.areas.filter { it.isFirstLevelMenu }.map { it.type })
        assertTrue(church.areas.map { it.type }.containsAll(listOf("favorites", "search", "services", "share")))
        assertEquals(2, church.getAreaByType<ServicesArea>("services")!!.services!!.size)
        assertEquals("1001", app.homeChurchId)
        assertTrue(app.favorites.contains(FavChurch("1001")))
    }

    @Test
    fun aBrokenDocumentOrOneOfAnotherChurchLoadsNothing() {
        serve(mapOf(
            "apps.serviceapps.example/api/v1/churches/3001/info.xml" to """<church id="3001" updated="2026-12-01T10:00:00Z"><name>Half""",
            "apps.serviceapps.example/api/v1/churches/3002/info.xml" to
                """<church id="1001" updated="2026-12-01T10:00:00Z"><name>Grace Community Church</name></church>""",
        ))
        val broken = select("3001")
        assertFalse(broken.isLoaded)
        assertEquals(0, broken.areas.size)

        // The 3002 document declares id 1001, so the church is published under 3002, unloaded,
        // with no name taken from the document.
        val foreign = select("3002")
        assertFalse(foreign.isLoaded)
        assertNull(foreign.name)
    }
}
