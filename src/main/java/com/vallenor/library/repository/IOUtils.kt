package com.vallenor.library.repository

import android.webkit.URLUtil
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.util.isOnline
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import timber.log.Timber

class IOUtils
	/**
	 * Constructor
	 *
	 * @param mContext [LibApplication] context object
	 */
	(
		/**
		 * Android [Context]
		 */
		private val mContext: LibApplication,
	) {

		/**
		 * [OkHttpClient] used for the requests
		 */
		private val httpClient = HttpClientFactory.okHttpClient

		/**
		 * Determines what content will be returned
		 */
		enum class SOURCE {
			/**
			 * Return the content with the client's default cache handling
			 */
			LATEST_CONTENT,

			/**
			 * Returns new content only if something new is available
			 */
			NEW_CONTENT_ONLY,

			/**
			 * Return cached content if internet is not available
			 */
			NETWORK_CONTENT_FALLSBACK_TO_CACHE,

			/**
			 * Return valid cached content (determined by Http max-age),
			 * otherwise the network content
			 */
			VALID_CACHED_THEN_NETWORK_CONTENT,

			/**
			 * Return any cached content (max-stale),
			 * otherwise the network content
			 */
			ANY_CACHED_THEN_NETWORK_CONTENT,

			/**
			 * Return cached content only
			 */
			CACHED_CONTENT_ONLY,
		}

		// Thrown only for NEW_CONTENT_ONLY requests, when the server answered 304 (not modified).
		class NoNewContentException : Exception()

		/**
		 * @param urlString The URL path to the content to get
		 * @param headers   Pairs of header and their values
		 * @param source    The source of the call.
		 * @return An [InputStream] resulting from executing the [Request]
		 * @throws IOException if the content is not accessible
		 */
		@Throws(NoNewContentException::class, IOException::class)
		private fun getCachedInputStream(
			urlString: String,
			headers: Map<String, String>?,
			source: SOURCE,
		): InputStream =
			if (urlString.startsWith("http")) {
				/**
				 * This also matches "https". A response without a body fails here with a
				 * NullPointerException, not an IOException.
				 */
				getHttpResponse(urlString, headers, source).let { response ->
					if (!response.isSuccessful) {
						response.close()
						throw IOException("Unexpected response " + response.code + " for url: " + urlString)
					}
					response.body?.byteStream()!!
				}
			} else if (urlString.startsWith("file:///android_asset/")) {
				mContext.assets.open(
					urlString.substring("file:///android_asset/".length),
				)
			} else {
				throw IOException("Unknown resource to load. Url: " + urlString)
			}

		/**
		 * Executes HTTP request with [OkHttpClient]
		 *
		 * @param urlString The URL path to the content to get
		 * @param headers   Pairs of header and their values
		 * @param source    The source of the call.
		 * @return The [Response] from OkHttpClient
		 */
		@Throws(NoNewContentException::class)
		private fun getHttpResponse(
			urlString: String,
			headers: Map<String, String>?,
			source: SOURCE,
		): Response {
			// Set when the server answers a NEW_CONTENT_ONLY request with 304 (not modified)
			val responseContainer = BooleanArray(1)
			// A one-element array lets the interceptor lambda report the raw status back to this
			// call.
			responseContainer[0] = false

			// This local shadows the field, so the per-call interceptor never changes the shared
			// client.
			var httpClient = httpClient

			/*
			 *  For new content requests the network responses are watched for 304 (not modified)
			 */
			if (source == SOURCE.NEW_CONTENT_ONLY) {
				// newBuilder keeps the shared client's cache and connection pool, so the
				// conditional request still uses the cached validators.
				val builder = httpClient.newBuilder()
				// Only a network interceptor sees the server's 304. The cache then merges it with
				// the stored entry and hands the caller a 200.
				builder.addNetworkInterceptor { chain: Interceptor.Chain ->
					chain.proceed(chain.request()).also { responseContainer[0] = it.code == HttpURLConnection.HTTP_NOT_MODIFIED }
				}
				httpClient = builder.build()
			}

			// Get the URL as a Request object
			val requestBuilder =
				Request
					.Builder()
					.url(urlString)

			// Add headers
			setHeaders(requestBuilder, headers)

			// With VALID_CACHED_THEN_NETWORK_CONTENT, a cached entry is accepted if it is at most
			// HTTP_MAX_AGE_IN_SECOND (3600 s, one hour) old.
			when (source) {
				/*
				 * No extra cache control, the client's defaults apply
				 */
				SOURCE.LATEST_CONTENT -> {
				}

				/*
				 * This works with the interceptor. Expect the interceptor to react here to cached responses
				 */
				SOURCE.NEW_CONTENT_ONLY ->
					requestBuilder.cacheControl(
						CacheControl
							.Builder()
							.maxAge(0, TimeUnit.SECONDS)
							.build(),
					)

				/*
				 * Useful for offline mode
				 */
				SOURCE.NETWORK_CONTENT_FALLSBACK_TO_CACHE ->
					if (!mContext.isOnline()) {
						// If nothing is cached, OkHttp returns a 504 response here instead of
						// throwing.
						requestBuilder.cacheControl(CacheControl.FORCE_CACHE)
					}

				/*
				 * This will return a cache response or a network call to the server
				 */
				SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT ->
					requestBuilder.cacheControl(
						CacheControl
							.Builder()
							.maxAge(HTTP_MAX_AGE_IN_SECOND, TimeUnit.SECONDS)
							.build(),
					)

				// FORCE_CACHE's maxStaleSeconds is Integer.MAX_VALUE, so a cached entry of any age
				// is accepted before the network is tried.
				SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT ->
					requestBuilder.cacheControl(
						CacheControl
							.Builder()
							.maxStale(CacheControl.FORCE_CACHE.maxStaleSeconds, TimeUnit.SECONDS)
							.build(),
					)

				// The network is never used. A cache miss yields a 504 response.
				SOURCE.CACHED_CONTENT_ONLY -> requestBuilder.cacheControl(CacheControl.FORCE_CACHE)
			}
			val request = requestBuilder.build()

			// Note: this request is synchronous, running on the thread that calls it. So make sure you are not doing this on UI Thread
			// Execute request and get response
			// If web service returns 304 (not modified) it will throw NoNewContentException if it was a request for new content
			val response = httpClient.newCall(request).execute()
			// A 304 reaches this point as a successful cached 200, so the interceptor flag is the
			// only sign that nothing changed.
			if (response.isSuccessful && source == SOURCE.NEW_CONTENT_ONLY && responseContainer[0]) {
				response.close()
				throw NoNewContentException()
			}

			// The caller reads the body from this response.
			return response
		}

		/**
		 * @param inputS The [InputStream] you want to convert to [String]
		 * @return A String from the [InputStream]
		 */
		private fun inputStreamToString(inputS: InputStream): String {
			// No charset is given, so the platform default applies, which is UTF-8 on Android.
			val reader = BufferedReader(InputStreamReader(inputS))
			val sb = StringBuilder()
			var line: String?
			reader.use {
				while (reader.readLine().also { line = it } != null) {
					// A newline goes only between lines, so "a\r\nb\n" becomes "a\nb". An empty stream
					// gives "".
					if (sb.isNotEmpty()) {
						sb.append('\n')
					}
					sb.append(line)
				}
			}
			return sb.toString()
		}

		/**
		 * Make a Http post request with the body
		 *
		 * @param endpoint API endpoint for the request
		 * @param headers  [Map] object of headers
		 * @param body     Body of the request
		 * @return [Response] object from the request
		 */
		private fun postHttpBase(
			endpoint: String,
			headers: Map<String, String>?,
			body: RequestBody,
		): Response {
			val requestBuilder =
				Request
					.Builder()
					.url(endpoint)
					.post(body)

			setHeaders(requestBuilder, headers)
			val request = requestBuilder.build()
			return httpClient.newCall(request).execute()
		}

		/**
		 * Make a Http Post request
		 *
		 * @param endpoint  API endpoint for the request
		 * @param headers   [Map] object of headers
		 * @param bodyParam Body of the request
		 * @param mediaType Type of data (XML/Json)
		 * @return [Response] object from the request
		 */
		private fun postHttpResponse(
			endpoint: String,
			headers: Map<String, String>?,
			bodyParam: String?,
			mediaType: MediaType,
		): Response {
			// A null body is sent as an empty body that still carries the media type.
			val body = bodyParam ?: ""

			val requestBody =
				body.toRequestBody(
					mediaType,
				)

			return postHttpBase(endpoint, headers, requestBody)
		}

		/**
		 * Get [InputStream] from the [Response]
		 *
		 * @param response [Response] object from performing a request
		 * @return [InputStream] derived from the [Response]
		 */
		private fun requestToInputStream(response: Response): InputStream {
			try {
				// A missing body is logged and rethrown as a NullPointerException. Non-2xx
				// responses still return their body.
				return response.body?.byteStream()!!
			} catch (e: Exception) {
				Timber.w("Error POSTing ${e.localizedMessage}")
				throw e
			}
		}

		/**
		 * Add headers to a HTTP Request Builder
		 *
		 * @param requestBuilder [Request.Builder] object to be set with
		 * @param headers        [Map] of headers to be set
		 * @return [Request.Builder] with headers added
		 */
		@Suppress("MemberVisibilityCanBePrivate")
		private fun setHeaders(
			requestBuilder: Request.Builder,
			headers: Map<String, String>?,
		): Request.Builder {
			if (headers != null) {
				for (header in headers) {
					// addHeader appends, so a name that is already present is sent twice rather
					// than replaced.
					requestBuilder.addHeader(header.key, header.value)
				}
			}
			return requestBuilder
		}

		/**
		 * Returns the url to the image. If is not a valid url the default image (relative to app)
		 * is loaded.
		 *
		 * @param churchId [String] documentId of the church
		 * @param urlParam  [String] url coming from the backend
		 * @return [String] url to the image
		 */
		fun getImageURL(
			churchId: String,
			urlParam: String,
		): String =
			if (!URLUtil.isValidUrl(urlParam)) {
				// The invalid value is still passed into the default resource format, together
				// with churchId.
				mContext.getString(R.string.default_church_image_url, churchId, urlParam)
			} else {
				urlParam
			}

		/**
		 * @param url          An url to the JSONArray
		 * @param source       The source of the call.
		 * @param extraHeaders Any headers that you might want to add to the request
		 * @return The [JSONArray] object
		 * @throws IOException if the content is not accessible
		 * @throws org.json.JSONException if the data is not JSON object or other error occurs
		 */
		@Throws(NoNewContentException::class, IOException::class, JSONException::class)
		fun getJSONArrayContent(
			url: String,
			source: SOURCE,
			extraHeaders: Map<String, String>? = null,
		): JSONArray {
			// The shared map is never mutated. A copy is built whenever extra headers are given.
			var headers = JSON_CONTENT_HEADERS
			if (extraHeaders != null) {
				val allHeaders: MutableMap<String, String> = extraHeaders.toMutableMap()
				// JSON headers are applied last and win: {"Accept":"text/plain","X":"1"} becomes
				// {"Accept":"application/json","X":"1"}.
				allHeaders.putAll(JSON_CONTENT_HEADERS)
				headers = allHeaders
			}
			return JSONArray(inputStreamToString(getCachedInputStream(url, headers, source)))
		}

		/**
		 * @param url          An url to the JSON
		 * @param source       The source of the call.
		 * @param extraHeaders Any headers that you might want to add to the request
		 * @return The [JSONObject]
		 * @throws IOException if the content is not accessible
		 * @throws org.json.JSONException if the data is not JSON object or other error occurs
		 */
		@Suppress("unused")
		@Throws(NoNewContentException::class, IOException::class, JSONException::class)
		fun getJSONContent(
			url: String,
			source: SOURCE,
			extraHeaders: Map<String, String>? = null,
		): JSONObject {
			var headers = JSON_CONTENT_HEADERS
			if (extraHeaders != null) {
				val allHeaders: MutableMap<String, String> = extraHeaders.toMutableMap()
				// Here headers still holds JSON_CONTENT_HEADERS, so a caller's Accept is
				// overridden, as in getJSONArrayContent.
				allHeaders.putAll(headers)
				headers = allHeaders
			}
			return JSONObject(inputStreamToString(getCachedInputStream(url, headers, source)))
		}

		/**
		 * @param url    A url to the XML document
		 * @param source The source of the call.
		 * @return The [Element] object
		 * @throws IOException                                   if the content is not accessible
		 * @throws ParserConfigurationException if something other than an IOException happens
		 * @throws SAXException                                  if there is a problem with SAX reading the XML
		 */
		fun getXMLContent(
			url: String,
			source: SOURCE,
		): Element {
			val cachedInputStream = getCachedInputStream(url, XML_CONTENT_HEADERS, source)
			val dbf = DocumentBuilderFactory.newInstance()
			// Keep external entities out of the parse where the parser supports these features
			runCatching { dbf.setFeature("http://xml.org/sax/features/external-general-entities", false) }
			// A parser that rejects a feature throws, and runCatching ignores that so parsing
			// still proceeds.
			runCatching { dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
			val db = dbf.newDocumentBuilder()
			val doc = cachedInputStream.use { db.parse(it) }
			// normalize merges adjacent text nodes, so each text run is read as a single node.
			doc.documentElement.normalize()
			return doc.documentElement
		}

		// Sent without extra headers. Error status codes do not throw, and their body text is
		// returned.
		@Throws(IOException::class)
		fun postJSON(
			endpoint: String,
			body: String,
		): String = inputStreamToString(requestToInputStream(postHttpResponse(endpoint, null, body, MEDIA_TYPE_JSON)))

		///////////////////////////////////////////////////////////////////////////
		// Companions
		///////////////////////////////////////////////////////////////////////////

		companion object {
			/**
			 * debug flag
			 */
			private const val DEBUG = false

			/**
			 * [MediaType] field for HTML Posts
			 */
			@Suppress("unused")
			private val MEDIA_TYPE_HTML = "application/x-www-form-urlencoded;charset=UTF-8".toMediaType()

			/**
			 * [MediaType] field for XML Posts
			 */
			private val MEDIA_TYPE_XML = CONTENT_TYPE_XML.toMediaType()

			/**
			 * [MediaType] field for JSON Posts
			 */
			private val MEDIA_TYPE_JSON = CONTENT_TYPE_JSON.toMediaType()

			/**
			 * Http Max Age in seconds
			 */
			private const val HTTP_MAX_AGE_IN_SECOND = 3600

			/**
			 * Content header value for XML
			 */
			private const val CONTENT_TYPE_XML = "text/xml"

			/**
			 * Content header value for JSON
			 */
			private const val CONTENT_TYPE_JSON = "application/json"

			/**
			 * Additional headers to get an XML document
			 */
			private val XML_CONTENT_HEADERS = mapOf("Accept" to CONTENT_TYPE_XML)

			/**
			 * Additional headers to get an JSON document
			 */
			private val JSON_CONTENT_HEADERS = mapOf("Accept" to CONTENT_TYPE_JSON)
		}
	}
