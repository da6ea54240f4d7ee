/*
 * Checks DateUtils' RFC 3339 handling. Parsing applies the written offset, and formatting writes
 * the instant in the calendar's own zone, with milliseconds only when they are non-zero.
 */
package com.norrorio.android

import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {
    private fun utc(millis: Long) =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = millis }

    @Test
    fun parsesOffsetsAndFormatsInTheCalendarsZone() {
        val millis = DateUtils.parseRfc3339("2020-01-02T03:04:05.006+05:30")

        // 03:04:05.006 at +05:30 is 21:34:05.006 UTC on the previous day, which is 1577836800 s
        // plus 77645 s, plus 6 ms.
        assertEquals(1577914445006L, millis)
        assertEquals("2020-01-01T21:34:05.006Z", DateUtils.formatRfc3339(utc(millis)))
        val tehran = Calendar.getInstance(TimeZone.getTimeZone("GMT-03:30")).apply { timeInMillis = millis }
        // The same instant at -03:30 is 18:04:05.006 on 1 January.
        assertEquals("2020-01-01T18:04:05.006-03:30", DateUtils.formatRfc3339(tehran))
    }

    @Test
    fun wholeSecondsHaveNoFraction() {
        assertEquals("2020-01-01T00:00:00Z", DateUtils.formatRfc3339(utc(DateUtils.parseRfc3339("2020-01-01T00:00:00Z"))))
    }
}
