/*
 * Converts AppsChatsSearchMessageDTO to and from a JSON object with Moshi, using the keys
 * message_id, chat_id, user_id, text_message, created_at and updated_at. fromJson reads all six
 * values into locals in one pass and uses a bit mask to record whether text_message appeared. It
 * then builds the DTO through the primary constructor, or through a defaults constructor found by
 * reflection. The value adapters are fetched from Moshi once, when this adapter is built, and
 * serve both directions.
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

class AppsChatsSearchMessageDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsChatsSearchMessageDTO>() {
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson rely on
     * that order. Reordering the list without also changing the branches would put values into the
     * wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message_id",
        "chat_id", "user_id", "text_message", "created_at", "updated_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "text")

    /**
     * Both timestamp adapters ask for the InstantWithMicro qualifier, so Moshi returns the adapter
     * registered for that annotation rather than a plain ZonedDateTime adapter. If none is
     * registered, the lookup fails when this class is constructed.
     */
    private val createdAtAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java,
        setOf(InstantWithMicro()), "createdAt")

    private val updatedAtAdapter: JsonAdapter<ZonedDateTime?> = moshi.adapter(ZonedDateTime::class.java,
        setOf(InstantWithMicro()), "updatedAt")

    @Volatile
    private var constructorRef: Constructor<AppsChatsSearchMessageDTO>? = null

    /**
     * A capacity of 47 is the exact length of the result: 21 characters of prefix, 25 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("AppsChatsSearchMessageDTO")
        append(')') }

    override fun fromJson(reader: JsonReader): AppsChatsSearchMessageDTO {
        reader.beginObject()
        var id: String? = null
        var chatId: String? = null
        var peopleUserId: String? = null
        var text: String? = null
        var createdAt: ZonedDateTime? = null
        var updatedAt: ZonedDateTime? = null
        // Cleared bits mark defaulted constructor parameters that were present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested structures
                    // included, so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required string throws unexpectedNull at once, naming both the
                // property and the key. If a key repeats, the last value wins.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "message_id", reader)
                1 -> chatId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatId",
                    "chat_id", reader)
                2 -> peopleUserId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
                    "user_id", reader)
                3 -> {
                    text = this.nullableStringAdapter.fromJson(reader)
                    // Clearing bit 3 (value 8) records that text_message was present, even when
                    // its value is null. -1 and 0xfffffff7 gives 0xfffffff7, the exact value
                    // tested after the loop.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> createdAt = this.createdAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                    "created_at", reader)
                // updated_at may be null or absent and never touches the mask; both cases leave
                // updatedAt null.
                5 -> updatedAt = this.updatedAtAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // This branch runs only when text_message appeared. Every argument then has a value, so
        // the primary constructor is called directly, and a required field that never arrived
        // throws missingProperty.
        if (mask0 == 0xfffffff7.toInt()) {
            return AppsChatsSearchMessageDTO(
                id = id ?: throw Util.missingProperty("id", "message_id", reader),
                chatId = chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader),
                text = text,
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt = updatedAt
            )
        } else {
            // This branch runs when text_message was absent, leaving mask0 at -1. The Kotlin
            // defaults constructor takes the six properties, an Int mask whose set bits pick
            // parameters to replace with their defaults, and a marker argument. The lookup is
            // reflective, so its result is kept in constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: AppsChatsSearchMessageDTO::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, ZonedDateTime::class.java, ZonedDateTime::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Required fields are checked here as well, so a missing message_id fails the same way
            // on both paths. text is passed as null, and the set bit 3 makes the constructor use
            // its default instead.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "message_id", reader),
                chatId ?: throw Util.missingProperty("chatId", "chat_id", reader),
                peopleUserId ?: throw Util.missingProperty("peopleUserId", "user_id", reader), text,
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppsChatsSearchMessageDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. For a null text or updatedAt, a null
        // value is written, and the writer's serializeNulls setting either keeps it or drops it
        // along with its name.
        writer.beginObject()
        writer.name("message_id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("chat_id")
        this.stringAdapter.toJson(writer, value_.chatId)
        writer.name("user_id")
        this.stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("text_message")
        this.nullableStringAdapter.toJson(writer, value_.text)
        writer.name("created_at")
        this.createdAtAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        this.updatedAtAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
