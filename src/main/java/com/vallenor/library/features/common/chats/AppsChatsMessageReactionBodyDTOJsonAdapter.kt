/*
 * Reads and writes AppsChatsMessageReactionBodyDTO as a JSON object whose only recognized key is
 * data. The nested value is delegated to the reaction adapter obtained from Moshi. Unknown keys
 * are skipped, and a missing or null data value fails.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppsChatsMessageReactionBodyDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsMessageReactionBodyDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val appsChatsMessageReactionDTOAdapter:
      JsonAdapter<AppsChatsMessageReactionDTO> = moshi.adapter(AppsChatsMessageReactionDTO::class.java,
      emptySet(), "data")

  /**
   * The capacity 53 is the exact output length: 21 prefix characters, 31 for the class name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessageReactionBodyDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsChatsMessageReactionBodyDTO {
    var data: AppsChatsMessageReactionDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here with unexpectedNull, and an absent key fails at construction
        // with missingProperty; both errors report the property as data_.
        0 -> data = appsChatsMessageReactionDTOAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "data", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppsChatsMessageReactionBodyDTO(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppsChatsMessageReactionBodyDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    appsChatsMessageReactionDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
