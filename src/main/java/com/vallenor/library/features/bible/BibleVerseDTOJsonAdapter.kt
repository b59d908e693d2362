/*
 * Converts BibleVerseDTO to and from JSON objects with the keys verse_id and verse_text, both
 * non-null strings read and written through one String adapter.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BibleVerseDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BibleVerseDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("verse_id", "verse_text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "verseId")

  /**
   * The capacity 35 is exactly the length of "GeneratedJsonAdapter(BibleVerseDTO)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BibleVerseDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): BibleVerseDTO {
    var verseId: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key. A repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          verseId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verseId",
              "verse_id", reader)
        }
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "verse_text",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key present with a null value fails during reading via unexpectedNull, while a key missing
    // from the object fails here via missingProperty.
    return BibleVerseDTO(
        verseId = verseId ?: throw Util.missingProperty("verseId", "verse_id", reader),
        text = text ?: throw Util.missingProperty("text", "verse_text", reader)
    )
  }

  /**
   * Writes verse_id before verse_text. A null value is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: BibleVerseDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("verse_id")
    stringAdapter.toJson(writer, value.verseId)
    writer.name("verse_text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
