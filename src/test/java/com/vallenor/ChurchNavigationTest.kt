/*
 * Drives the church screen's navigation. The first test reads the URL scheme from MainActivity's
 * VIEW intent filter and opens an events link with it. It expects the Events area to be shown and
 * its menu button highlighted instead of Home. The second test registers a mail activity, taps a
 * menu item that sends an email, and checks that the highlight and content stay on Home and that
 * Back then finishes the screen. The third test opens the More list, then twice goes into one of
 * its areas and back, expecting the list each time.
 */
package com.vallenor

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 3, 5 and 32: a church's areas reached from a deep link, the bottom menu and the More list. */
class ChurchNavigationTest : AppTest() {
    @Test
    fun aDeepLinkOpensItsAreaWithItsButtonHighlighted() {
        val app = AppHost.startApplication("1001")
        val main = ComponentName(app, MainActivity::class.java)
        // Takes the first data scheme of the first filter with ACTION_VIEW, so the link follows
        // the manifest rather than a fixed scheme.
        val scheme = shadowOf(app.packageManager).getIntentFiltersForActivity(main).first { it.hasAction(Intent.ACTION_VIEW) }.getDataScheme(0)
        val screens = AppHost.Screens(app)
        // The link's host is events, and the test expects it to open the Events area rather than
        // Home.
        screens.start(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://events")).setComponent(main))
        val church = screens.reach<ChurchActivity>()
        AppHost.run(10_000) { "Community lunch" in AppHost.texts(church) }

        val texts = AppHost.texts(church)
        assertTrue(texts.toString(), texts.containsAll(listOf("Upcoming events", "Carol service by candlelight", "Community lunch")))
        assertFalse(texts.toString(), "Welcome to Grace" in texts)
        assertEquals("Events", Taps.highlighted(church))
    }

    @Test
    fun theFirstAreaIsHighlightedAMenuLinkKeepsItAndBackLeaves() {
        serve(Hillside.files())
        val app = AppHost.startApplication(Hillside.ID)
        // the device's email app
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Registers an activity for SENDTO intents with mailto, so the email intent that Write
        // starts can be resolved and captured.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        val screens = AppHost.Screens(app)
        screens.launch()
        val church = screens.reach<ChurchActivity>()
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(church) }
        assertEquals("Home", Taps.highlighted(church))

        Taps.tapMenu(church, "Write")
        AppHost.run(1_000)
        // Takes the next intent the application started, which is expected to be the email.
        val email = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertArrayEquals(arrayOf("office@hillside.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // Starting an external app leaves the highlight and content on Home.
        assertEquals("Home", Taps.highlighted(church))
        assertTrue(AppHost.texts(church).containsAll(listOf("Welcome to Hillside", "Harvest picnic on the hill")))

        church.onBackPressed()
        // Waits up to 2000 ms for follow to find no current screen, meaning Back left nothing
        // open.
        screens.follow(2_000) { it == null }
        assertTrue(church.isDestroyed)
    }

    @Test
    fun theMoreListOpensItsAreasAgainAfterBack() {
        serve(Hillside.files())
        val (_, church) = AppHost.launchChurch(Hillside.ID)
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(church) }

        Taps.tapMenu(church, "More")
        AppHost.run(5_000) { "Church news" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Church news", "Our website")))
        assertTrue("the settings button is in the toolbar", church.findViewById<View>(R.id.menu_more_settings)?.isShown == true)
        assertEquals("More", Taps.highlighted(church))

        // Done twice, so the second pass checks that an area reopens from a list restored by Back.
        repeat(2) {
            AppHost.tapRow(church, "Church news")
            AppHost.run(5_000) { "The roof is mended" in AppHost.texts(church) }
            assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("The roof is mended", "A new youth group")))
            church.onBackPressed()
            // Back must return to the More list: its entry is shown again and the news text is
            // gone.
            assertTrue(AppHost.texts(church).toString(),
                AppHost.run(5_000) { AppHost.texts(church).let { "Our website" in it && "The roof is mended" !in it } })
        }
    }
}
