/*
 * Reads and writes PlainResponseDTO as a JSON object with keys "error", "result" and "message",
 * sharing one nullable String adapter for all three. Every field starts at null, so an absent key
 * and an explicit JSON null give the same result, and no key is ever reported missing. Unknown
 * keys are skipped. Writing names all three keys in fixed order; whether null values appear in the
 * output depends on the writer's serializeNulls setting.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PlainResponseDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<PlainResponseDTO>() {
  /**
   * The key order sets the indexes 0, 1 and 2 that selectName returns and that the when branches
   * in fromJson match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("PlainResponseDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): PlainResponseDTO {
    var error: String? = null
    var result: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch overwrites its variable, so if a key repeats, the later value wins.
        0 -> error = nullableStringAdapter.fromJson(reader)
        1 -> result = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlainResponseDTO(
      error = error,
      result = result,
      message = message,
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: PlainResponseDTO?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullableStringAdapter.toJson(writer, `value`.error)
    writer.name("result")
    nullableStringAdapter.toJson(writer, `value`.result)
    writer.name("message")
    nullableStringAdapter.toJson(writer, `value`.message)
    writer.endObject()
  }
}
