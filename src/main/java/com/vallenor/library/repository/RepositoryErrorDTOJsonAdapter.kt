/*
 * Converts RepositoryErrorDTO to and from a JSON object with the keys "reason" and "message"
 * through Moshi. fromJson matches each key against a prebuilt options table and hands each value
 * to a String adapter. It skips keys it does not know. "reason" must be present and non-null,
 * while "message" may be null or missing. toJson writes both fields and rejects a null value.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RepositoryErrorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<RepositoryErrorDTO>() {
	/**
	 * The order here fixes what selectName returns: 0 for "reason" and 1 for "message".
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("reason", "message")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
		String::class.java,
		emptySet(),
		RepositoryErrorDTO::reason.name,
	)

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
		String::class.java,
		emptySet(),
		RepositoryErrorDTO::message.name,
	)

	override fun toString(): String = StringBuilder(40)
		.append("GeneratedJsonAdapter(").append("RepositoryErrorDTO").append(')')
		.toString()

	override fun fromJson(reader: JsonReader): RepositoryErrorDTO {
		reader.beginObject()
		var reason: String? = null
		var message: String? = null

		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// A JSON null for reason fails here, which is reported apart from a missing key.
				0 -> reason = stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull(
						RepositoryErrorDTO::reason.name,
						"reason",
						reader,
					)

				1 -> message = nullableStringAdapter.fromJson(reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				else -> {}
			}
		}
		reader.endObject()
		// If reason is still null here, the key was never seen, so it is reported as a missing
		// property; a missing message just stays null.
		return RepositoryErrorDTO(
			reason = reason ?: throw Util.missingProperty(
				RepositoryErrorDTO::reason.name,
				"reason",
				reader,
			),
			message = message,
		)
	}

	override fun toJson(writer: JsonWriter, value_: RepositoryErrorDTO?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name(RepositoryErrorDTO::reason.name)
		stringAdapter.toJson(writer, value_.reason)
		writer.name(RepositoryErrorDTO::message.name)
		nullableStringAdapter.toJson(writer, value_.message)
		writer.endObject()
	}
}
