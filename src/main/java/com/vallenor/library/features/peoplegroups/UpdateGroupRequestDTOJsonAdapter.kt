/*
 * Converts UpdateGroupRequestDTO to and from a JSON object whose one known field, "data", is
 * handed to the Moshi adapter for UpdateGroupDataDTO. Reading fails if "data" is absent or null,
 * and any other fields are skipped.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateGroupRequestDTOJsonAdapter(moshi: Moshi) :
  JsonAdapter<UpdateGroupRequestDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val updateGroupDataDTOAdapter: JsonAdapter<UpdateGroupDataDTO> =
      moshi.adapter<UpdateGroupDataDTO>(UpdateGroupDataDTO::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(${"UpdateGroupRequestDTO"})"

  override fun fromJson(reader: JsonReader): UpdateGroupRequestDTO {
    var data: UpdateGroupDataDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "data" and -1 for any other name.
      when (reader.selectName(options)) {
        0 -> {
          // A repeated "data" key overwrites the value read earlier.
          data = updateGroupDataDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UpdateGroupRequestDTO(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UpdateGroupRequestDTO?) {
    // A null request is rejected instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    updateGroupDataDTOAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
