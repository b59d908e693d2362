/*
 * Converts chat summaries to and from JSON with Moshi under snake_case keys. fromJson reads the
 * keys in any order into locals and tracks in a bitmask which defaultable keys arrived. If all of
 * them did, it calls the plain constructor; otherwise it calls a default-argument constructor
 * found by reflection and cached in constructorRef. toJson writes every field in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

internal class AppsChatsChatDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsChatDTO>() {
  /**
   * Positions here are the branch numbers in fromJson, from 0 for chat_id through 6 for
   * unread_message_count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "chat_name",
      "chat_type", "avatar_image", "last_message", "last_message_read_at",
      "unread_message_count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> =
      moshi.adapter(AppsChatsMessageDTO::class.java, emptySet(), "lastMessage")

  /**
   * The InstantWithMicro qualifier makes Moshi pick the ZonedDateTime adapter registered for that
   * annotation.
   */
  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java,
      setOf(InstantWithMicro()), "lastMessageReadAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "unreadMessageCount")

  @Volatile
  private var constructorRef: Constructor<AppsChatsChatDTO>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AppsChatsChatDTO").append(')') }

  public override fun fromJson(reader: JsonReader): AppsChatsChatDTO {
    var id_: String? = null
    var chatName_: String? = null
    var chatType_: String? = null
    var avatarImage_: String? = null
    var lastMessage_: AppsChatsMessageDTO? = null
    var lastMessageReadAt_: ZonedDateTime? = null
    var unreadMessageCount_: Int = 0

    // All bits start set, and reading a defaultable key clears its bit: 0x8 avatar_image, 0x10
    // last_message, 0x20 last_message_read_at, 0x40 unread_message_count. A bit still set at
    // construction means the declared default is used.
    var mask1: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required name throws here, while a key that never appears is
        // caught later by missingProperty.
        0 -> {
          id_ = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("id", "chat_id", reader)
        }
        1 -> {
          chatName_ = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("name", "chat_name", reader)
        }
        2 -> chatType_ = nullableStringAdapter.fromJson(reader)
        3 -> {
          // The bit is cleared even for a JSON null, so an explicit null is kept instead of the
          // default.
          avatarImage_ = nullableStringAdapter.fromJson(reader)
          // $mask and 0x8.inv()
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        4 -> {
          lastMessage_ = nullableAppsChatsMessageDTOAdapter.fromJson(reader)
          // $mask and 0x10.inv()
          mask1 = mask1 and 0xffffffef.toInt()
        }
        5 -> {
          lastMessageReadAt_ = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
          // $mask and 0x20.inv()
          mask1 = mask1 and 0xffffffdf.toInt()
        }
        6 -> {
          // An explicit null throws rather than falling back to the default of 0.
          unreadMessageCount_ = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("unreadMessageCount", "unread_message_count", reader)
          // $mask and 0x40.inv()
          mask1 = mask1 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is -1 with exactly 0x8, 0x10, 0x20 and 0x40 cleared, so every defaultable key
    // appeared and no default is needed. If only avatar_image is missing, mask1 is 0xffffff8f and
    // the else branch runs.
    if (mask1 == 0xffffff87.toInt()) {
      return AppsChatsChatDTO(
        id = id_ ?: throw Util.missingProperty("id", "chat_id", reader),
        name = chatName_ ?: throw Util.missingProperty("name", "chat_name", reader),
        type = chatType_,
        avatarImage = avatarImage_,
        lastMessage = lastMessage_,
        lastMessageReadAt = lastMessageReadAt_,
        unreadMessageCount = unreadMessageCount_
      )
    } else {
      @Suppress("UNCHECKED_CAST") var constructorRef = this@AppsChatsChatDTOJsonAdapter.constructorRef
      if (constructorRef == null) {
        // Seven property types come first, then an Int for the mask and the marker. The second Int
        // is the mask, so dropping it breaks the lookup.
        constructorRef = AppsChatsChatDTO::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            AppsChatsMessageDTO::class.java,
            ZonedDateTime::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this@AppsChatsChatDTOJsonAdapter.constructorRef = it }
      }
      // mask1 tells the constructor which parameters take defaults; for example, 0xffffff8f gives
      // avatarImage its default of null. The trailing null fills the marker slot.
      return constructorRef.newInstance(
          id_ ?: throw Util.missingProperty("id", "chat_id", reader),
          chatName_ ?: throw Util.missingProperty("name", "chat_name", reader),
          chatType_,
          avatarImage_,
          lastMessage_,
          lastMessageReadAt_,
          unreadMessageCount_,
          mask1,
          null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AppsChatsChatDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chat_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("chat_name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("chat_type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value_.avatarImage)
    writer.name("last_message")
    nullableAppsChatsMessageDTOAdapter.toJson(writer, value_.lastMessage)
    writer.name("last_message_read_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.lastMessageReadAt)
    writer.name("unread_message_count")
    intAdapter.toJson(writer, value_.unreadMessageCount)
    writer.endObject()
  }
}
