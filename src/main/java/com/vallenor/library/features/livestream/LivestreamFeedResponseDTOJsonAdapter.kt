/*
 * Moshi adapter that converts between a JSON object with the keys orgId, count, updated and
 * livestreams and a LivestreamFeedResponseDTO. fromJson reads the object key by key through the
 * options table into local variables and records in a bitmask whether livestreams appeared. It
 * then builds the DTO through either the plain constructor or a cached constructor that fills in
 * defaults. toJson writes the four keys in a fixed order through the same per-type adapters.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.ISOInstantWithMicro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.ZonedDateTime

class LivestreamFeedResponseDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LivestreamFeedResponseDTO>() {
    /**
     * selectName returns the index in this list, so 0 is orgId, 1 is count, 2 is updated and 3 is
     * livestreams, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orgId",
        "count",
        "updated", "livestreams")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "churchId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "count")

    /**
     * Carries the ISOInstantWithMicro qualifier, so the updated timestamp goes through whichever
     * adapter Moshi has registered for that annotation rather than a plain ZonedDateTime one.
     */
    private val zonedDateTimeAtISOInstantWithMicroAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java,
        setOf(ISOInstantWithMicro()), "updated")

    private val nullableListOfLiveStreamDTOAdapter:
            JsonAdapter<List<LiveStreamDTO>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        LiveStreamDTO::class.java), emptySet(), "livestreams")

    /**
     * Holds the reflective defaults constructor after its first lookup; volatile so other threads
     * see the stored reference, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LivestreamFeedResponseDTO>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("LivestreamFeedResponseDTO")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): LivestreamFeedResponseDTO {
        var churchId: String? = null
        var count: Int? = null
        var updated: ZonedDateTime? = null
        var livestreams: List<LiveStreamDTO>? = null
        // Bitmask of parameters still left to their defaults: every bit starts set, and only bit 3
        // (livestreams) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The orgId key fills churchId; an explicit JSON null throws here, whereas an
                    // absent key is reported after the loop as a missing property.
                    churchId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("churchId",
                        "orgId", reader)
                }
                1 -> {
                    count = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
                        reader)
                }
                2 -> {
                    updated =
                        this.zonedDateTimeAtISOInstantWithMicroAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated",
                            "updated", reader)
                }
                3 -> {
                    // Unlike the other three fields, livestreams accepts a JSON null without
                    // error.
                    livestreams = this.nullableListOfLiveStreamDTOAdapter.fromJson(reader)
                    // Clear bit 3: "livestreams" was present, so its default is not used
                    mask0 = mask0 and -9
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 is -1 with bit 3 cleared, meaning livestreams was present, so the plain
        // constructor runs; for example, JSON without livestreams leaves mask0 at -1 and takes the
        // else branch.
        if (mask0 == 0xfffffff7.toInt()) {
            return LivestreamFeedResponseDTO(
                churchId = churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
                count = count ?: throw Util.missingProperty("count", "count", reader),
                updated = updated ?: throw Util.missingProperty("updated", "updated", reader),
                livestreams = livestreams
            )
        } else {
            // Looks up the synthetic constructor that takes the four values plus the mask and a
            // marker; bit 3 still set tells it to use the class's declared default for livestreams
            // instead of the passed null.
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?:
                    LivestreamFeedResponseDTO::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, ZonedDateTime::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            return localConstructor.newInstance(
                churchId ?: throw Util.missingProperty("churchId", "orgId", reader),
                count ?: throw Util.missingProperty("count", "count", reader),
                updated ?: throw Util.missingProperty("updated", "updated", reader),
                livestreams,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: LivestreamFeedResponseDTO?) {
        if (value_ == null) {
            // Only non-null values are accepted; wrapping the adapter with nullSafe handles null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // churchId is written under the orgId key, mirroring fromJson so a round trip keeps the
        // value.
        writer.name("orgId")
        this.stringAdapter.toJson(writer, value_.churchId)
        writer.name("count")
        this.intAdapter.toJson(writer, value_.count)
        writer.name("updated")
        this.zonedDateTimeAtISOInstantWithMicroAdapter.toJson(writer, value_.updated)
        writer.name("livestreams")
        this.nullableListOfLiveStreamDTOAdapter.toJson(writer, value_.livestreams)
        writer.endObject()
    }
}
