/*
 * Reads and writes GroupMeetingDTO as a JSON object with three string keys, day, time and
 * frequency, all required and non-null. fromJson matches each key by its index in options and
 * reads it with one shared String adapter. It throws if any of the three keys is null or missing.
 * toJson writes the keys back in the same order.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GroupMeetingDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<GroupMeetingDTO>() {
  /**
   * Indexes 0, 1 and 2 map to the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("day", "time", "frequency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "day")

  /**
   * 37 is the length of the text built: 21 + 15 + 1.
   */
  public override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("GroupMeetingDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): GroupMeetingDTO {
    var day: String? = null
    var time: String? = null
    var frequency: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws unexpectedNull at once, before the missing-key checks at the end.
        0 -> day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
        1 -> time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
            reader)
        2 -> frequency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frequency",
            "frequency", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GroupMeetingDTO(
        day = day ?: throw Util.missingProperty("day", "day", reader),
        time = time ?: throw Util.missingProperty("time", "time", reader),
        frequency = frequency ?: throw Util.missingProperty("frequency", "frequency", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: GroupMeetingDTO?) {
    // Writing a null root throws; nullSafe() is needed for that case.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("day")
    stringAdapter.toJson(writer, `value`.day)
    writer.name("time")
    stringAdapter.toJson(writer, `value`.time)
    writer.name("frequency")
    stringAdapter.toJson(writer, `value`.frequency)
    writer.endObject()
  }
}
