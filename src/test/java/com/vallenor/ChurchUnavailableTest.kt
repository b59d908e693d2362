/*
 * Covers two ways a church fails to open. If its info request fails, a "No connection" dialog
 * appears and its OK button finishes the church screen. If its info marks it offline, the offline
 * screen shows; its contact buttons are checked one by one, and its search button leads to the
 * search screen.
 */
package com.vallenor

import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Job 2 with a church that cannot be loaded, and job 10: a church marked offline. */
class ChurchUnavailableTest : AppTest() {
    @Test
    fun aChurchThatCannotBeLoadedShowsTheNoConnectionDialog() {
        // The key ends in GET and 503, so the info document's GET is answered with that status and
        // an empty body, which the app must treat as a failed load.
        serve(mapOf("${Hillside.PATH}/info.xml.GET.503" to ""))
        val (screens, church) = AppHost.launchChurch(Hillside.ID)
        AppHost.run(10_000) { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppHost.texts(dialog.window!!.decorView).toString(), AppHost.texts(dialog.window!!.decorView).containsAll(listOf("No connection", "OK")))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // follow waits up to 2 s until no screen is in front, so the check below runs only after
        // OK has finished the activity.
        screens.follow(2_000) { it == null }
        assertTrue(church.isDestroyed)
    }

    @Test
    fun aChurchMarkedOfflineOpensTheOfflineScreenWithItsButtons() {
        serve(Hillside.files(Hillside.info(extra = "<isOnline>false</isOnline>")))
        val app = AppHost.startApplication(Hillside.ID)
        val screens = AppHost.Screens(app)
        screens.launch()
        val offline = screens.reach<OfflineChurchActivity>()
        AppHost.run(2_000)

        assertTrue(AppHost.texts(offline).toString(), "This church is not available in the app right now." in AppHost.texts(offline))
        fun shown(id: Int) = offline.findViewById<View>(id).visibility == View.VISIBLE
        // The order of this list matches the ids below: phone, email and web are shown, facebook
        // and twitter are not.
        assertEquals(listOf(true, true, true, false, false),
            listOf(R.id.phone_button, R.id.email_button, R.id.web_button, R.id.facebook_button, R.id.twitter_button).map(::shown))

        offline.findViewById<View>(R.id.search).performClick()
        screens.reach<SearchActivity>()
    }
}
