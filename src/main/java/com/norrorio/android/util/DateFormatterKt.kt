/*
 * String extensions that format an ISO zoned date-time through DateFormatter or through a
 * PrettyDateFormatter built anew for the locale on each call.
 */
@file:JvmName("DateFormatterKt")

package com.norrorio.android.util

import java.util.Locale

fun String.toLongDate(): String {
    return DateFormatter.formatToLongDate(this)
}

fun String.toPrettyDate(locale: Locale = Locale.getDefault()): String {
    return PrettyDateFormatter(locale).formatToPrettyDate(this)
}

fun String.toPrettyDatePastOnly(locale: Locale = Locale.getDefault()): String {
    return PrettyDateFormatter(locale).formatToPrettyDatePastOnly(this)
}
