/*
 * Converts chat message JSON objects to AppsChatsMessageDTO and back using Moshi. Per-property
 * adapters are obtained from the Moshi instance once, at construction. fromJson matches each key
 * against a fixed option list, keeps the values in locals, and records in a bitmask which
 * defaultable parameters were present. When all of them were seen, it calls the primary
 * constructor directly. Otherwise it looks up and caches the synthetic defaults constructor and
 * passes the mask, so absent parameters take their declared defaults. toJson writes all fifteen
 * keys in the same order as the option list.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO
import com.vallenor.library.features.peoplegroups.GroupEventDetailsDTO
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class AppsChatsMessageDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppsChatsMessageDTO>() {
  /**
   * selectName returns the position of a matched key in this list, so the order here must stay
   * aligned with the numbered branches in fromJson; a key not in the list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "organization_id",
      "chat_id",
      "user_id",
      "thub_user_id",
      "text_message",
      "event",
      "media",
      "replay_to",
      "reactions",
      "mentions",
      "is_message_blocked",
      "is_user_blocked",
      "created_at",
      "updated_at")

  /**
   * The last argument of each lookup names the property in lookup error messages; this one adapter
   * is shared by the non-null string fields id, chat_id and user_id.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "organizationId")

  private val nullableGroupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO?> =
      moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "event")

  private val nullableListOfAppsChatsMediaDTOAdapter:
      JsonAdapter<List<AppsChatsMediaDTO>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, AppsChatsMediaDTO::class.java), emptySet(),
      "media")

  /**
   * Resolves an adapter for the message type itself, so a nested reply_to object is parsed by the
   * same rules as the outer message.
   */
  private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> =
      moshi.adapter(AppsChatsMessageDTO::class.java, emptySet(), "replyTo")

  private val nullableListOfAppsChatsMessageReactionDTOAdapter:
      JsonAdapter<List<AppsChatsMessageReactionDTO>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, AppsChatsMessageReactionDTO::class.java),
      emptySet(), "reactions")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "mentions")

  /**
   * Shared by both flag properties, is_message_blocked and is_user_blocked.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isHidden")

  /**
   * Both timestamp adapters carry the InstantWithMicro qualifier, so Moshi picks whatever adapter
   * is registered for that qualified ZonedDateTime instead of a plain one.
   */
  private val zonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> =
      moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "createdAt")

  private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
      moshi.adapter(ZonedDateTime::class.java, setOf(InstantWithMicro()), "updatedAt")

  @Volatile
  private var constructorRef: Constructor<AppsChatsMessageDTO>? = null

  /**
   * The capacity 41 equals the length of the result: 21 prefix characters, 19 for the class name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AppsChatsMessageDTO").append(')')
  }

  override fun fromJson(reader: JsonReader): AppsChatsMessageDTO {
    var id: String? = null
    var organizationId: String? = null
    // Starts with every bit set; each defaultable key that is present clears the bit at its
    // constructor parameter index, for example organization_id is parameter 1 and clears 0x2.
    var mask1 = -1
    var chatId: String? = null
    var peopleUserId: String? = null
    var thubUserId: String? = null
    var text: String? = null
    var event: GroupEventDetailsDTO? = null
    var media: List<AppsChatsMediaDTO>? = null
    var replyTo: AppsChatsMessageDTO? = null
    var reactions: List<AppsChatsMessageReactionDTO>? = null
    var mentions: List<String>? = null
    // The initial false only fills the local; when the key is absent its bit stays set, so the
    // defaults constructor ignores this value and applies the declared default.
    var isHidden: Boolean? = false
    var isBlocked: Boolean? = false
    var createdAt: ZonedDateTime? = null
    var updatedAt: ZonedDateTime? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key fails here with unexpectedNull, while a key that never
        // appears is caught later by missingProperty when the object is built; a repeated key
        // overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
            organizationId = nullableStringAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000002.inv()
        }
        2 ->
            chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
                "chat_id", reader)

        3 ->
            peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
                "user_id", reader)

        4 -> {
            thubUserId = nullableStringAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000010.inv()
        }
        5 -> {
            text = nullableStringAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000020.inv()
        }
        6 -> {
            event = nullableGroupEventDetailsDTOAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000040.inv()
        }
        7 -> {
            media = nullableListOfAppsChatsMediaDTOAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000080.inv()
        }
        8 -> {
            replyTo = nullableAppsChatsMessageDTOAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000100.inv()
        }
        9 -> {
            reactions = nullableListOfAppsChatsMessageReactionDTOAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000200.inv()
        }
        10 -> {
            mentions = nullableListOfStringAdapter.fromJson(reader)
            mask1 = mask1 and 0x00000400.inv()
        }
        11 -> {
            isHidden = booleanAdapter.fromJson(reader)
            if (isHidden == null) {
                throw Util.unexpectedNull("isHidden", "is_message_blocked", reader)
            }
            mask1 = mask1 and 0x00000800.inv()
        }
        12 -> {
            isBlocked = booleanAdapter.fromJson(reader)
            if (isBlocked == null) {
                throw Util.unexpectedNull("isBlocked", "is_user_blocked", reader)
            }
            mask1 = mask1 and 0x00001000.inv()
        }
        13 -> createdAt = zonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
        14 -> {
            updatedAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe00d is -1 with bits 1 and 4 through 12 cleared. For example, without a media key bit
    // 0x80 stays set, mask1 is 0xffffe08d, and the reflective branch runs so media gets its
    // default.
    if (mask1 == 0xffffe00d.toInt()) {
      // All parameters with reflection-readable defaults are present.
      return AppsChatsMessageDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          organizationId = organizationId,
          chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
          peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id",
              reader),
          thubUserId = thubUserId,
          text = text,
          event = event,
          media = media,
          replyTo = replyTo,
          reactions = reactions,
          mentions = mentions,
          isHidden = isHidden!!,
          isBlocked = isBlocked!!,
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          updatedAt = updatedAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<AppsChatsMessageDTO> = this.constructorRef ?:
          AppsChatsMessageDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, GroupEventDetailsDTO::class.java, List::class.java, AppsChatsMessageDTO::class.java, List::class.java, List::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, ZonedDateTime::class.java, ZonedDateTime::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor so later calls skip reflection; the lookup's argument types must
        // match the synthetic defaults constructor (the fifteen properties with the flags as
        // primitive boolean, then the Int mask and the marker), or getDeclaredConstructor throws
        // NoSuchMethodException.
        this.constructorRef = it
      }
      // Required values are still checked here because the mask only governs defaults; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          organizationId,
          chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
          peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
          thubUserId,
          text,
          event,
          media,
          replyTo,
          reactions,
          mentions,
          isHidden,
          isBlocked,
          createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          updatedAt,
          mask1,
          null
      )
    }
  }

  /**
   * Uses the same per-field adapters and key names as fromJson, so output parses back through it;
   * whether null-valued nullable fields appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: AppsChatsMessageDTO?) {
    // Callers that need null output wrap this adapter with nullSafe(), which handles null before
    // it reaches here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("organization_id")
    nullableStringAdapter.toJson(writer, value_.organizationId)
    writer.name("chat_id")
    stringAdapter.toJson(writer, value_.chatId)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.peopleUserId)
    writer.name("thub_user_id")
    nullableStringAdapter.toJson(writer, value_.thubUserId)
    writer.name("text_message")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("event")
    nullableGroupEventDetailsDTOAdapter.toJson(writer, value_.event)
    writer.name("media")
    nullableListOfAppsChatsMediaDTOAdapter.toJson(writer, value_.media)
    // The key is spelled replay_to to match the option list, so a written reply reads back into
    // replyTo.
    writer.name("replay_to")
    nullableAppsChatsMessageDTOAdapter.toJson(writer, value_.replyTo)
    writer.name("reactions")
    nullableListOfAppsChatsMessageReactionDTOAdapter.toJson(writer, value_.reactions)
    writer.name("mentions")
    nullableListOfStringAdapter.toJson(writer, value_.mentions)
    // is_message_blocked carries isHidden and is_user_blocked carries isBlocked, the same pairing
    // fromJson uses.
    writer.name("is_message_blocked")
    booleanAdapter.toJson(writer, value_.isHidden)
    writer.name("is_user_blocked")
    booleanAdapter.toJson(writer, value_.isBlocked)
    writer.name("created_at")
    zonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
