/*
 * Sends HTTP requests through a Ktor HttpClient and returns each reply as a TCMCoreAPIResponse
 * holding the numeric status and the full body text. Each public verb method joins host and
 * endpoint with buildUrl and passes its arguments to the private inline request, which adds
 * headers, query parameters, basic auth and an optional body before sending. The only shared state
 * is the lazily built client, which subclasses may replace by overriding it.
 */
package com.cyvaro.kmm.core.net

import com.cyvaro.kmm.core.sys.httpClient
import io.ktor.client.HttpClient
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.basicAuth
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.PartData
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.instanceOf
import io.ktor.util.reflect.typeInfo

/**
 * The base client to extend off of to make quick API calls.
 */
open class TCMCoreBaseClient {

    /**
     * Holds the content types the methods default to; JSON is the one entry and is the default for
     * every body-carrying call.
     */
    enum class Content(val type: ContentType) {
        JSON(ContentType.Application.Json)
    }



    /**
     * Override to change the HTTP Client to extend off of in api calls.
     */
    open val client: HttpClient by lazy {
        // The later expectSuccess assignment wins, so the built client has expectSuccess false and
        // non-2xx replies reach the caller as status codes. Logging at BODY level also writes
        // request and response bodies to the default logger.
        httpClient {
            expectSuccess = true
            install(Logging) {
                logger = Logger.DEFAULT
                level = LogLevel.BODY
            }
            expectSuccess = false
        }
    }

    /**
     * Consistently create a url.
     */
    private fun buildUrl(_host: String, _endpoint: String) : String {
        // Strips at most one slash from each side before adding one, so "a.io/" with "/v1" and
        // "a.io" with "v1" both give "a.io/v1", while "a.io//" with "v1" gives "a.io//v1".
        return "${_host.removeSuffix("/")}/${_endpoint.removePrefix("/")}"
    }

    /**
     * Builds and executes a request, returning the status code and the body text.
     */
    @OptIn(InternalAPI::class)
    private suspend inline fun <reified T: Any> request(
        _url: String,
        _method: HttpMethod,
        _query: Map<String, String>?,
        _body: T? = null,
        _contentType: ContentType? = Content.JSON.type,
        _headers: Map<String, String>?,
        _basicAuth: TCMCoreAPIBasicAuth? = null
    ): TCMCoreAPIResponse {

        // Reading client here builds it on first use.
        val res = client.request(_url) {
            method = _method

            // Header values are appended, so a name already set by the client's defaults can end
            // up with more than one value.
            _headers?.let {
                headers {
                    it.forEach { (k, v) ->
                        append(k, v)
                    }
                }
            }

            // Each pair is added to the URL query string; a null map adds nothing.
            _query?.let {
                it.forEach { (k, v) ->
                    parameter(k, v)
                }
            }

            // Adds a Basic Authorization header built from the username and password.
            _basicAuth?.let {
                basicAuth(it.username, it.password)
            }

            // A null body sends no body and sets no content type, as in every get call.
            _body?.let {

                // FormDataContent and MultiPartFormDataContent supply their own content types, so the
                // given type is skipped for them and only applied to other bodies.
                if(_contentType != null && !it.instanceOf(FormDataContent::class) && !it.instanceOf(MultiPartFormDataContent::class))
                    // Because of this check, the JSON type that postForm and postMultipartForm
                    // pass is never applied to their form bodies.
                    contentType(_contentType)

                // OutgoingContent is already encoded and goes out as is; bodyType null keeps the
                // client from converting it again.
                if(it is OutgoingContent){
                    body = it
                    bodyType = null
                } else {
                    // Other bodies, such as the Strings from post and put, carry the reified type
                    // info of T so the client can choose how to encode them; that use of T is why
                    // request is inline and reified.
                    body = it
                    bodyType = typeInfo<T>()
                }
            }

        }
        // bodyAsText reads the whole response into memory, so large replies are held in full.
        return TCMCoreAPIResponse(
            res.status.value,
            res.bodyAsText()
        )
    }

    suspend fun get(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _headers: Map<String, String>? = null
    ) : TCMCoreAPIResponse {

        // T is given as String because a null body leaves nothing to infer it from.
        return request<String>(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = null,
            _headers = _headers,
            _method = HttpMethod.Get
        )
    }

    suspend fun post(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: String? = null,
        _headers: Map<String, String>? = null,
        _contentType: ContentType? = Content.JSON.type,
        _basicAuth: TCMCoreAPIBasicAuth? = null
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = _contentType,
            _basicAuth = _basicAuth,
            _method = HttpMethod.Post
        )
    }

    /**
     * A null _body sends a POST with no body; otherwise the form sets its own URL-encoded content
     * type.
     */
    suspend fun postForm(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: FormDataContent? = null,
        _headers: Map<String, String>? = null,
        _basicAuth: TCMCoreAPIBasicAuth? = null
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = Content.JSON.type,
            _basicAuth = _basicAuth,
            _method = HttpMethod.Post
        )
    }

    /**
     * Sends a prebuilt multipart body whose boundary and content type come from the body itself.
     */
    suspend fun postMultipartForm(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: MultiPartFormDataContent? = null,
        _headers: Map<String, String>? = null,
        _basicAuth: TCMCoreAPIBasicAuth? = null
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = Content.JSON.type,
            _basicAuth = _basicAuth,
            _method = HttpMethod.Post
        )
    }

    /**
     * Wraps the given parts in a MultiPartFormDataContent; an empty list still sends a multipart
     * body with no parts.
     */
    suspend fun postMultipartForm(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        parts: List<PartData>,
        _headers: Map<String, String>? = null,
        _basicAuth: TCMCoreAPIBasicAuth? = null
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = MultiPartFormDataContent(parts),
            _headers = _headers,
            _contentType = Content.JSON.type,
            _basicAuth = _basicAuth,
            _method = HttpMethod.Post
        )
    }

    /**
     * Unlike post, put, delete and patch take no basic auth argument; callers needing credentials
     * must supply an Authorization entry in _headers.
     */
    suspend fun put(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: String? = null,
        _headers: Map<String, String>? = null,
        _contentType: ContentType? = Content.JSON.type
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = _contentType,
            _method = HttpMethod.Put
        )
    }

    /**
     * Sends _body with DELETE when it is not null, using the given content type.
     */
    suspend fun delete(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: String? = null,
        _headers: Map<String, String>? = null,
        _contentType: ContentType? = Content.JSON.type
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = _contentType,
            _method = HttpMethod.Delete
        )
    }

    suspend fun patch(
        _host: String,
        _endpoint: String,
        _query: Map<String, String>? = null,
        _body: String? = null,
        _headers: Map<String, String>? = null,
        _contentType: ContentType? = Content.JSON.type
    ) : TCMCoreAPIResponse {

        return request(
            _url = buildUrl(_host, _endpoint),
            _query = _query,
            _body = _body,
            _headers = _headers,
            _contentType = _contentType,
            _method = HttpMethod.Patch
        )
    }
}
