/*
 * Parses ISO zoned date-time strings into Dates and formats Dates, epoch millis and the zone
 * offset. Every pattern-based format goes through one shared SimpleDateFormat, so formatToLongDate
 * and formatWithPattern callers all lock on it.
 */
package com.norrorio.android.util

import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object DateFormatter {
    private val outputLongFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).apply {
        timeZone = TimeZone.getDefault()
    }

    fun parse(input: String): Date? =
        DateTimeFormatter.ISO_ZONED_DATE_TIME.parse(input, ZonedDateTime::from)
            .let { Date.from(it.toInstant()) }

    fun formatToLongDate(utcDateTime: String): String {
        val date = parse(utcDateTime) ?: error("Failed to parse date")
        return formatWithPattern(date, "dd.MM.yyyy HH:mm")
    }

    fun formatToMillisecondDate(utcDateTime: String): Long {
        val date = parse(utcDateTime) ?: error("Failed to parse date")
        return date.time
    }

    /**
     * SimpleDateFormat isn't thread-safe and applyPattern changes shared state, so setting the
     * pattern and formatting happen under one lock; the pattern stays applied until the next call.
     */
    fun formatWithPattern(utcDateTime: Date, pattern: String = "dd.MM.yyyy HH:mm"): String = synchronized(outputLongFormat) {
        outputLongFormat.applyPattern(pattern)
        outputLongFormat.format(utcDateTime)
    }

    /**
     * The offset is in milliseconds for the current instant, so daylight saving applies; e.g.
     * -16200000 gives hours 4 and minutes 30, printed as "-04:30".
     */
    fun formatTimezoneOffset(tz: TimeZone = TimeZone.getDefault()): String {
        val offset = tz.getOffset(Calendar.getInstance(tz).timeInMillis)
        val formattedOffset = String.format(
            "%02d:%02d",
            abs(offset / 3600000), abs((offset / 60000) % 60)
        )
        return (if (offset >= 0) "+" else "-") + formattedOffset
    }
}
