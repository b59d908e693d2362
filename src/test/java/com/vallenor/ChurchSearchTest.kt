/*
 * Drives a church search through the screens. The test types a name and a place into the search
 * screen and submits them from the keyboard. It refuses both location prompts, then checks three
 * things: the results show the matching church, they leave out another one, and the app sent one
 * exact query. Tapping the result must open the church screen for that church's id.
 */
package com.vallenor

import android.content.DialogInterface
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 6: searching for a church by name and place, and opening one of the results. */
class ChurchSearchTest : AppTest() {
    @Test
    fun aChurchFoundByNameAndPlaceOpensFromTheResults() {
        val app = AppHost.startApplication()
        val screens = AppHost.Screens(app)
        screens.launch()
        val search = screens.reach<SearchActivity>()

        val name = search.findViewById<TextInputLayout>(R.id.search_text).editText!!
        name.setText("Grace church")
        search.findViewById<TextInputLayout>(R.id.search_address_text).editText!!.setText("Springfield")
        // Both fields are filled before submitting with the keyboard's search action, so the name
        // and place go out in one request; the single request checked below depends on this.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = screens.reach<ChurchLinkSearchResultsActivity>()
        // the person declines to share the location (the app asks for fine, then coarse)
        repeat(2) {
            // This waits for a prompt to be showing before tapping it. Without the wait, the
            // latest dialog could be missing or could still be the prompt just refused.
            AppHost.run(2_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        AppHost.run(10_000) { "Grace Community Church" in AppHost.texts(results) }
        assertTrue(AppHost.texts(results).containsAll(listOf("Grace Community Church", "120 Maple Street", "Springfield, IL 62701")))
        assertTrue("Riverside Chapel" !in AppHost.texts(results))
        // single() also fails if the search went out twice or not at all. The expected text joins
        // name and place with a comma and fixes the exact escaping and paging.
        assertEquals("query=Grace%2520church%2CSpringfield&brand=churchlink&start=0&count=20",
            requests("/api/v1/churches/search.xml").single().query)

        AppHost.tap(results, "Grace Community Church")
        val church = screens.reach<ChurchActivity>()
        assertEquals("1001", church.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
    }
}
