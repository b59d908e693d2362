/*
 * Opens the app for one church instead of church 1001, which is passed to startApplication. The
 * app is opened once through a launcher shortcut and once through a Branch link. Both tests serve
 * the Hillside files and wait for the church screen to show Hillside's content and carry its id in
 * the intent. The Branch test hands the link's parameters to the splash screen's private referral
 * listener, found by reflection. It then opens the More settings to check that the favourite and
 * search entries are absent.
 */
package com.vallenor

import android.content.Intent
import android.view.View
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import io.branch.referral.Branch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 11 and 12: the app opened for one church, from its launcher shortcut or from a Branch link. */
class ChurchEntryTest : AppTest() {
    @Test
    fun aChurchShortcutOpensItsChurchRatherThanTheHomeChurch() {
        serve(Hillside.files())
        val app = AppHost.startApplication("1001")
        // the church's shortcut as the launcher holds it
        val shortcut = Intent(Intent.ACTION_MAIN).setClassName(app, ShortcutActivityActivity::class.java.name)
            .putExtra(ShortcutActivityActivity.XTRA_IMPERSONATE_CHURCH_ID, Hillside.ID)
        // The shortcut intent is started as the launcher would send it, naming
        // ShortcutActivityActivity and the church id extra.
        val screens = AppHost.Screens(app)
        screens.start(shortcut)
        val church = screens.reach<ChurchActivity>()
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(church) }

        assertEquals(Hillside.ID, church.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Welcome to Hillside", "Harvest picnic on the hill")))
    }

    @Test
    fun aBranchLinkOpensItsChurchWithoutFavouritesOrSearch() {
        serve(Hillside.files())
        val app = AppHost.startApplication("1001")
        val screens = AppHost.Screens(app)
        val splash = screens.launch()
        // Branch hands the link's parameters to the app's callback
        val callback = MainActivity::class.java.getDeclaredField("branchReferralInitListener").apply { isAccessible = true }
            .get(splash) as Branch.BranchReferralInitListener
        // Parameters holding a churchId, with a null error, act as a link that resolved.
        callback.onInitFinished(JSONObject().put("churchId", Hillside.ID), null)
        val church = screens.reach<ChurchActivity>()
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(church) }
        assertEquals(Hillside.ID, church.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
        assertTrue(AppHost.texts(church).toString(), "Welcome to Hillside" in AppHost.texts(church))

        Taps.tapMenu(church, "More")
        AppHost.run(5_000) { church.findViewById<View>(R.id.menu_more_settings)?.isShown == true }
        // The settings button appears in the toolbar only once the More area is shown, hence the
        // wait above.
        church.findViewById<View>(R.id.menu_more_settings).performClick()
        AppHost.run(5_000) { "Refresh content" in AppHost.texts(church) }
        val texts = AppHost.texts(church)
        assertTrue(texts.toString(), "Share this app" in texts)
        // A church opened from a link must not offer to edit favourites or to find another church.
        assertFalse(texts.toString(), "Edit favorite churches" in texts || "Find another church" in texts)
    }
}
