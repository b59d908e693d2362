package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import timber.log.Timber
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Moshi adapter to transform an iso date time string (2019-12-30T15:00:00+01:00) or an iso instant
 * string (2019-12-30T15:00:00.999Z) into an instance([ISOInstantWithMicro]) or
 * a zoned date time([ISOInstantWithMicro]).
 */
class ISOInstantWithMicroAdapter {
    /**
     * Transform iso date time or iso instant string into an instance.
     */
    @FromJson
    @ISOInstantWithMicro
    fun instantFromJson(instantString: String): Instant? {
        return try {
            // The input must carry an offset. Instant.from fails on a bare local date time, and
            // that is logged and returns null.
            DateTimeFormatter.ISO_DATE_TIME
                .parse(instantString) { temporal ->
                    Instant.from(temporal)
                }
        } catch (e: Exception) {
            Timber.e(e, "fromJson() instantString: $instantString")
            null
        }
    }

    @ToJson
    fun toJson(@ISOInstantWithMicro instant: Instant): String {
        // An instant has no date fields of its own, so it is formatted in UTC
        return DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneOffset.UTC).format(instant)
    }

    /**
     * Transform iso date time or iso instant string into a zoned date time.
     */
    @FromJson
    @ISOInstantWithMicro
    fun zonedDateTimeFromJson(instantString: String): ZonedDateTime? {
        // The parsed offset or bracketed zone id is kept as is, not converted to UTC.
        return try {
            DateTimeFormatter.ISO_DATE_TIME
                .parse(instantString) { temporal ->
                    ZonedDateTime.from(temporal)
                }
        } catch (e: Exception) {
            // The same failure handling as for instants: logged and returned as null.
            Timber.e(e, "fromJson() instantString: $instantString")
            null
        }
    }

    @ToJson
    fun zonedDateTimeInstantToJson(@ISOInstantWithMicro instant: ZonedDateTime): String {
        // A region zone is written back as a bracketed zone id after the offset, so the zone
        // round-trips.
        return DateTimeFormatter.ISO_DATE_TIME.format(instant)
    }
}
