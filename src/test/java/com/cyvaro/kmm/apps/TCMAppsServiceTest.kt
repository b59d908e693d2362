/*
 * Checks TCMAppsService against canned stub answers: a member profile read by THub user id, then a
 * user search. The server is started and signed in once before any test in the class and stopped
 * after all of them.
 */
package com.cyvaro.kmm.apps

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.coroutines.testBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMAppsServiceTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "service.prod.example/v2/organizations/o1/groups/g1/users/u9/profile.GET" to
                        """{"data_source":"people","data":{"first_name":"Bo","middle_name":null,"last_name":"Ng",""" +
                        """"people_user_id":"p9","thub_user_id":"u9","phone":{"phone_number":"+15550199",""" +
                        """"phone_country_code":"1","number":"5550199","country_code":"US"}}}""",
                    "service.prod.example/v1/organizations/o1/users.GET" to
                        """{"data":[{"id":"p9","thub_user_id":"u9","first_name":"Bo","last_name":"Ng","avatar_image":null}]}""",
                )
            )
            // Runs after start, so the sign-in answers are already being served when the session
            // is restored.
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun memberProfileAndUserSearch() = testBlocking {
        val service = TCMAppsService(ENV.PRODUCTION)

        val profile = service.getUserWithTHubUserId("o1", "g1", "u9")
        assertEquals("p9", profile.profileUserId)
        assertEquals("5550199", profile.data!!.phoneNumber!!.number)

        val found = service.searchUsers("o1", "Bo N")
        assertEquals("u9", found.data!!.single().tHubUserId)
        // The answer carries no color for the user, and the mapped user reports -1 as its
        // avatarColor.
        assertEquals(-1, found.data!!.single().avatarColor)
        // The space typed in "Bo N" reaches the server encoded as a plus in the query string.
        assertEquals("search=Bo+N", server.last("/v1/organizations/o1/users").query)
    }
}
