package com.vallenor

import android.content.Intent
import com.vallenor.library.ChurchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubs.StubServer

/**
 * The start command: starts the program as Android would, with the stubs server answering for the
 * app's hosts, and writes a screenshot of each screen it reaches to <build dir>/screenshots/.
 * `-Dchurch=<id>` saves that church as the home church first (as the app stores it), so the splash
 * opens the church's screen instead of the search screen.
 */
@RunWith(AppHost.Runner::class)
@Config(shadows = [AppHost.ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"],
    qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartApp {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun server() {
            server = AppHost.startServer()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val app = AppHost.startApplication()
        val church = System.getProperty("church")?.takeIf { it.isNotBlank() }
        if (church != null) app.settings.edit().putString("HOME_CHURCH_ID", church).commit()

        val screens = AppHost.Screens(app)
        screens.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        AppHost.screenshot(screens.front!!, "1-splash")
        val expected = if (church != null) ChurchActivity::class.java else SearchActivity::class.java
        val reached = screens.follow(30_000) { it?.javaClass == expected }
        AppHost.run(3000)
        val shot = AppHost.screenshot(reached!!, "2-" + reached.javaClass.simpleName)
        println("Reached ${reached.javaClass.name} (screenshot $shot)")
        assertEquals(expected, reached.javaClass)
    }
}
