/*
 * Checks how the hub manager reports refusals. The phone verify and magic link calls throw the
 * client exception on a 4xx answer. Login and account deletion instead return the refused body for
 * the caller to read. Each refusal is a stub keyed with its status code, and the class signs in
 * once.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.core.coroutines.testBlocking
import io.ktor.client.plugins.ClientRequestException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMTHubServiceTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "hub.example/auth/challenge/phone/verify.POST.422" to """{"message":"Invalid code"}""",
                    "hub.example/auth/token/magic.POST.404" to """{"message":"No account"}""",
                    "hub.example/auth/token/giving-password.POST.401" to """{"message":"Wrong password"}""",
                    "hub.example/auth/account/delete.POST.403" to """{"error":{"message":"An owner can not delete the account"}}""",
                )
            )
            KmmStubs.signIn()
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun refusalsThrowWhereTheAuthFlowCatchesThemAndAreReadWhereTheCallerReadsThem() = testBlocking {
        val manager = TCMTHubManager.instance
        // Both calls are run in turn; reaching fail means the 4xx came back as a value instead of
        // being thrown.
        for (call in listOf<suspend () -> Any>({ manager.verifyPhone("sms-1", "111111") }, { manager.fetchMagicLinkToken("verified-1") })) {
            try {
                call()
                fail("a refusal answered as a success")
            } catch (expected: ClientRequestException) {
            }
        }

        val login = manager.login("ann@mail.example", "wrong")
        assertNull(login.token)
        assertEquals("Wrong password", login.message)
        // The delete answer nests its message under error, unlike the flat message of the login
        // answer.
        assertEquals("An owner can not delete the account", manager.deleteAccount(password = "secret").error!!.message)
    }
}
