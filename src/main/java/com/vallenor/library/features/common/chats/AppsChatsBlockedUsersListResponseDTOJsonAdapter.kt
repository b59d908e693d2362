/*
 * Converts the blocked-users response to and from JSON with Moshi. A name table and two delegate
 * adapters are built once from the Moshi instance and reused on every call, and the string adapter
 * serves both error and message. Reading accepts the keys in any order and builds the object only
 * after the closing brace. Writing emits the fields in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class AppsChatsBlockedUsersListResponseDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsBlockedUsersListResponseDTO>() {
  /**
   * Indexes here match the branches in fromJson: 0 data, 1 error, 2 message. Reordering the names
   * without changing the branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "error", "message")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("AppsChatsBlockedUsersListResponseDTO")
      append(')') }

  /**
   * All fields are nullable and have no defaults, so an absent or JSON-null key leaves the field
   * null and nothing throws. A repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): AppsChatsBlockedUsersListResponseDTO {
    var data: List<String>? = null
    var error: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableListOfStringAdapter.fromJson(reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppsChatsBlockedUsersListResponseDTO(
        data = data,
        error = error,
        message = message,
    )
  }

  /**
   * All three names are written even when their values are null, while a null value_ itself throws
   * instead.
   */
  public override fun toJson(writer: JsonWriter, value_: AppsChatsBlockedUsersListResponseDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableListOfStringAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
