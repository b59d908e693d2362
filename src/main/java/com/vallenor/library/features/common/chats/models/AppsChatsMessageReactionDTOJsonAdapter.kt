/*
 * Converts chat message reaction JSON to AppsChatsMessageReactionDTO and back with Moshi. fromJson
 * matches keys against options, hands each value to a per-type delegate adapter, and records in a
 * bit mask which optional keys appeared. The mask decides between calling the plain constructor
 * and a cached reflective constructor that fills in defaults. toJson always writes the three
 * fields in one fixed order.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

@Suppress("unused")
class AppsChatsMessageReactionDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsMessageReactionDTO>() {
  /**
   * Index order here matches the when branches in fromJson: 0 is emoji, 1 is user_ids, 2 is
   * created_at.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("emoji", "user_ids", "created_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emoji")

  private val userIdsAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "userIds")

  /**
   * The InstantWithMicro qualifier makes Moshi pick the adapter registered for that annotation
   * rather than a plain ZonedDateTime adapter.
   */
  private val createdAtAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "createdAt")

  /**
   * Looked up on first need and then reused; Volatile lets other threads see the cached
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AppsChatsMessageReactionDTO>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessageReactionDTO").append(')')
  }


  override fun fromJson(reader: JsonReader): AppsChatsMessageReactionDTO {
    var emoji: String? = null
    var userIds: List<String>? = null
    var createdAt: ZonedDateTime? = null
    // All bits start set. Bit 1 is cleared when user_ids is read and bit 2 when created_at is
    // read, so a bit still set means that parameter takes its constructor default.
    var `mask$0`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for emoji fails here, while an absent emoji key fails only after
        // the whole object is read.
        0 -> emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji", reader)
        1 -> {
          userIds = userIdsAdapter.fromJson(reader)
          `mask$0` = `mask$0` and 0xFFFFFFFD.toInt()
        }
        2 -> {
          createdAt = createdAtAdapter.fromJson(reader)
          `mask$0` = `mask$0` and 0xFFFFFFFB.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so both optional keys were present (even as
    // null) and no defaults are needed.
    if (`mask$0` == 0xFFFFFFF9.toInt()) {
      return AppsChatsMessageReactionDTO(
        emoji = emoji?: throw Util.missingProperty("emoji", "emoji", reader),
        userIds = userIds,
        createdAt = createdAt,
      )
    } else {
      // Example: if only emoji and user_ids arrive, the mask is 0xFFFFFFFB, and the set bit 2
      // makes this constructor supply createdAt's default.
      val localConstructor: Constructor<AppsChatsMessageReactionDTO> =
          this.constructorRef ?:
          AppsChatsMessageReactionDTO::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
      return localConstructor.newInstance(
          emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
          userIds,
          createdAt,
          `mask$0`, 
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: AppsChatsMessageReactionDTO?) {
    if (value == null) {
      // Null values must be handled by wrapping the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emoji")
    stringAdapter.toJson(writer, value.emoji)
    writer.name("user_ids")
    userIdsAdapter.toJson(writer, value.userIds)
    writer.name("created_at")
    createdAtAdapter.toJson(writer, value.createdAt)
    writer.endObject()
  }
}
