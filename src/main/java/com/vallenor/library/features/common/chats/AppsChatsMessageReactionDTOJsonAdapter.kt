/*
 * Converts a chat message reaction between AppsChatsMessageReactionDTO and a JSON object with the
 * keys emoji, user_ids and created_at. Each field has its own sub-adapter, taken from the Moshi
 * instance at construction, and created_at goes through the ZonedDateTime adapter qualified with
 * InstantWithMicro. fromJson records which optional keys appeared in a bitmask. From that mask it
 * either calls the constructor directly or uses a cached reflective constructor. toJson writes all
 * three keys in a fixed order.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime
import java.lang.reflect.Constructor

class AppsChatsMessageReactionDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsMessageReactionDTO>() {

    /**
     * The order of these keys fixes the indices that selectName returns in fromJson, so reordering
     * the strings means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "emoji",
        "user_ids",
        "created_at"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "emoji")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                emptySet(), "userIds")

    private val nullableZonedDateTimeAtInstantWithMicroAdapter: JsonAdapter<ZonedDateTime?> =
        moshi.adapter(ZonedDateTime::class.java,
                setOf(InstantWithMicro()),
                "createdAt")

    @Volatile
    private var constructorRef: Constructor<AppsChatsMessageReactionDTO>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AppsChatsMessageReactionDTO" + ")"

    override fun fromJson(reader: JsonReader): AppsChatsMessageReactionDTO {
        var emoji: String? = null
        var userIds: List<String>? = null
        var createdAt: ZonedDateTime? = null
        // Starts with every bit set. Bit 0x2 is cleared when user_ids is present and bit 0x4 when
        // created_at is present, even if their value is JSON null. emoji has no bit because it has
        // no fallback.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for emoji fails here with unexpectedNull, while a missing emoji
                    // key fails only after the object ends, with missingProperty.
                    emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji",
                            "emoji", reader)
                }
                1 -> {
                    userIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    createdAt = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 0x2 and 0x4 cleared, so this branch runs only when both
        // optional keys were seen and every argument can be passed directly. For example,
        // {"emoji":"x","user_ids":["a"]} leaves 0xfffffffd and takes the else branch.
        return if (mask0 == 0xfffffff9.toInt()) {
            AppsChatsMessageReactionDTO(
            	emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                userIds = userIds,
                createdAt = createdAt
            )
        } else {
            // Looks up the constructor that takes the three fields plus an int mask and a marker.
            // Set bits in mask0 tell it which arguments were absent, so it can apply their
            // defaults, and the trailing null fills the marker slot.
            val localConstructor: Constructor<AppsChatsMessageReactionDTO> =
                this.constructorRef ?: AppsChatsMessageReactionDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    ZonedDateTime::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
            	emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                userIds,
                createdAt,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsMessageReactionDTO?) {
        // A null value is rejected rather than written, so callers that need null output must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emoji")
        stringAdapter.toJson(writer, value_.emoji)
        writer.name("user_ids")
        nullableListOfStringAdapter.toJson(writer, value_.userIds)
        writer.name("created_at")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer,
                value_.createdAt)
        writer.endObject()
    }
}
