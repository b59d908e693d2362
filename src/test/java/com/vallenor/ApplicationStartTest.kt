/*
 * Checks the application's start and the configuration it builds from the settings document. Each
 * test starts the application through AppHost and waits up to ten seconds for its background
 * initialisation to report success. One test serves settings that replace the base address, the
 * info address template and the search backgrounds, and it also checks the notification channels
 * and a stored device id. The other test makes the settings request fail and expects the built-in
 * addresses to stay.
 */
package com.vallenor

import android.app.NotificationManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 1: the process start, the application's initialisation and the settings it loads. */
class ApplicationStartTest : AppTest() {
    /**
     * The settings document's host and path, as serve and requests key them. The second test adds
     * a .GET.503 suffix to this same key.
     */
    private val settings = "apps.serviceapps.example/api/v1/settings.xml"

    private fun initialised(): ContainerApplication {
        val app = AppHost.startApplication()
        // The flag must be exactly true, not just non-null. A false or null result from run fails
        // the test with the message "initialised".
        assertTrue("initialised", AppHost.run(10_000) { app.isAsyncInitializedSucessfully == true })
        return app
    }

    @Test
    fun theApplicationInitialisesInTheBackgroundWithTheServersSettings() {
        serve(mapOf(settings to """<settings BaseAPIUrl="https://apps.serviceapps.example/api/v2/"
            InfoUrl="http://apps.serviceapps.example/api/v2/church/{id}.xml" SearchPageImageUrls=" https://a.example/1.png, https://a.example/2.png"/>"""))
        val app = initialised()

        assertEquals("https://apps.serviceapps.example/api/v2/", app.config.baseUrl)
        // The {id} in the InfoUrl template is filled in, so "1001" gives church/1001.xml. The
        // expected address is https, although the template says http.
        assertEquals("https://apps.serviceapps.example/api/v2/church/1001.xml", app.config.getChurchInfoUrl("1001"))
        // The search and device addresses are not in the served settings, so both are expected to
        // follow the new base URL.
        assertEquals("https://apps.serviceapps.example/api/v2/churches/search.xml", app.config.getFindGetUrl())
        assertEquals("https://apps.serviceapps.example/api/v2/devices/", app.config.gcmServerPostUrl)
        // The leading space before the first address in SearchPageImageUrls is expected to be
        // trimmed.
        assertArrayEquals(arrayOf("https://a.example/1.png", "https://a.example/2.png"), app.config.searchBackgrounds)
        val channels = app.getSystemService(NotificationManager::class.java)
        for (id in listOf("alerts", "media", "chats", "groups")) assertNotNull(id, channels.getNotificationChannel(id))
        assertNotNull(app.getSharedPreferences("device_id.xml", 0).getString("device_id", null))
    }

    @Test
    fun withoutSettingsTheBuiltInAddressesStay() {
        serve(mapOf("$settings.GET.503" to ""))
        val app = initialised()

        // Only one request reaches the settings path, so the failed fetch is not retried during
        // initialisation.
        assertEquals(1, requests("/api/v1/settings.xml").size)
        assertEquals("https://apps.serviceapps.example/api/v1/", app.config.baseUrl)
        assertEquals("https://apps.serviceapps.example/api/v1/churches/1001/info.xml", app.config.getChurchInfoUrl("1001"))
        assertEquals(0, app.config.searchBackgrounds.size)
    }
}
