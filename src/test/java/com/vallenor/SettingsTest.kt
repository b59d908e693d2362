/*
 * Exercises the Hillside settings screen: refreshing content, the notifications screen, group
 * switches restored from stored preferences, the share intent and editing favourite churches.
 * openSettings launches the app, waits for the home content, opens More and then the settings
 * action. It also stores the Screens helper that the tests later use to follow new activities, so
 * it must run before screens is read. Preferences a test needs are passed to startApplication or
 * committed to app.settings before openSettings, so they are already stored when the screens open.
 */
package com.vallenor

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

/** Jobs 35, 36, 38 and 9: the settings screen (from the More screen's toolbar) and what its buttons open. */
class SettingsTest : AppTest() {
    /**
     * This is lateinit and set only by openSettings. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var screens: AppHost.Screens

    /** Starts the app on Hillside Fellowship and opens its settings. */
    private fun openSettings(app: ContainerApplication): ChurchActivity {
        screens = AppHost.Screens(app)
        screens.launch()
        val church = screens.reach<ChurchActivity>()
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(church) }
        Taps.tapMenu(church, "More")
        // The settings action is on the More screen's toolbar. The test waits until it is shown
        // before clicking, because findViewById may still return null or a hidden view.
        AppHost.run(5_000) { church.findViewById<View>(R.id.menu_more_settings)?.isShown == true }
        church.findViewById<View>(R.id.menu_more_settings).performClick()
        AppHost.run(5_000) { "Refresh content" in AppHost.texts(church) }
        return church
    }

    @Test
    fun refreshSaysTheChurchIsUpToDateOrReopensItUpdated() {
        serve(Hillside.files())
        val church = openSettings(AppHost.startApplication(Hillside.ID))

        AppHost.tap(church, "Refresh content")
        // AppHost.run returns whether its condition came true, so this assertion fails if the
        // message does not appear within ten seconds.
        assertTrue(AppHost.texts(church).toString(), AppHost.run(10_000) { "The church is up to date" in AppHost.texts(church) })

        // the church changes on its server: a refresh opens it again as it now is
        serve(Hillside.files(Hillside.info(updated = "2026-12-02T10:00:00Z").replace("Welcome to Hillside", "Hillside welcomes you")))
        // With a newer updated stamp and changed welcome text served, the refresh replaces the
        // church screen. follow waits for a ChurchActivity other than the old one, and the old one
        // must end up destroyed.
        AppHost.tap(church, "Refresh content")
        val reopened = screens.follow(10_000) { it is ChurchActivity && it !== church } as ChurchActivity
        AppHost.run(10_000) { "Choir rehearsal" in AppHost.texts(reopened) }
        assertTrue(AppHost.texts(reopened).toString(), AppHost.texts(reopened).containsAll(listOf("Hillside welcomes you", "Choir rehearsal")))
        assertTrue(church.isDestroyed)
    }

    @Test
    fun notificationsOpenTheirScreenUnderTheirTitle() {
        serve(Hillside.files())
        val church = openSettings(AppHost.startApplication(Hillside.ID))

        AppHost.tap(church, "Notifications")
        AppHost.run(5_000) { "Push notifications" in AppHost.texts(church) }
        assertEquals("Notifications", church.toolbar.title.toString())
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Notifications", "Push notifications")))
    }

    @Test
    fun notificationsKeepTheGroupsSavedBefore() {
        val updated = "2026-12-01T10:00:00Z"
        // This swaps the empty feedInfos object for one naming a notificationGroups feed, so the
        // app has groups.json to fetch, with its two groups Youth and Choir.
        val info = Hillside.info().replace("""{"feedInfos": {}}""",
            """{"feedInfos": {"notificationGroups": {"count": 2, "updated": "$updated", "url": "https://${Hillside.PATH}/groups.json"}}}""")
        serve(Hillside.files(info) + ("${Hillside.PATH}/groups.json" to """[{"id": "g1", "name": "Youth", "sort": 1}, {"id": "g2", "name": "Choir", "sort": 2}]"""))
        // as an earlier version of the app saved them: Choir's notifications on, the groups last offered as of their update
        val app = AppHost.startApplication(Hillside.ID, mapOf("FAVORITE_CHURCHES" to setOf("${Hillside.ID}=2026-12-01 10:00:00"),
            "PREFS_GROUPS_PUSH_NOTIFICATIONS" to "${Hillside.ID}:g2;",
            "PREFS_GROUPS_PUSH_NOTIFICATIONS_LASTUPDATE" to "${Hillside.ID}:${Instant.parse(updated).toEpochMilli()};"))
        // The stored last-update value is the feed's updated stamp in epoch milliseconds, so it
        // matches what is served. The saved setting turns Choir on, and the check below expects
        // Youth off and Choir on.
        val church = openSettings(app)

        AppHost.tap(church, "Notifications")
        AppHost.run(5_000) { "Choir" in AppHost.texts(church) }
        // This finds the shown SwitchCompat carrying the label. single() fails if that group is
        // missing or listed twice.
        fun switch(label: String) = AppHost.shown(church.window.decorView) { it is SwitchCompat && it.text == label }.single() as SwitchCompat
        assertEquals(listOf(false, true), listOf("Youth", "Choir").map { switch(it).isChecked })
    }

    @Test
    fun shareOffersTheAppWithTheChurchName() {
        serve(Hillside.files())
        val app = AppHost.startApplication(Hillside.ID)
        // the device's share sheet
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        // Robolectric's package manager knows no chooser by default. Registering one with an
        // ACTION_CHOOSER filter gives the share intent an activity to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooser,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val church = openSettings(app)

        AppHost.tap(church, "Share this app")
        AppHost.run(1_000)
        // nextStartedActivity takes the next activity start Robolectric recorded, here the
        // chooser. The chooser carries the real share intent in EXTRA_INTENT.
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION") val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Have a look at this app", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Follow Hillside Fellowship in the app: https://play.google.com/store/apps/details?id=${app.packageName}",
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun favouritesOpenAChurchAndRemovingTheHomeChurchMakesANewHome() {
        serve(Hillside.files())
        val app = AppHost.startApplication(Hillside.ID)
        // commit writes synchronously, so both favourites, stored as id=timestamp, are in place
        // before openSettings opens the church.
        app.settings.edit().putStringSet("FAVORITE_CHURCHES", setOf("${Hillside.ID}=2026-12-01 10:00:00", "1002=2026-12-01 09:00:00")).commit()
        val church = openSettings(app)

        AppHost.tap(church, "Edit favorite churches")
        val favorites = screens.reach<FavoritesActivity>()
        AppHost.run(10_000) { "Riverside Chapel" in AppHost.texts(favorites) }
        assertTrue(AppHost.texts(favorites).toString(), AppHost.texts(favorites).containsAll(listOf("Favorites", "Hillside Fellowship", "Riverside Chapel")))

        favorites.findViewById<View>(R.id.menu_edit_favorites).performClick()
        AppHost.run(1_000)
        val list = favorites.findViewById<RecyclerView>(android.R.id.list)
        // Edit mode shows a delete control on each row. Row 0 is Hillside, the home church, as the
        // dialog text checked next confirms.
        list.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppHost.texts(dialog.window!!.decorView).toString(), "Remove Hillside Fellowship from your favorites?" in AppHost.texts(dialog.window!!.decorView))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1_000)
        assertFalse(AppHost.texts(favorites).toString(), "Hillside Fellowship" in AppHost.texts(favorites))
        assertTrue(AppHost.texts(favorites).toString(), AppHost.texts(favorites).containsAll(listOf("Riverside Chapel", "Home")))
        // After the home church is removed, home moves to the one favourite left, id 1002.
        assertEquals("1002", app.homeChurchId)

        favorites.findViewById<View>(R.id.menu_edit_favorites).performClick()
        AppHost.run(1_000)
        AppHost.tap(favorites, "Riverside Chapel")
        val riverside = screens.follow(10_000) { it is ChurchActivity && it !== church } as ChurchActivity
        // The new church screen receives the chosen id as an intent extra. A menu that has About
        // but no Write shows that Riverside's own info was loaded.
        assertEquals("1002", riverside.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
        // Riverside Chapel's own menu
        assertTrue(AppHost.texts(riverside).toString(),
            AppHost.run(10_000) { AppHost.texts(riverside).let { it.containsAll(listOf("Home", "About")) && "Write" !in it } })
    }

    @Test
    fun removingTheOnlyFavouriteWhichIsTheHomeChurchLeavesAnEmptyList() {
        serve(Hillside.files())
        val app = AppHost.startApplication(Hillside.ID)
        app.settings.edit().putStringSet("FAVORITE_CHURCHES", setOf("${Hillside.ID}=2026-12-01 10:00:00")).commit()
        val church = openSettings(app)

        AppHost.tap(church, "Edit favorite churches")
        val favorites = screens.reach<FavoritesActivity>()
        AppHost.run(10_000) { "Hillside Fellowship" in AppHost.texts(favorites) }
        favorites.findViewById<View>(R.id.menu_edit_favorites).performClick()
        AppHost.run(1_000)
        val list = favorites.findViewById<RecyclerView>(android.R.id.list)
        list.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.run(1_000)
        // Removing the last favourite leaves the screen open on an empty list; the screen does not
        // finish.
        assertFalse(favorites.isFinishing)
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(AppHost.texts(favorites).toString(), "Hillside Fellowship" in AppHost.texts(favorites))
    }
}
