/*
 * Runs ISO8601DateParser.parse with the JVM zone pinned to UTC before each test and restored after
 * it, comparing the returned Date's millis with Instant.parse of the expected UTC time.
 */
package com.vallenor.library.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.ParseException
import java.time.Instant
import java.util.TimeZone

/** The dates of the church's XML feeds: each form ISO8601DateParser reads, and text it cannot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ISO8601DateParserTest {
    private lateinit var defaultZone: TimeZone

    @Before
    fun utc() {
        defaultZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    private fun millis(instant: String) = Instant.parse(instant).toEpochMilli()

    @Test
    fun readsTheFormsTheFeedsUse() {
        assertEquals(millis("2020-01-02T03:04:05Z"), ISO8601DateParser.parse("2020-01-02T03:04:05Z")!!.time)
        // With no zone marker the time is read in the default zone, UTC here, so it matches the Z
        // form.
        assertEquals(millis("2020-01-02T03:04:05Z"), ISO8601DateParser.parse("2020-01-02T03:04:05")!!.time)
        // Both "+02:00" and the space-separated " +02" take two hours off: 03:04:05 becomes
        // 01:04:05 UTC.
        assertEquals(millis("2020-01-02T01:04:05Z"), ISO8601DateParser.parse("2020-01-02T03:04:05+02:00")!!.time)
        assertEquals(millis("2020-01-02T01:04:05Z"), ISO8601DateParser.parse("2020-01-02 03:04:05 +02")!!.time)
        // Null input returns null rather than throwing.
        assertNull(ISO8601DateParser.parse(null))
    }

    @Test
    fun aTimeEndingInZIsReadAsUtcOnADeviceInAnotherZone() {
        // Tokyo is nine hours ahead of UTC, so reading Z as local time would land nine hours
        // early; the expected value is the UTC instant.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        assertEquals(millis("2020-01-02T03:04:05Z"), ISO8601DateParser.parse("2020-01-02T03:04:05Z")!!.time)
    }

    @Test(expected = ParseException::class)
    fun unreadableTextThrows() {
        // Text in none of the supported forms throws ParseException, unlike null, which returns
        // null.
        ISO8601DateParser.parse("next sunday")
    }
}
