/*
 * Checks the launcher's splash screen under Robolectric. Each test starts the application through
 * AppHost with an optional home church id, then launches the splash through AppHost.Screens and
 * reads which activity the splash starts. The id passed to startApplication, or one set with
 * setChurchImpersonated before the launch, must reach ChurchActivity as its church extra. When
 * Play Services are reported missing, the splash stays in front, shows a dialog and offers its
 * exit button.
 */
package com.vallenor

import android.os.Looper
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 2: the launcher's splash waits for the initialisation, then opens the home (or impersonated) church. */
class SplashTest : AppTest() {
    /**
     * Builds the screen tracker for app and launches the splash right away; the tests read the
     * splash activity back from the tracker's front.
     */
    private fun launch(app: ContainerApplication) = AppHost.Screens(app).apply { launch() }

    @Test
    fun theSplashOpensTheHomeChurchOnceEveryStepIsDone() {
        val app = AppHost.startApplication("1001")
        val screens = launch(app)
        // the initialisation is done, but not the splash's short wait: the clock stands still
        val end = System.currentTimeMillis() + 10_000
        // Polls the real clock for up to ten seconds until the asynchronous initialisation has set
        // its result flag. The main looper is not run here, so the splash's own delay cannot pass
        // meanwhile.
        while (app.isAsyncInitializedSucessfully == null && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing has been started yet, so the splash waits for its delay as well as for the
        // initialisation.
        assertNull(shadowOf(app).peekNextStartedActivity())

        val church = screens.reach<ChurchActivity>()
        assertEquals("1001", church.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
        // Runs the app for two more seconds, so the assertion that follows can show that no second
        // activity was started.
        AppHost.run(2_000)
        assertNull("opened once", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anImpersonatedChurchIsOpenedInsteadOfTheHomeChurch() {
        val app = AppHost.startApplication("1001")
        // Set after the application starts but before the splash is launched, so the splash reads
        // the impersonated id in place of the home church.
        app.setChurchImpersonated("1002")

        val church = launch(app).reach<ChurchActivity>()
        assertEquals("1002", church.intent.getStringExtra(LibApplication.XTRA_CHURCH_ID))
    }

    @Test
    fun withoutPlayServicesTheSplashOnlyOffersToExit() {
        // Set before the application is started and the splash is launched.
        AppHost.playServices = ConnectionResult.SERVICE_MISSING
        val app = AppHost.startApplication()
        val screens = launch(app)
        val splash = screens.front!!

        // The predicate never matches, so the full three seconds pass; the splash must still be
        // the front screen afterwards.
        screens.follow(3_000) { false }
        assertEquals(splash, screens.front)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.exit_button).visibility)
        assertNotNull(ShadowDialog.getLatestDialog())
        // Tapping exit must finish the splash, which is the only way out this screen offers.
        splash.findViewById<View>(R.id.exit_button).performClick()
        assertTrue(splash.isFinishing)
    }
}
