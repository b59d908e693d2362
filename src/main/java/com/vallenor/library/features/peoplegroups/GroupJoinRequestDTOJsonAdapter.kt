/*
 * Converts between JSON objects and GroupJoinRequestDTO by hand, mapping snake_case keys to
 * properties by matching key names to indices. fromJson reads keys in any order into local
 * nullable slots and builds the DTO only after the object ends, so a missing required key is
 * reported once the whole object has been read. The nested details and the two timestamps go
 * through adapters fetched from the shared Moshi instance at construction. toJson writes the same
 * eight keys back in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class GroupJoinRequestDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GroupJoinRequestDTO>() {
    /**
     * The order of this list fixes the indices matched in fromJson, and thub_user_id is read into
     * userId, so renaming or reordering a key means changing both the when branches and toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "group_id", "people_user_id", "thub_user_id", "status", "details", "created_at", "updated_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userId")

    private val groupJoinRequestDetailDTOAdapter: JsonAdapter<GroupJoinRequestDetailDTO> = moshi.adapter(GroupJoinRequestDetailDTO::class.java, emptySet(), "details")

    /**
     * The ZonedDate qualifier makes Moshi return whichever Date adapter is registered for that
     * annotation rather than its plain Date handling.
     */
    private val dateAtZonedDateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, setOf(ZonedDate()), "createdAt")

    private val nullableDateAtZonedDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, setOf(ZonedDate()), "updatedAt")

    /**
     * Capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(41).apply { append("GeneratedJsonAdapter(").append("GroupJoinRequestDTO").append(')') }.toString()

    override fun fromJson(reader: JsonReader): GroupJoinRequestDTO {
        var id: String? = null
        var groupId: String? = null
        var peopleUserId: String? = null
        var userId: String? = null
        var status: String? = null
        var details: GroupJoinRequestDetailDTO? = null
        var createdAt: Date? = null
        var updatedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a key found in options, or -1 for any other key; if
            // a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while a key that is absent is caught later by missingProperty when the DTO
                    // is built.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId", "group_id", reader)
                }

                2 -> {
                    peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId", "people_user_id", reader)
                }

                3 -> {
                    // userId, and updatedAt at index 7, accept null and may be absent, so both can
                    // stay null in the DTO without an error.
                    userId = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }

                5 -> {
                    details = groupJoinRequestDetailDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("details", "details", reader)
                }

                6 -> {
                    createdAt = dateAtZonedDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                }

                7 -> {
                    updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)
                }

                -1 -> {
                    // Both the unknown name and its whole value, nested objects included, must be
                    // skipped to keep the reader positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GroupJoinRequestDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
            peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId", "people_user_id", reader),
            userId = userId,
            status = status ?: throw Util.missingProperty("status", "status", reader),
            details = details ?: throw Util.missingProperty("details", "details", reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            updatedAt = updatedAt,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GroupJoinRequestDTO?,
    ) {
        if (value_ == null) {
            // A top-level null is rejected here, and callers that need null output use nullSafe(),
            // which wraps this adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("group_id")
        stringAdapter.toJson(writer, value_.groupId)
        writer.name("people_user_id")
        stringAdapter.toJson(writer, value_.peopleUserId)
        writer.name("thub_user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("details")
        groupJoinRequestDetailDTOAdapter.toJson(writer, value_.details)
        writer.name("created_at")
        dateAtZonedDateAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableDateAtZonedDateAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
