/*
 * Reads and writes GroupEventDTO as a JSON object with the keys id, group_id, details, created_at
 * and updated_at. fromJson walks the object once, matches each key by its index in options and
 * passes the value to the adapter for its type. It then checks that the four required fields were
 * seen. toJson writes all five keys in the same order. Both dates go through the Date adapter that
 * Moshi supplies for the ZonedDate qualifier.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.ZonedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

public class GroupEventDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<GroupEventDTO>() {
  /**
   * Indexes 0 to 4 here are the branches of the when in fromJson, so reordering these names breaks
   * the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "group_id", "details",
      "created_at", "updated_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val groupEventDetailsDTOAdapter: JsonAdapter<GroupEventDetailsDTO> =
      moshi.adapter(GroupEventDetailsDTO::class.java, emptySet(), "details")

  /**
   * Both date adapters carry the ZonedDate qualifier. The second is the one used for updated_at,
   * the field allowed to be null.
   */
  private val dateAtZonedDateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
      setOf(ZonedDate()), "createdAt")

  private val nullableDateAtZonedDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
      setOf(ZonedDate()), "updatedAt")

  /**
   * The capacity of 35 is the length of the text built: 21 + 13 + 1.
   */
  public override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("GroupEventDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): GroupEventDTO {
    var id: String? = null
    var groupId: String? = null
    var details: GroupEventDetailsDTO? = null
    var createdAt: Date? = null
    var updatedAt: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required field throws at once, naming both the property and the
        // JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> groupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId",
            "group_id", reader)
        2 -> details = groupEventDetailsDTOAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("details", "details", reader)
        3 -> createdAt = dateAtZonedDateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "created_at", reader)
        // updated_at alone may be null or absent.
        4 -> updatedAt = nullableDateAtZonedDateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared throws missingProperty. A repeated key is accepted, and
    // its last value wins.
    return GroupEventDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        groupId = groupId ?: throw Util.missingProperty("groupId", "group_id", reader),
        details = details ?: throw Util.missingProperty("details", "details", reader),
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: GroupEventDTO?) {
    // A null root value throws; wrapping this adapter with nullSafe() writes null instead.
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("group_id")
    stringAdapter.toJson(writer, `value`.groupId)
    writer.name("details")
    groupEventDetailsDTOAdapter.toJson(writer, `value`.details)
    writer.name("created_at")
    dateAtZonedDateAdapter.toJson(writer, `value`.createdAt)
    writer.name("updated_at")
    nullableDateAtZonedDateAdapter.toJson(writer, `value`.updatedAt)
    writer.endObject()
  }
}
