/*
 * Checks that getRelativeZonedDateTimeString, for a time a month ahead, gives the short date and
 * short time joined by ", ", with one Date from DateUtils.toDate feeding both expected parts.
 */
package com.vallenor.library.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZonedDateTime

/** The day label before a time, as the chat lists and rooms show it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateUtilsTest {
    @Test
    fun aTimeAMonthAwayShowsItsDateNotToday() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // A month ahead keeps the time off today, whatever the clock reads when the test runs.
        val inAMonth = ZonedDateTime.now().plusMonths(1)
        val date = DateUtils.toDate(inAMonth)
        assertEquals(
            "${DateUtils.formatShortDate(context, date)}, ${DateUtils.formatShortTime(context, date)}",
            DateUtils.getRelativeZonedDateTimeString(context, inAMonth)
        )
    }
}
