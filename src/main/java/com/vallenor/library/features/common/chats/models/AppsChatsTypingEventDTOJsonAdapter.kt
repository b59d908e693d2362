/*
 * Reads and writes AppsChatsTypingEventDTO as a JSON object with the keys chat_id, user_id,
 * thub_user_id, timestamp and startedTyping. fromJson matches each name against a fixed option
 * table and decodes its value with a per-type adapter taken from the shared Moshi instance. A bit
 * mask records whether timestamp was seen. If it was, the DTO is built with its normal
 * constructor. Otherwise a defaults constructor is found by reflection, cached, and called with
 * the mask. toJson writes the same five keys in a fixed order.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.repository.moshi.InstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

/**
 * This class can convert Kotlin instances of AppsChatsTypingEventDTO to
 * and from JSON using [com.squareup.moshi.JsonReader] and
 * [com.squareup.moshi.JsonWriter].
 */
class AppsChatsTypingEventDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppsChatsTypingEventDTO>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must keep the same order.
     */
    private val options =
        JsonReader.Options.of(
            "chat_id",
            "user_id",
            "thub_user_id",
            "timestamp",
            "startedTyping",
        )

    /**
     * Shared by chat_id and user_id, which both reject JSON null.
     */
    private val stringAdapter =
        moshi.adapter<String>(
            String::class.java,
            setOf(),
            "chatId",
        )
    private val nullableStringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            setOf(),
            "tHubUserId",
        )

    /**
     * Carries the InstantWithMicro qualifier, so Moshi must have a ZonedDateTime adapter
     * registered for that annotation, or creating this adapter fails.
     */
    private val nullableZonedDateTimeAtInstantWithMicroAdapter =
        moshi.adapter<ZonedDateTime?>(
            ZonedDateTime::class.java,
            setOf(InstantWithMicro()),
            "timestamp",
        )

    private val booleanAdapter =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            setOf(),
            "typing",
        )

    /**
     * Filled on the first use of the defaults path and reused afterwards; volatile makes the
     * stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<AppsChatsTypingEventDTO>? = null

    override fun toString(): String {
        val uid = 45
        // The capacity 45 is the exact length of "GeneratedJsonAdapter(AppsChatsTypingEventDTO)",
        // which is 21 + 23 + 1 characters.
        val sb = StringBuilder(uid)
        sb.append("GeneratedJsonAdapter(").append("AppsChatsTypingEventDTO").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): AppsChatsTypingEventDTO {
        reader.beginObject()
        var chatId: String? = null
        // Every bit starts set, meaning use the default; bit 3 (value 8) stands for timestamp, the
        // fourth constructor parameter.
        var mask0 = -1
        var peopleUserId: String? = null
        var tHubUserId: String? = null

        var timestamp: ZonedDateTime? = null
        var typing: Boolean? = null

        while (reader.hasNext()) {
            val index = reader.selectName(options)
            when (index) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value; an explicit null throws at once,
                // while an absent key is reported after the loop.
                0 -> {
                    chatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "chatId",
                        "chat_id",
                        reader,
                    );
                }

                1 -> {
                    peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "peopleUserId",
                        "user_id",
                        reader,
                    );
                }

                2 -> tHubUserId = nullableStringAdapter.fromJson(reader)
                3 -> {
                    // An explicit JSON null still counts as present, so the DTO gets null rather
                    // than its declared default.
                    timestamp = nullableZonedDateTimeAtInstantWithMicroAdapter.fromJson(reader)
                    // timestamp present: clear its default bit
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> typing =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "typing",
                        "startedTyping",
                        reader,
                    )
            }
        }
        reader.endObject()
        // 0xfffffff7 is -1 with only bit 3 cleared. For example, a body with a timestamp key sets
        // mask0 to that value and uses the plain constructor; without the key, mask0 stays -1 and
        // the defaults path runs.
        if (mask0 == 0xfffffff7.toInt()) {
            return AppsChatsTypingEventDTO(
                chatId = chatId ?: throw Util.missingProperty(
                    "chatId",
                    "chat_id",
                    reader,
                ),
                peopleUserId = peopleUserId ?: throw Util.missingProperty(
                    "peopleUserId",
                    "user_id",
                    reader,
                ),
                tHubUserId = tHubUserId,
                timestamp = timestamp,
                typing = typing ?: throw Util.missingProperty(
                    "typing",
                    "startedTyping",
                    reader,
                ),
            )
        } else {
            // The extra Int and marker parameters match the constructor Kotlin generates for
            // default arguments; this lookup happens once and is then cached in constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef
                    ?: AppsChatsTypingEventDTO::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ZonedDateTime::class.java,
                        Boolean::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            // The mask tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                chatId ?: throw Util.missingProperty(
                    "chatId",
                    "chat_id",
                    reader,
                ),
                peopleUserId ?: throw Util.missingProperty(
                    "peopleUserId",
                    "user_id",
                    reader,
                ),
                tHubUserId,
                timestamp,
                typing ?: throw Util.missingProperty(
                    "typing",
                    "startedTyping",
                    reader,
                ),
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AppsChatsTypingEventDTO?,
    ) {
        if (value_ == null) {
            // Null DTOs are refused here; wrapping the adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are always written in this fixed order, whatever order they were read in.
        writer.name("chat_id")
        stringAdapter.toJson(writer, value_.chatId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("thub_user_id")
        nullableStringAdapter.toJson(writer, value_.tHubUserId)

        writer.name("timestamp")
        nullableZonedDateTimeAtInstantWithMicroAdapter.toJson(writer, value_.timestamp)

        writer.name("startedTyping")
        booleanAdapter.toJson(writer, value_.typing)
        writer.endObject()
    }
}
