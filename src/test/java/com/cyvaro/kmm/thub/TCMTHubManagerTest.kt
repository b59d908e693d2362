/*
 * Checks how the hub manager handles sessions. A password login goes through portal, donor and
 * access-token calls, and later requests are signed with the access token. Logout removes the
 * client, and a 401 leads to a single refresh and retry. Both tests use the shared singleton and
 * one stub server started for the class, and the second test signs in again itself.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.coroutines.testBlocking
import io.ktor.client.plugins.ClientRequestException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMTHubManagerTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "hub.example/auth/token/giving-password.POST" to """{"token":"portal-1"}""",
                    "hub.example/auth/token/donor.POST" to """{"token":"session-1","user":${KmmStubs.USER}}""",
                    "hub.example/v1/users/me.GET" to """{"data":${KmmStubs.USER}}""",
                    "hub.example/v1/expired.GET.401" to """{"error":"expired"}""",
                )
            )
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun loginOpensASessionThatSignsLaterCalls() = testBlocking {
        val manager = TCMTHubManager.instance
        val session = manager.login("ann@mail.example", "secret")

        assertEquals("session-1", session.token)
        assertEquals("Ann", session.user!!.firstName)
        assertTrue(session.user!!.organizations.single().owner)
        // Login makes three calls in turn: the password gives a portal token, that token is traded
        // for the session, and the session token then fetches an access token.
        assertEquals("""{"email":"ann@mail.example","password":"secret"}""", server.last("/auth/token/giving-password").body)
        assertEquals("""{"token":"portal-1"}""", server.last("/auth/token/donor").body)
        assertTrue(server.last("/auth/access_token").body.contains(""""session_token":"session-1""""))
        assertTrue(manager.isAuthorized)
        // The bearer used for later calls is the access token, not the session token.
        assertEquals("access-1", manager.latestBearerToken)

        assertEquals("u1", manager.me().data!!.id)
        assertEquals("Bearer access-1", server.last("/v1/users/me").headers["authorization"])

        manager.logout()
        assertFalse(manager.isAuthorized)
        try {
            TCMTHubManager.client
            // After logout, reading the client throws UserNotAuthenticatedException.
            fail("no client after logout")
        } catch (expected: UserNotAuthenticatedException) {
        }
    }

    @Test
    fun a401FetchesANewAccessTokenAndRetries() = testBlocking {
        KmmStubs.signIn()
        // The count is taken first because the stub server still holds the requests recorded
        // earlier in the class.
        val before = server.requests().count { it.path == "/auth/access_token" }
        try {
            TCMTHubManager.client.get("https://hub.example", "v1/expired")
            fail("the retried call still answers 401")
        } catch (e: ClientRequestException) {
            assertEquals(401, e.response.status.value)
        }
        val paths = server.requests().map { it.path }.filter { it == "/v1/expired" || it == "/auth/access_token" }
        // One 401 leads to exactly one access-token fetch and one retry. The 401 of the retry is
        // thrown, not retried again.
        assertEquals(listOf("/v1/expired", "/auth/access_token", "/v1/expired"), paths.takeLast(3))
        assertEquals(before + 1, server.requests().count { it.path == "/auth/access_token" })
    }
}
