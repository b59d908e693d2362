/*
 * Holds one lazily created manager whose shared state (environment, a lazily built service, an
 * optional HTTP client and a cached QR image string) lives in atomic references. The companion's
 * postFile uploads one file as a multipart form through the current client. Set environment before
 * tHubService is first read, since the service captures it only once.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreAPIBasicAuth
import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import io.ktor.client.request.forms.formData
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

class TCMTHubManager : ITCMTHubManager {

    companion object {
        val instance by lazy {
            TCMTHubManager()
        }

        /**
         * The current user's client, read on each access so that a later login is used.
         */
        val client: TCMCoreBaseClient
            get() = instance.client

        /**
         * Reads the whole file into memory and posts it as a single form part keyed by name;
         * query, headers and basic auth go to postMultipartForm as given.
         */
        suspend fun postFile(
            host: String,
            endpoint: String,
            file: File,
            name: String,
            mimeType: String,
            _query: Map<String, String>? = null,
            _headers: Map<String, String>? = null,
            _basicAuth: TCMCoreAPIBasicAuth? = null
        ) {
            instance.client.postMultipartForm(
                host,
                endpoint,
                _query,
                formData {
                    val fileBytes = file.readBytes()
                    append(
                        key = name,
                        value = fileBytes,
                        headers = Headers.build {
                            append(HttpHeaders.ContentType, mimeType)
                            // Only the file's own name goes in, not its path, so /tmp/report.pdf
                            // becomes filename="report.pdf".
                            append(HttpHeaders.ContentDisposition, "filename=\"${file.name}\"")
                        }
                    )
                },
                _headers,
                _basicAuth
            )
        }
    }

    override val environment: AtomicRef<TCMTHubService.ENV> = atomic(TCMTHubService.ENV.PRODUCTION)

    /**
     * Built on first access from the environment value at that moment; later changes to
     * environment do not rebuild it.
     */
    override val tHubService by lazy {
        TCMTHubService(environment.value)
    }

    /**
     * Null until a caller stores a client here.
     */
    override val tHubHttpClient: AtomicRef<TCMTHubClient?> = atomic(null)

    override val churchQRImageCache: AtomicRef<String?> = atomic(null)
}
