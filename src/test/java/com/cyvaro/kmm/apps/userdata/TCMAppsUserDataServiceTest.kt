/*
 * Round-trips a full app-data record through TCMAppsUserDataService. The record is saved with a
 * PUT and read back, and the result must equal the original. Only the sign-in answers are
 * configured, so the read depends on the stub returning what the PUT sent.
 */
package com.cyvaro.kmm.apps.userdata

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.ChurchData
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.Notes
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.SermonProgress
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.Sermons
import com.cyvaro.kmm.core.coroutines.testBlocking
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMAppsUserDataServiceTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(emptyMap())
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun savedAppDataComesBackWhole() = testBlocking {
        val church = ChurchData("c1", "Grace", Instant.parse("2024-01-02T03:04:05Z"), service = "Sunday 9am").apply {
            sermons = Sermons(listOf(SermonProgress(42, "https://media.example/42.mp3", 60, 1800).apply { areaId = "podcasts" }))
        }
        val data = AppData(1, Instant.parse("2024-05-01T10:00:00Z"), "c1", listOf(church), listOf("c1", "c2"), true, listOf(Notes("n1", "Psalm 23")))
        val service = TCMAppsUserDataService(ENV.PRODUCTION)

        service.updateAppsData(data)
        val put = server.last("/v1/me/app-data")
        assertEquals("PUT", put.method)
        // The app data travels as a JSON string inside data.app_data, not as a nested object. The
        // body is therefore parsed and that field is checked to be a string.
        val appData = Json.parseToJsonElement(put.body).jsonObject["data"]!!.jsonObject["app_data"]!!.jsonPrimitive
        assertTrue(appData.isString)

        val loaded = service.getAppsData().data!!.appData!!
        assertEquals(data, loaded)
        // areaId is set outside the constructor, and data-class equality ignores such properties.
        // The equality check above therefore cannot catch its loss, and this line does.
        assertEquals("podcasts", loaded.churches!!.single().sermons!!.progress!!.single().areaId)
    }
}
