package com.cyvaro.kmm.core.net

import com.cyvaro.kmm.core.Log
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Unknown keys are skipped, so extra server fields never fail decoding.
 */
private val json = Json { ignoreUnknownKeys = true }

// these functions are intended to help deserialize DTO's from TCMCore
// takes in a code block that returns TCMCoreAPIResponse. They then deserialize the data of that type. Throws if there is a network exception or a deserialization exception
suspend inline fun <T> KSerializer<T>.fromCall(block: () -> TCMCoreAPIResponse): T {
    val response = block()
    // response.code is ignored; only the data string is decoded.
    return fromJSON(response.data)
}

// this works much like `fromCall` except if it throws a ClientRequestException with a 4xx status, it deserializes the response body with this serializer instead
suspend inline fun <T> KSerializer<T>.fromCallOrError(block: () -> TCMCoreAPIResponse): T {
    try {
        return fromCall(block)
    } catch (ex: ClientRequestException) {
        val code = ex.response.status
        val text = ex.response.bodyAsText()

        // 4xx errors
        if (code.value / 100 == 4) {
            // A 4xx body is decoded with this same serializer, so T must describe both the success
            // and error JSON shapes.
            return fromJSON(text)
        } else {
            throw ex
        }
    }
}

fun <T> KSerializer<T>.fromJSON(data: String) : T {
    return try {
        json.decodeFromString(this, data)
    } catch (ex: SerializationException) {
        // Logs the raw payload as a warning, then rethrows unchanged.
        Log("TCMCodeDTO").withTag("fromJSON").w(data)
        throw ex
    }
}

fun <T> KSerializer<T>.toJSON(data: T) : String {
    return json.encodeToString(this, data)
}

@JvmName("fromJSONWith")
fun <T> fromJSON(serializer: KSerializer<T>, data: String): T = serializer.fromJSON(data)

@JvmName("toJSONWith")
fun <T> toJSON(serializer: KSerializer<T>, data: T): String = serializer.toJSON(data)

inline fun <reified T> String.fromJSON(): T = serializer<T>().fromJSON(this)
