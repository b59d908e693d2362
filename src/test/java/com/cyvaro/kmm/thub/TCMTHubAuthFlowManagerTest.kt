/*
 * Walks the email sign-in flow through its two steps against a stub hub. The email step asks for a
 * challenge and moves on to code verification. The code step then verifies the challenge,
 * exchanges the verified token for a session and leaves the hub manager authorized. The flow
 * manager is a shared object that keeps state between calls. For that reason the test cancels any
 * earlier flow first and passes the same body object to both steps.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.KmmStubs
import com.cyvaro.kmm.KmmStubs.last
import com.cyvaro.kmm.core.coroutines.testBlocking
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAppsAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAppsAuthStep
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAuthStateMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import stubs.StubServer

class TCMTHubAuthFlowManagerTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun start() {
            server = KmmStubs.start(
                mapOf(
                    "hub.example/auth/email/available.POST" to """{"available":false}""",
                    "hub.example/auth/challenge/email.POST" to """{"token":"challenge-1"}""",
                    "hub.example/auth/challenge/email/verify.POST" to """{"token":"verified-1"}""",
                    "hub.example/auth/token/magic.POST" to """{"token":"session-1","user":${KmmStubs.USER}}""",
                )
            )
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun emailSignInWithTheMailedCodeLogsIn() = testBlocking {
        val body = TCMTHubAuthFlowRequestBody().apply { setAppPackageName("com.example.app"); email = "ann@mail.example" }
        TCMAppsAuthFlowManager.cancelFlow()

        val sent = TCMAppsAuthFlowManager.performAuthAction(TCMAuthStateMode.SIGNIN, TCMAppsAuthFlowManagerAction.EMAIL, body)
        assertNull(sent.error)
        assertEquals(TCMAppsAuthStep.VERIFY_EMAIL, sent.nextStep)
        // The magic link sent with the challenge is built from the app package name. The ? and &
        // of its query are percent-encoded, and the {token} and {code} placeholders are left for
        // the server to fill.
        assertTrue(
            server.last("/auth/challenge/email").body.contains(
                "examplechurchapp-com.example.app://magic%3Ftoken={token}%26code={code}%26flow=SIGN_IN"
            )
        )

        body.emailCode = "123456"
        val done = TCMAppsAuthFlowManager.performAuthAction(TCMAuthStateMode.SIGNIN, TCMAppsAuthFlowManagerAction.EMAILCODE, body)
        assertNull(done.error)
        assertEquals(TCMAppsAuthStep.LOGIN_COMPLETE, done.nextStep)
        assertEquals("Ann", done.sessionResponse!!.user!!.firstName)
        // The challenge token from the first step is carried over together with the code, and the
        // verified token is then exchanged for the session.
        assertEquals("""{"token":"challenge-1","code":"123456"}""", server.last("/auth/challenge/email/verify").body)
        assertEquals("""{"token":"verified-1"}""", server.last("/auth/token/magic").body)
        assertTrue(TCMTHubManager.instance.isAuthorized)
    }
}
