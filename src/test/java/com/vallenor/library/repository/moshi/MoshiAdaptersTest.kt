/*
 * Builds a Moshi from the app's qualifier adapters, then feeds each adapter text in its own format
 * and text it must reject, usually expecting null. The JVM default zone is pinned to UTC before
 * each test and restored after it, so adapters that read text without an offset land on a known
 * instant. Expected values are built with java.time parsing of ISO text. The date assertions
 * compare epoch milliseconds or Instants rather than formatted strings.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Date
import java.util.TimeZone

/**
 * Each qualifier adapter of the app's Moshi (the list RetrofitServiceBuilder registers): every
 * format it names, and what it gives for text it cannot read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MoshiAdaptersTest {
    /**
     * AsString's factory goes in through add, so Moshi consults it before the addLast adapters,
     * which keep their listed order among themselves.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(AsStringAdapter.FACTORY)
        .addLast(BigDecimalAdapter())
        .addLast(ColorAdapter())
        .addLast(OnlyDateAdapter())
        .addLast(LocalDateAsDateAdapter())
        .addLast(ZonedDateAdapter())
        .addLast(InstantWithMicroAdapter())
        .addLast(ISOLocalDateAdapter())
        .addLast(ISODateTimeAsDateAdapter())
        .addLast(ISOInstantWithMicroAdapter())
        .build()

    /**
     * Holds the device's zone between utc and restoreZone, so one test's UTC setting does not leak
     * into other tests in the same JVM.
     */
    private lateinit var defaultZone: TimeZone

    @Before
    fun utc() {
        defaultZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    /**
     * Looks up the adapter for T's class under the given qualifier annotation; reified T lets the
     * class come from the call's type argument.
     */
    private inline fun <reified T> adapter(qualifier: Class<out Annotation>): JsonAdapter<T> =
        moshi.adapter(T::class.java, qualifier)

    /**
     * Epoch millis of ISO text that carries its own offset, the reference the Date and
     * ZonedDateTime assertions compare against.
     */
    private fun utcMillis(text: String) = ZonedDateTime.parse(text).toInstant().toEpochMilli()

    @Test
    fun hexColorIsReadOpaqueAndBadTextGivesZero() {
        // The adapter is looked up for the primitive int type; "#1e5aa8" gains an opaque FF alpha
        // byte, giving 0xFF1E5AA8, while a colour name or empty text gives 0 rather than null or
        // an exception.
        val color = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, HexColor::class.java)
        assertEquals(0xFF1E5AA8.toInt(), color.fromJson("\"#1e5aa8\""))
        assertEquals(0, color.fromJson("\"blue\""))
        assertEquals(0, color.fromJson("\"\""))
    }

    @Test
    fun isoDateTimeAsDateTakesTheOffsetWithOrWithoutZoneId() {
        val date = adapter<Date>(ISODateTimeAsDate::class.java)
        // 15:00 at +01:00 is 14:00 UTC both with and without the bracketed zone id; a bare date
        // has no time or offset and gives null.
        assertEquals(utcMillis("2019-12-30T14:00:00Z"), date.fromJson("\"2019-12-30T15:00:00+01:00[Europe/Vienna]\"")!!.time)
        assertEquals(utcMillis("2019-12-30T14:00:00Z"), date.fromJson("\"2019-12-30T15:00:00+01:00\"")!!.time)
        assertNull(date.fromJson("\"2019-12-30\""))
    }

    @Test
    fun isoInstantWithMicroReadsInstantsAndOffsetDateTimes() {
        // Both the Z form and an offset form become Instants, so 15:00+01:00 equals 14:00Z;
        // without an offset the text gives null.
        val instant = adapter<java.time.Instant>(ISOInstantWithMicro::class.java)
        assertEquals(java.time.Instant.parse("2019-12-30T15:00:00.999Z"), instant.fromJson("\"2019-12-30T15:00:00.999Z\""))
        assertEquals(java.time.Instant.parse("2019-12-30T14:00:00Z"), instant.fromJson("\"2019-12-30T15:00:00+01:00\""))
        assertNull(instant.fromJson("\"2019-12-30T15:00:00\""))

        // For ZonedDateTime the +01:00 offset is kept rather than converted to UTC, and the six
        // fraction digits .123456 become 123456000 nanoseconds.
        val zoned = adapter<ZonedDateTime>(ISOInstantWithMicro::class.java)
        val read = zoned.fromJson("\"2019-12-30T15:00:00.123456+01:00\"")!!
        assertEquals(ZoneOffset.ofHours(1), read.offset)
        assertEquals(123456000, read.nano)
        assertNull(zoned.fromJson("\"yesterday\""))
    }

    @Test
    fun instantWithMicroReadsSpaceSeparatedDateTimesWithFractions() {
        // This format needs a space between date and time and an offset: 15:00:00.999+01:00 is
        // 14:00:00.999 UTC, and text without an offset gives null.
        val instant = adapter<java.time.Instant>(InstantWithMicro::class.java)
        assertEquals(java.time.Instant.parse("2019-12-30T14:00:00.999Z"), instant.fromJson("\"2019-12-30 15:00:00.999+01:00\""))
        assertNull(instant.fromJson("\"2019-12-30 15:00:00\""))

        // The same rule holds for ZonedDateTime: the fraction survives as nanoseconds, and the ISO
        // form with a T separator gives null.
        val zoned = adapter<ZonedDateTime>(InstantWithMicro::class.java)
        assertEquals(utcMillis("2019-12-30T14:00:00.123456Z"), zoned.fromJson("\"2019-12-30 15:00:00.123456+01:00\"")!!.toInstant().toEpochMilli())
        assertEquals(123456000, zoned.fromJson("\"2019-12-30 15:00:00.123456+01:00\"")!!.nano)
        assertNull(zoned.fromJson("\"2019-12-30T15:00:00+01:00\""))

        // @Instant: seconds are optional, fractions are not read
        val minutes = adapter<ZonedDateTime>(Instant::class.java)
        // 15:00+01:00 is 14:00:00 UTC and 15:00:30+01:00 is 14:00:30 UTC; the half-second fraction
        // makes the whole text unreadable.
        assertEquals(utcMillis("2019-12-30T14:00:00Z"), minutes.fromJson("\"2019-12-30 15:00+01:00\"")!!.toInstant().toEpochMilli())
        assertEquals(utcMillis("2019-12-30T14:00:30Z"), minutes.fromJson("\"2019-12-30 15:00:30+01:00\"")!!.toInstant().toEpochMilli())
        assertNull(minutes.fromJson("\"2019-12-30 15:00:30.5+01:00\""))
    }

    @Test
    fun plainDateFormats() {
        // ISOLocalDate takes only a bare date; the same date with a time attached gives null.
        assertEquals(LocalDate.of(2019, 12, 30), adapter<LocalDate>(ISOLocalDate::class.java).fromJson("\"2019-12-30\""))
        assertNull(adapter<LocalDate>(ISOLocalDate::class.java).fromJson("\"2019-12-30T10:00\""))

        val localDateAsDate = adapter<Date>(LocalDateAsDate::class.java)
        // LocalDateAsDate wants a date and a time without an offset and reads them in the default
        // zone, UTC here, so 14:00:00 stays 14:00 UTC; a bare date gives null.
        assertEquals(utcMillis("2019-12-30T14:00:00Z"), localDateAsDate.fromJson("\"2019-12-30 14:00:00\"")!!.time)
        assertNull(localDateAsDate.fromJson("\"2019-12-30\""))

        val onlyDate = adapter<Date>(OnlyDate::class.java)
        // OnlyDate reads year-month-day as midnight in the default zone; the day-first dotted form
        // gives null.
        assertEquals(utcMillis("2019-12-30T00:00:00Z"), onlyDate.fromJson("\"2019-12-30\"")!!.time)
        assertNull(onlyDate.fromJson("\"30.12.2019\""))

        val zonedDate = adapter<Date>(ZonedDate::class.java)
        // ZonedDate wants an offset written without a colon: 14:00 at +1000 is 04:00 UTC, and text
        // with no offset gives null.
        assertEquals(utcMillis("2019-12-30T04:00:00Z"), zonedDate.fromJson("\"2019-12-30 14:00:00+1000\"")!!.time)
        assertNull(zonedDate.fromJson("\"2019-12-30 14:00:00\""))
    }

    @Test
    fun asStringReadsAndWritesAnObjectCarriedAsText() {
        // The map arrives as a JSON string that holds escaped JSON; fromJson unwraps it into a
        // map, a JSON null gives null, and toJson writes the map back as such a string.
        val mapType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        val asString = moshi.adapter<Map<String, Any>>(mapType, AsString::class.java)
        assertEquals(mapOf("name" to "Ann"), asString.fromJson("\"{\\\"name\\\":\\\"Ann\\\"}\""))
        assertNull(asString.fromJson("null"))
        assertEquals("\"{\\\"name\\\":\\\"Ann\\\"}\"", asString.toJson(mapOf("name" to "Ann")))
    }

    @Test
    fun bigDecimalKeepsTheDigitsOfNumbersAndNumericStrings() {
        // No qualifier is needed because BigDecimalAdapter is registered for the type itself;
        // assertEquals uses BigDecimal.equals, which also compares scale, so reading 12.50 as 12.5
        // would fail.
        val amount = moshi.adapter(BigDecimal::class.java)
        assertEquals(BigDecimal("12.50"), amount.fromJson("12.50"))
        assertEquals(BigDecimal("0.10"), amount.fromJson("\"0.10\""))
        assertEquals("12.50", amount.toJson(BigDecimal("12.50")))
    }
}
