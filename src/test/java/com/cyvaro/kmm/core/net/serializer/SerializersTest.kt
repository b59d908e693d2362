/*
 * Checks the custom serializers against the formats the server uses. These are date-times with a
 * space separator and an offset, epoch seconds with a fraction, hex color strings, and the profile
 * id lookup by data source. Each check decodes from, or encodes to, a JSON string literal.
 */
package com.cyvaro.kmm.core.net.serializer

import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileIds
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class SerializersTest {
    @Test
    fun serverDateFormats() {
        val at = Instant.parse("2024-05-01T07:30:00Z")
        assertEquals(at, InstantCyvaroSerializer.fromJSON("\"2024-05-01 09:30:00+02:00\""))
        // A dot with no fraction before the Z is still accepted.
        assertEquals(at, InstantCyvaroSerializer.fromJSON("\"2024-05-01 07:30:00.Z\""))
        assertEquals(at, InstantCyvaroSerializer.fromJSON(InstantCyvaroSerializer.toJSON(at)))

        // The fraction counts microseconds, not milliseconds: .250 becomes 250,000 nanoseconds,
        // and encoding writes the same three digits back.
        assertEquals(Instant.fromEpochSeconds(10, 250_000), InstantWithMicroSerializer.fromJSON("\"10.250\""))
        assertEquals("\"10.250\"", InstantWithMicroSerializer.toJSON(Instant.fromEpochSeconds(10, 250_000)))
    }

    @Test
    fun colorsAndProfileIds() {
        assertEquals(0xFF8800, ColorAsStringSerializer.fromJSON("\"#FF8800\""))
        // A blank string decodes to -1 rather than failing.
        assertEquals(-1, ColorAsStringSerializer.fromJSON("\" \""))
        assertEquals("\"#0000ff\"", ColorAsStringSerializer.toJSON(255))

        assertEquals(TCMUserProfileDataSource.NONE, TCMUserProfileDataSource.serializer().fromJSON("\"\""))
        val ids = TCMUserProfileIds.serializer().fromJSON("""{"thub_user_id":"u1","people_user_id":"p1","mds_id":"m1"}""")
        assertEquals("p1", ids.getProfileUserId(TCMUserProfileDataSource.PEOPLE))
        // MDS reads the thub_user_id field. BREEZE has no field in this JSON, so it gives an empty
        // string.
        assertEquals("u1", ids.getProfileUserId(TCMUserProfileDataSource.MDS))
        assertEquals("", ids.getProfileUserId(TCMUserProfileDataSource.BREEZE))
    }
}
