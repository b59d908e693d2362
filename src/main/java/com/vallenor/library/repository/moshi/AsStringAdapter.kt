/*
 * Stores a value that Moshi would normally write as a JSON object as a JSON string holding that
 * object's text, and reads it back the same way. The factory matches only declarations annotated
 * with AsString and wraps two adapters: the next adapter for the declared type and a plain String
 * adapter. Reading decodes the string token first and then parses its text with the wrapped
 * adapter. Writing goes the other way, through a Map and a JSONObject, into a single string token.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Moshi Map adapter to transform a json object at a json key to String.
 */
class AsStringAdapter<T>(private val originAdapter: JsonAdapter<T>, private val stringAdapter: JsonAdapter<String>) :
    JsonAdapter<T>() {

    override fun fromJson(reader: JsonReader): T? {
        // A JSON null skips the let block and yields null; otherwise the string's text is parsed
        // as JSON, so "{\"id\":1}" becomes the object with id 1.
        return stringAdapter.fromJson(reader)?.let { jsonString ->
            originAdapter.fromJson(jsonString)
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // The cast only succeeds when the wrapped adapter produces a Map; a list or primitive
        // value throws ClassCastException.
        val map: Map<*, *> = originAdapter.toJsonValue(value) as Map<*, *>
        val json = JSONObject(map).toString()
        stringAdapter.toJson(writer, json)
    }

    companion object {
        var FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                // Null means AsString is not present, so the factory declines.
                val nextAnnotations = Types.nextAnnotations(annotations, AsString::class.java)
                return when {
                    // Any extra qualifier left besides AsString also makes the factory return
                    // null.
                    nextAnnotations != null && nextAnnotations.isEmpty() -> {
                        AsStringAdapter(
                            moshi.nextAdapter<Any>(this, type, nextAnnotations),
                            moshi.nextAdapter<String>(this, String::class.java, Util.NO_ANNOTATIONS)
                        )
                    }
                    else -> null
                }
            }
        }
    }
}
