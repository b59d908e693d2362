/*
 * Checks that the core client returns the status code and the raw body instead of throwing. This
 * holds both for a stubbed answer and for a path with no stub. It also checks that query
 * parameters, headers, form bodies and basic auth are sent as given. A stub server answering one
 * GET is started once for the class.
 */
package com.cyvaro.kmm.core.net

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.coroutines.testBlocking
import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.parametersOf
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMCoreClientTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(mapOf("service.prod.example/v1/ping.GET" to """{"contents":"pong"}"""))
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun requestsReturnCodeAndBodyWithoutThrowing() = testBlocking {
        val ok = TCMCoreClient.get("https://service.prod.example/v1/", "/ping", mapOf("a" to "1"), mapOf("X-Client" to "app"))
        assertEquals(200, ok.code)
        assertEquals(TestDto("pong"), TestDto.serializer().fromJSON(ok.data))
        assertEquals("a=1", server.last("/v1/ping").query)
        // Header names are read back in lowercase, so the check uses x-client for the X-Client
        // header that was sent.
        assertEquals("app", server.last("/v1/ping").headers["x-client"])

        // No stub answers this path, so the 404 comes back as a code rather than as an exception.
        assertEquals(404, TCMCoreClient.get("https://service.prod.example/v1", "missing").code)

        TCMCoreClient.postForm(
            "https://service.prod.example/v1", "tokens",
            _body = FormDataContent(parametersOf("card[cvc]", "123")), _basicAuth = TCMCoreAPIBasicAuth("key", "")
        )
        val form = server.last("/v1/tokens")
        // The form body is URL-encoded, so the brackets of the field name arrive percent-escaped.
        assertEquals("card%5Bcvc%5D=123", form.body)
        assertEquals("Basic a2V5Og==", form.headers["authorization"])
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", form.headers["content-type"])
    }
}
