/*
 * Builds the one shared OkHttpClient, created lazily, with a disk cache in the app's "http" cache
 * folder, 90-second timeouts, HTTP/1.1 only and cleartext or compatible TLS connections. Its
 * authenticator retries failed requests that carried a bearer token, using a token from
 * THubManager. invalidateCachedFile works on the same lazily created Cache, so calling it first
 * also creates the cache.
 */
package com.vallenor.library.repository

import android.os.Build
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Provides the shared [OkHttpClient] with its HTTP cache.
 */
object HttpClientFactory {
    /**
     * The write timeout also uses the read timeout value.
     */
    private const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 90L
    private const val DEFAULT_READ_TIMEOUT_SECONDS = 90L
    private const val DEBUG = false

    private val mContext = LibApplication.instance

    /**
     * A browser-like user agent string
     */
    val FAKE_DESKTOP_USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36"

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private const val CACHE_SIZE = (10 * 1024 * 1024).toLong()

    private val cache: Cache by lazy {
        val cacheFolder = File(mContext.cacheDir, "http")
        Cache(cacheFolder, CACHE_SIZE)
    }

    /**
     * Preloading into the cache is currently not performed; the urls are only checked.
     */
    fun preloadCachedFile(vararg urlStrings: String?) {
        urlStrings.forEach { urlString ->
            if (urlString != null && !urlString.isBlank()) {
            }
        }
    }

    /**
     * Removes the cached responses for the given urls.
     */
    fun invalidateCachedFile(vararg urlStrings: String?) {
        urlStrings.forEach { urlString ->
            if (urlString != null && !urlString.isBlank()) {
                try {
                    // Walking cache.urls() and calling remove() deletes that cached response.
                    // After the first match, return@forEach goes on to the next requested URL.
                    val it: MutableIterator<String> = cache.urls()
                    while (it.hasNext()) {
                        if (urlString == it.next()) {
                            it.remove()
                            return@forEach
                        }
                    }
                } catch (e: IOException) {
                    // An IOException only skips the current URL, and the remaining ones are still
                    // processed.
                    Timber.w(e, "Error invalidating cache file $urlString")
                }
            }
        }
    }

    /**
     * OkHttp calls this for authentication challenges, retries with the returned request and gives
     * up on null.
     */
    internal class AccessTokenAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            val tHubManager = THubManager
            // Read before taking the lock, so that after waiting it shows whether another thread
            // has already replaced the token.
            val previousBearerToken = tHubManager.bearerToken
            // Only requests whose Authorization header starts with "Bearer" are retried, and only
            // while THubManager reports a login.
            val checkingTokens = isRequestWithAccessToken(response) && tHubManager.isLoggedIn
            return if (checkingTokens) {
                // A single authenticator instance serves the client, so concurrent challenges
                // queue here, and only the first one refreshes.
                synchronized(this) {
                    val newBearerToken = tHubManager.bearerToken
                    // Was token already refreshed?
                    if (previousBearerToken == newBearerToken) {
                        // Refreshes only when the token is unchanged, otherwise the token another
                        // thread already obtained is reused.
                        val updatedToken = tHubManager.refreshBearerToken()
                        newRequestWithAccessToken(response.request, updatedToken)
                    } else {
                        newRequestWithAccessToken(response.request, newBearerToken)
                    }
                }
            } else {
                null // give up, we've already failed to authenticate
            }
        }

        private fun isRequestWithAccessToken(response: Response): Boolean {
            val header = response.request.header("Authorization")
            return header != null && header.startsWith("Bearer")
        }

        private fun newRequestWithAccessToken(request: Request, accessToken: String): Request {
            // header() replaces any existing Authorization value with the token string exactly as
            // given.
            return request.newBuilder()
                    .header("Authorization", accessToken)
                    .build()
        }
    }

    /**
     * Returns the OKHttpClient instance.
     */
            val okHttpClient: OkHttpClient by lazy {
                // The authenticator refreshes the bearer token on authentication challenges
                return@lazy OkHttpClient.Builder()
                        .authenticator(AccessTokenAuthenticator())
                        .protocols(listOf(Protocol.HTTP_1_1))
                        .connectionSpecs(listOf(ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS))
                        .apply {
                            connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            readTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            writeTimeout(DEFAULT_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            // Attaches the same lazily created Cache that invalidateCachedFile
                            // edits.
                            cache(cache)
                        }.build()
            }

}
