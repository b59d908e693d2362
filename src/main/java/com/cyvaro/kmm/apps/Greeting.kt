/*
 * Exposes core time, greeting, HTTP and JSON helpers through parameterless methods that app code
 * can call directly. One date pattern is shared by the formatting and parsing methods, so they
 * stay in step with each other. The request methods are suspend functions that go through
 * TCMCoreClient and return its response object. They differ only in base URL, path, query
 * parameters and body. The DTO methods convert a DTO to and from a JSON string with its generated
 * serializer.
 */
package com.cyvaro.kmm.apps

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.wrapped.WDateTime
import com.soywiz.klock.wrapped.WTimezoneOffset
import com.soywiz.klock.wrapped.wrapped
import com.cyvaro.kmm.core.TCMCoreGreeting
import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.core.sys.TCMCoreTime

class Greeting {

    fun appsCurrentMillis(): Double {return TCMCoreTime.currentMillis()}
    fun appsCurrentTime(): WDateTime {return TCMCoreTime.now().wrapped}
    fun appsCurrentLocalTime(): DateTimeTz {return TCMCoreTime.localNow()}
    /**
     * Pattern with weekday, day, month name, year, 24-hour time and zone, e.g. "Sat, 08 Sep 2018
     * 04:08:09 UTC" as parsed in appsParsing.
     */
    fun appsDateFormat(): String {return "EEE, dd MMM yyyy HH:mm:ss z"}
    fun appsGreeting(): String {return TCMCoreGreeting.greeting()}

    /**
     * Sends format=json as the only query parameter to the base URL with an empty path and no
     * extra headers.
     */
    suspend fun appsRequest(): TCMCoreAPIResponse {
        val params = mapOf("format" to "json")
        val headers = emptyMap<String, String>()
        return TCMCoreClient.get("https://api.ipify.org", "", params, headers)
    }

    suspend fun appsRequestFailure(): TCMCoreAPIResponse {
        val params = emptyMap<String, String>()
        val headers = emptyMap<String, String>()
        return TCMCoreClient.get("https://api.ipify.org", "does_not_exist", params, headers)
    }

    suspend fun appsRequestThrowable(): TCMCoreAPIResponse {
        val params = emptyMap<String, String>()
        val headers = emptyMap<String, String>()
        return TCMCoreClient.get("ahttps://api.ipify.org", "this_should_throw_an_error", params, headers)
    }

    /**
     * Serializes a DTO to a JSON string and posts it to the "post" path, passing null for both
     * params and headers.
     */
    suspend fun appsPost(): TCMCoreAPIResponse {
        val body = toJSON(DTO.serializer(), DTO(contents = "this is a test"))
        return TCMCoreClient.post("https://postman-echo.com", "post", null, body, null)
    }

    fun appsTimeZone(): WTimezoneOffset {
        return TCMCoreTime.offset().wrapped
    }

    fun appsNowParsing(): String {
        return TCMCoreTime.nowAs(appsDateFormat())
    }

    fun appsParsing(): DateTimeTz {
        return TCMCoreTime.parse("Sat, 08 Sep 2018 04:08:09 UTC",appsDateFormat())
    }

    fun appsDTOtoJSON(): String {
        return toJSON(DTO.serializer(),DTO(contents = "this is the contents of the test dto"))
    }

    /**
     * Inverse of appsDTOtoJSON; the JSON must match the DTO serializer's shape.
     */
    fun appsJSONtoDTO(json: String): DTO {
        return fromJSON(DTO.serializer(),json)
    }
}
