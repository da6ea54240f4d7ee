/*
 * Turns ISO zoned date-times into relative phrases and second counts into duration text, both
 * through PrettyTime for the given locale. Date strings go through DateFormatter.parse, while
 * durations either build PrettyTime units directly or measure a span from the epoch.
 */
package com.norrorio.android.util

import java.util.Date
import java.util.Locale
import org.ocpsoft.prettytime.PrettyTime
import org.ocpsoft.prettytime.impl.DurationImpl
import org.ocpsoft.prettytime.units.Minute
import org.ocpsoft.prettytime.units.Second

class PrettyDateFormatter(private val locale: Locale) {

    /**
     * One PrettyTime per instance serves both date methods, measuring against the current time at
     * each call.
     */
    private var outputPrettyFormat: PrettyTime = PrettyTime(this.locale)

    fun formatToPrettyDate(utcDateTime: String): String {
        return DateFormatter.parse(utcDateTime)?.let {
            outputPrettyFormat.format(it)
        } ?: utcDateTime
    }

    /**
     * Shows "just now" when date-time is in the future
     */
    fun formatToPrettyDatePastOnly(utcDateTime: String): String {
        return DateFormatter.parse(utcDateTime)
            .let { date ->
                if (date?.after(Date()) == true) {
                    // One second before now keeps the phrase in the past tense rather than a
                    // future one.
                    Date.from(Date().toInstant().minusSeconds(1))
                } else {
                    date
                }
            }
            ?.let {
                outputPrettyFormat.format(it)
            } ?: utcDateTime
    }

    fun formatToPrettyDuration(seconds: Long): String {
        // Under a minute, a seconds duration with zero delta is formatted by the seconds unit's
        // own format.
        return if (seconds < 60) {
            DurationImpl().apply {
                quantity = seconds
                unit = Second()
                delta = 0
            }.let { duration ->
                return PrettyTime(locale)
                    .getFormat(Second())
                    .format(duration)
            }
        } else if (seconds == 60L) {
            // Exactly 60 is shown as one minute instead of going through the precise breakdown.
            DurationImpl().apply {
                quantity = 1
                unit = Minute()
                delta = 0
            }.let { duration ->
                return PrettyTime(locale)
                    .getFormat(Minute())
                    .format(duration)
            }
        } else {
            // Beyond a minute, the span between the epoch and seconds*1000 is split across units
            // unrounded, so 90 yields one minute plus thirty seconds.
            PrettyTime(Date(seconds * 1000), locale)
                .calculatePreciseDuration(Date(0))
                .let { PrettyTime(locale).formatDurationUnrounded(it) }
        }
    }
}
