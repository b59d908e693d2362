/*
 * Maps MemberPhoneDTO to and from a JSON object with a single required "phone_number" string,
 * through Moshi's streaming API and a shared String adapter. Any other names are skipped while
 * reading, and reading throws when the number is null or missing.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MemberPhoneDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<MemberPhoneDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("phone_number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "number")

  public override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("MemberPhoneDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): MemberPhoneDTO {
    var number: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws at once, so number is non-null whenever this branch completes;
          // a repeated key keeps the last value.
          number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
              "phone_number", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here with number still null means "phone_number" never appeared, e.g. for an empty
    // object {}.
    return MemberPhoneDTO(
      number = number ?: throw Util.missingProperty("number", "phone_number", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: MemberPhoneDTO?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("phone_number")
    stringAdapter.toJson(writer, `value`.number)
    writer.endObject()
  }
}
