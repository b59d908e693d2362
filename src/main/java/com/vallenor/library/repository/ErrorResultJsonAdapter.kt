/*
 * Converts ErrorResult to and from a JSON object with the keys "cause" and "message" for Moshi.
 * Reading collects both fields in any order and skips unknown keys. A bit mask records whether
 * "message" was present, which decides between the plain constructor and Kotlin's default-filling
 * constructor. Writing always emits both keys.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResult>() {
  /**
   * Option indexes 0 and 1 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cause", "message")

  /**
   * A null "cause" value throws at once instead of being stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cause")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ErrorResult>? = null


  override fun fromJson(reader: JsonReader): ErrorResult {
    var cause: String? = null
    var message: String? = null
    // All bits start set, and each bit stays set for a parameter whose default Kotlin should
    // apply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cause = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cause", "cause",
              reader)}
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Clears the bit for parameter index 1, even when the JSON value is null.
          // {"cause":"x","message":null} therefore keeps message null instead of using the
          // default.
          mask0 = mask0 and 0xfffffffd.toInt()}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when "message" was read, so the constructor can be called directly.
    return if (mask0 == 0xfffffffd.toInt()) {
      ErrorResult(
          cause = cause ?: throw Util.missingProperty("cause", "cause", reader),
          message = message
      )
    } else {
      // Cached across threads through the volatile field. A race only repeats the reflective
      // lookup.
      val localConstructor = constructorRef ?:
          ErrorResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // For {"cause":"x"} the mask is still -1, so the default-filling constructor sets message to
      // "Undetermined Error".
      localConstructor.newInstance(
          cause ?: throw Util.missingProperty("cause", "cause", reader),
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ErrorResult?) {
    if (value_ == null) {
      // This adapter writes no JSON null itself, so callers wrap it in nullSafe() for nullable
      // values.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cause")
    stringAdapter.toJson(writer, value_.cause)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ErrorResult").append(')') }
}
