/*
 * Wraps the core base HTTP client with bearer-token authentication, getting tokens from
 * tHubService in exchange for sessionToken. initialize() must succeed first; until then client
 * returns the plain base client. Tokens pile up in bearerTokenStorage, where the Auth plugin reads
 * the newest one and refreshToken() appends a fresh one. logout() closes the current client and
 * empties the storage.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer

class TCMTHubClient(val tHubService: TCMTHubService, val sessionToken: String) :
    TCMCoreBaseClient() {

    /**
     * This is the unauthenticated base client until initialize() succeeds, and client returns it
     * before then.
     */
    private var authorizedHttpClient: HttpClient = super.client

    override val client: HttpClient
        get() = authorizedHttpClient

    internal val bearerTokenStorage = mutableListOf<BearerTokens>()

    /**
     * Null before initialize() succeeds and after logout().
     */
    val latestBearerToken: String? get() = bearerTokenStorage.lastOrNull()?.accessToken

    @Throws(UserNotAuthenticatedException::class)
    suspend fun initialize() {
        // A missing token becomes UserNotAuthenticatedException, so client stays unauthenticated.
        val response = tHubService.getAccessToken(sessionToken)
        val bearerToken = response.token ?: throw UserNotAuthenticatedException(
            "Unable to retrieve token: " + response.error +
                    ". Hint: " + response.hint
        )

        bearerTokenStorage.add(BearerTokens(accessToken = bearerToken, refreshToken = bearerToken))

        // Derived from the base client's configuration; expectSuccess makes non-success responses
        // throw.
        authorizedHttpClient = super.client.config {
            expectSuccess = true

            install(HttpTimeout) {
                val timeout = 90000L
                requestTimeoutMillis = timeout
                connectTimeoutMillis = timeout
            }

            install(Auth) {
                bearer {
                    loadTokens {
                        // Always takes the newest token, so tokens appended by refreshToken() take
                        // over.
                        bearerTokenStorage.last()
                    }

                    refreshTokens {
                        // Runs when the server rejects a request with 401; it fetches a new token
                        // with the same sessionToken.
                        refreshToken()

                    }

                    // Attach the bearer token to every request up front instead of waiting for a 401
                    sendWithoutRequest { true }
                }
            }
        }
    }

    fun logout() {
        // Closes whichever client is current, which is the base client if initialize() never
        // succeeded.
        client.close()
        bearerTokenStorage.clear()
    }

    suspend fun refreshToken(): BearerTokens {
        val response = tHubService.getAccessToken(sessionToken)
        val bearerToken = response.token ?: throw UserNotAuthenticatedException(
            "Unable to retrieve token: " + response.error +
                    ". Hint: " + response.hint
        )

        bearerTokenStorage.add(BearerTokens(accessToken = bearerToken, refreshToken = "NOT NEEDED"))

        // Returns the token just appended, which the Auth plugin uses to retry.
        return bearerTokenStorage.last()
    }

}
