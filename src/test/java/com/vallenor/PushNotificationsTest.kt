package com.vallenor

import android.app.NotificationManager
import android.content.DialogInterface
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 49, 50 and 52: the push token and the device server, alert pushes, the device ping. The end of a usage
 * session (ENDSESSION) is not here: UserSessionTracker sends it from a java.util.Timer 30 minutes after the app
 * leaves the screen, and that timer follows the JVM's clock, which the host cannot move on.
 */
class PushNotificationsTest : AppTest() {
    private fun devices() = requests("/api/v1/devices/").map { it.body }

    private fun dialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { AppHost.texts(it.window!!.decorView) }

    @Test
    fun aNewPushTokenRegistersTheDevice() {
        AppHost.launchChurch("1001")

        FirebaseHost.newToken("token-49")
        AppHost.run(10_000) { devices().isNotEmpty() }
        val register = devices().single()
        assertTrue(register, register.contains("""actionType="register""""))
        assertTrue(register, listOf("<deviceToken>token-49</deviceToken>", "<bundleId>com.vallenor</bundleId>", "<homeId>1001</homeId>",
            "<enablePushNotification>true</enablePushNotification>").all { it in register })
    }

    @Test
    fun anAlertPushIsShownAndOpensTheAlert() {
        serve(GroupsChurch.answers())
        // the app is not on screen: Firebase starts its process for the push
        val app = AppHost.startApplication(GroupsChurch.CHURCH)
        AppHost.run(10_000) { app.isAsyncInitializedSucessfully != null }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // an alert of a church other than the home church is dropped
        FirebaseHost.message(mapOf("type" to "alert", "orgId" to "1002", "subject" to "Choir practice", "alert" to "Riverside Chapel:Moved to Monday"))
        FirebaseHost.message(mapOf("type" to "alert", "orgId" to "1001", "subject" to "Snow day", "alert" to "Grace Community Church:No service this Sunday"))
        AppHost.run(10_000) { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("alerts", shown.channelId)
        assertEquals("Snow day", shadowOf(shown).contentTitle)

        shown.contentIntent.send()
        AppHost.Screens(app).reach<ChurchActivity>()
        AppHost.run(10_000) { dialogTexts().any { "No service this Sunday" in it } }
        assertTrue(dialogTexts().toString(), "Grace Community Church" in dialogTexts())
        assertTrue(dialogTexts().toString(), "Snow day\nNo service this Sunday" in dialogTexts())
    }

    @Test
    fun anAlertTappedWhileTheAppIsInTheBackgroundIsShown() {
        serve(GroupsChurch.answers())
        val (screens, church) = AppHost.launchChurch(GroupsChurch.CHURCH)
        AppHost.run(10_000) { "Welcome to Grace" in AppHost.texts(church) }
        val app = church.application as ContainerApplication
        screens.home()
        AppHost.run(5_000) { !app.isAppOnForeground }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        FirebaseHost.message(mapOf("type" to "alert", "orgId" to "1001", "subject" to "Snow day", "alert" to "Grace Community Church:No service this Sunday"))
        AppHost.run(10_000) { notifications.allNotifications.isNotEmpty() }
        notifications.allNotifications.single().contentIntent.send()
        // the church screen is singleTask: the one in the background comes back with the notification's intent
        assertSame(church, screens.deliver(shadowOf(app).nextStartedActivity))
        AppHost.run(10_000) { dialogTexts().any { "No service this Sunday" in it } }
        assertTrue(dialogTexts().toString(), "Snow day\nNo service this Sunday" in dialogTexts())
    }

    @Test
    fun theDevicePingsTheServerWhenANewUserChoosesAChurch() {
        val app = AppHost.startApplication()
        val screens = AppHost.Screens(app)
        screens.launch()
        val search = screens.reach<SearchActivity>()
        FirebaseHost.newToken("token-52")

        val name = search.findViewById<TextInputLayout>(R.id.search_text).editText!!
        name.setText("Grace church")
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = screens.reach<ChurchLinkSearchResultsActivity>()
        // the person declines to share the location (the app asks for fine, then coarse)
        repeat(2) {
            AppHost.run(2_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        AppHost.run(10_000) { "Grace Community Church" in AppHost.texts(results) }
        AppHost.tap(results, "Grace Community Church")
        screens.reach<ChurchActivity>()

        AppHost.run(10_000) { devices().size > 1 }
        val ping = devices().last()
        assertTrue(ping, ping.contains("""actionType="ping""""))
        assertTrue(ping, listOf("<deviceToken>token-52</deviceToken>", "<homeId>1001</homeId>").all { it in ping })
    }
}
