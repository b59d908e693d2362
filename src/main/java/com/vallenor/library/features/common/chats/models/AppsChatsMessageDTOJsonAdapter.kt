/*
 * Converts an AppsChatsMessageDTO to and from a JSON object with snake_case keys, using one Moshi
 * adapter per field type. fromJson reads the keys in any order into locals and fails on null or
 * missing required fields. It tracks which defaultable keys were present in a bit mask, then
 * builds the object through the primary constructor or a cached reflective defaults constructor.
 * toJson writes every field, in a fixed key order, through the same adapters.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventDetails
import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.collections.setOf

class AppsChatsMessageDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AppsChatsMessageDTO>() {

    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering this list means renumbering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "organization_id", "chat_id", "user_id", "thub_user_id", "text_message", "event",
        "media", "replay_to", "reactions", "mentions", "is_message_blocked", "is_user_blocked",
        "created_at", "updated_at"
    )

    /**
     * Shared by the four required string fields (id, chat_id, user_id, thub_user_id); its results
     * are null-checked in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "organizationId"
    )

    private val nullableCHMSGroupEventDetailsAdapter:
            JsonAdapter<CHMSGroupEventDetails?> = moshi.adapter(
        CHMSGroupEventDetails::class.java,
        emptySet(), "event"
    )

    private val nullableListOfAppsChatsMediaDTOAdapter:
            JsonAdapter<List<AppsChatsMediaDTO>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AppsChatsMediaDTO::class.java),
        emptySet(), "media"
    )

    /**
     * Same target type as this adapter, so "replay_to" values are parsed recursively and a reply
     * can nest to whatever depth the JSON holds.
     */
    private val nullableAppsChatsMessageDTOAdapter: JsonAdapter<AppsChatsMessageDTO?> = moshi.adapter(
        AppsChatsMessageDTO::class.java,
        emptySet(), "replyTo"
    )

    private val nullableListOfAppsChatsMessageReactionDTOAdapter:
            JsonAdapter<List<AppsChatsMessageReactionDTO>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            AppsChatsMessageReactionDTO::class.java
        ), emptySet(), "reactions"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "mentions"
    )

    /**
     * Serves both is_message_blocked and is_user_blocked; a JSON null for either is rejected in
     * fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "isHidden"
    )

    /**
     * The InstantWithMicro qualifier selects whichever ZonedDateTime adapter is registered under
     * that annotation; the nullable variant below shares it, and only createdAt is null-checked.
     */
    private val zonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(
        ZonedDateTime::class.java, setOf(InstantWithMicro()),
        "createdAt"
    )

    private val nullableZonedDateTimeAtInstantWithMicroAdapter:
            JsonAdapter<ZonedDateTime?> = moshi.adapter(
        ZonedDateTime::class.java, setOf(InstantWithMicro()),
        "updatedAt"
    )

    @Volatile
    private var constructorRef: Constructor<AppsChatsMessageDTO>? = null

    /**
     * 41 is the exact length of "GeneratedJsonAdapter(AppsChatsMessageDTO)": 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AppsChatsMessageDTO").append(')') }

    override fun fromJson(reader: JsonReader): AppsChatsMessageDTO {
        // Starts with every bit set; a bit is cleared when its defaultable key is read, so a set
        // bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1

        reader.beginObject()

        var id: String? = null
        var organizationId: String? = null
        var chatId: String? = null
        var peopleUserId: String? = null
        var tHubUserId: String? = null
        var text: String? = null
        var event: CHMSGroupEventDetails? = null
        var media: List<AppsChatsMediaDTO>? = null
        var replyTo: AppsChatsMessageDTO? = null
        var reactions: List<AppsChatsMessageReactionDTO>? = null
        var mentions: List<String>? = null
        // Both flags start as false, not null, so that newInstance never passes null for the
        // primitive boolean parameters when a key is absent.
        var isHidden: Boolean? = false
        var isBlocked: Boolean? = false
        var createdAt: ZonedDateTime? = null
        var updatedAt: ZonedDateTime? = null
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once through unexpectedNull; a key
                // that never appears is only caught after endObject, through missingProperty.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    organizationId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> chatId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("chatId", "chat_id", reader)
                3 -> peopleUserId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("peopleUserId", "user_id", reader)
                4 -> tHubUserId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tHubUserId", "thub_user_id", reader)
                5 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    event = nullableCHMSGroupEventDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    media = nullableListOfAppsChatsMediaDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    replyTo = nullableAppsChatsMessageDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    reactions = nullableListOfAppsChatsMessageReactionDTOAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    mentions = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    isHidden = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isHidden", "is_message_blocked", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    isBlocked = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isBlocked", "is_user_blocked", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                // created_at and updated_at never clear a mask bit, so their presence never
                // decides which constructor is used.
                13 -> {
                    createdAt = zonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                }
                14 -> updatedAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values, including nested objects, are skipped rather
                    // than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe01d is -1 with bits 1 and 5 to 12 cleared, which is the mask state after all nine
        // defaultable keys were read, so every argument is known and the primary constructor can
        // be called directly.
        if (mask0 == 0xffffe01d.toInt()) {
            return AppsChatsMessageDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                organizationId = organizationId,
                chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty(
                    "peopleUserId",
                    "user_id",
                    reader
                ),
                tHubUserId = tHubUserId ?: throw Util.missingProperty(
                    "tHubUserId",
                    "thub_user_id",
                    reader
                ),
                text = text,
                event = event,
                media = media,
                replyTo = replyTo,
                reactions = reactions,
                mentions = mentions,
                isHidden = isHidden!!,
                isBlocked = isBlocked!!,
                createdAt = createdAt ?: throw Util.missingProperty(
                    "createdAt",
                    "created_at",
                    reader
                ),
                updatedAt = updatedAt
            )
        } else {
            // Reached when any defaultable key was absent: if only "mentions" is missing, bit 10
            // (0x400) stays set, mask0 is 0xffffe41d, and the defaults constructor fills mentions
            // from its declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            AppsChatsMessageDTO::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                CHMSGroupEventDetails::class.java,
                List::class.java,
                AppsChatsMessageDTO::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                ZonedDateTime::class.java,
                ZonedDateTime::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the parameter types looked up above, with the mask and a null
            // marker at the end; required fields still throw missingProperty if absent.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty(
                    "id",
                    "id", reader
                ),
                organizationId,
                chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
                tHubUserId ?: throw Util.missingProperty(
                    "tHubUserId",
                    "thub_user_id", reader
                ),
                text,
                event,
                media,
                replyTo,
                reactions,
                mentions,
                isHidden,
                isBlocked,
                createdAt ?: throw Util.missingProperty(
                    "createdAt",
                    "created_at",
                    reader
                ),
                updatedAt,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsMessageDTO?) {
        // Null is rejected here instead of being written as JSON null, so callers that need
        // nullable output wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fifteen keys are written in options order; whether null-valued ones appear in the
        // output depends on the writer's serializeNulls setting.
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
        stringAdapter.toJson(writer, value_.tHubUserId)
        writer.name("text_message")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("event")
        nullableCHMSGroupEventDetailsAdapter.toJson(writer, value_.event)
        writer.name("media")
        nullableListOfAppsChatsMediaDTOAdapter.toJson(writer, value_.media)
        // Same key that fromJson reads, so values written here read back into replyTo.
        writer.name("replay_to")
        nullableAppsChatsMessageDTOAdapter.toJson(writer, value_.replyTo)
        writer.name("reactions")
        nullableListOfAppsChatsMessageReactionDTOAdapter.toJson(writer, value_.reactions)
        writer.name("mentions")
        nullableListOfStringAdapter.toJson(writer, value_.mentions)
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
