/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss from one hour up, with an optional
 * leading minus sign.
 */
@file:JvmName("GetDurationStringKt")

package com.norrorio.android.ui.inbox.details.video

import java.util.Locale
import java.util.concurrent.TimeUnit

fun getDurationString(durationMs: Long, negativePrefix: Boolean): String {
    val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs)

    // For example, 3,725,000 ms gives 1 h, 62 min and 3725 s, which format as 01:02:05.
    return if (hours > 0) {
        String.format(Locale.getDefault(),
            "%s%02d:%02d:%02d", if (!negativePrefix) "" else "-", hours,
            minutes - TimeUnit.HOURS.toMinutes(hours),
            seconds - TimeUnit.MINUTES.toSeconds(minutes))
    } else {
        String.format(Locale.getDefault(),
            "%s%02d:%02d", if (!negativePrefix) "" else "-", minutes,
            seconds - TimeUnit.MINUTES.toSeconds(minutes))
    }
}
