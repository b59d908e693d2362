/*
 * Supplies a fixed debug flag and an OkHttp-backed Ktor client builder that applies the caller's
 * settings, then enables connection-failure retries.
 */
package com.cyvaro.kmm.core.sys

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

val isDebugBuild: Boolean = true

fun httpClient(config: HttpClientConfig<*>.() -> Unit = {}): HttpClient = HttpClient(OkHttp) {
    config(this)
    engine {
        this.config {
            retryOnConnectionFailure(true)
        }
    }
}
