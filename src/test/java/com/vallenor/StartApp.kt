package com.vallenor

import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The start command: starts the program as Android would (see [AppHost]), with the stubs server answering for
 * the app's hosts, writes a screenshot of each screen it reaches to <build dir>/screenshots/ and prints the
 * activity it reached. With no home church the splash goes on to the search screen; `-Dchurch=<id>` saves
 * that church as the home church first, as the app stores it, and the splash opens the church's screen.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val church = System.getProperty("church")?.takeIf { it.isNotBlank() }
        val app = AppHost.startApplication(church)

        val screens = AppHost.Screens(app)
        screens.launch()
        AppHost.screenshot(screens.front!!, "1-splash")
        val expected = if (church != null) ChurchActivity::class.java else SearchActivity::class.java
        val reached = screens.follow(30_000) { it?.javaClass == expected }!!
        AppHost.run(3000)
        val shot = AppHost.screenshot(reached, "2-" + reached.javaClass.simpleName)
        println("Reached ${reached.javaClass.name}, screenshot $shot")
        assertEquals(expected, reached.javaClass)
    }
}
