/*
 * Converts between MemberEmailDTO and a JSON object whose one required string sits under
 * "email_address", using Moshi's streaming reader and writer. Reading skips any other names and
 * fails if the value is null or never appears, while writing emits just that key.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MemberEmailDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<MemberEmailDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email_address")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "address")

  public override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("MemberEmailDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): MemberEmailDTO {
    var address: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null fails right here with unexpectedNull, naming both the property and the
          // key, instead of reaching the missing-property check after the loop.
          address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
              "email_address", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only an absent key leaves address null at this point, so {"other":1} ends in
    // missingProperty.
    return MemberEmailDTO(
      address = address ?: throw Util.missingProperty("address", "email_address", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: MemberEmailDTO?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email_address")
    stringAdapter.toJson(writer, `value`.address)
    writer.endObject()
  }
}
