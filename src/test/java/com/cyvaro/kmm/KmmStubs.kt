package com.cyvaro.kmm

import com.cyvaro.kmm.core.coroutines.testBlocking
import com.cyvaro.kmm.thub.TCMTHubManager
import java.nio.file.Files
import stubs.StubServer

/**
 * Starts the shared stub server on 443 with the given answers ("host/path.METHOD" to body), the
 * THub sign-in answers included, so that the placeholder hosts answer from this machine.
 */
object KmmStubs {
    const val USER =
        """{"id":"u1","email":"ann@mail.example","phone":"+15550100","firstName":"Ann","lastName":"Lee",""" +
            """"organizations":[{"id":"o1","alias":"church","name":"Church","admin":true,"owner":true}]}"""

    val SIGN_IN = mapOf(
        "hub.example/auth/access_token.POST" to """{"access_token":"access-1","token_type":"Bearer","expires_in":3600}""",
        "hub.example/auth/session.POST" to """{"token":"session-1","user":$USER}""",
    )

    fun start(answers: Map<String, String>): StubServer {
        StubServer.trustIt()
        val dir = Files.createTempDirectory("kmm-stubs")
        (SIGN_IN + answers).forEach { (name, body) ->
            val file = dir.resolve(name)
            Files.createDirectories(file.parent)
            Files.writeString(file, body)
        }
        return StubServer.start(dir, 443)
    }

    /** Signs in the way the app restores a saved session, so the services have a client. */
    fun signIn() = testBlocking { TCMTHubManager.instance.restoreSession("session-1") }

    fun StubServer.last(path: String): StubServer.Request = requests().last { it.path == path }
}
