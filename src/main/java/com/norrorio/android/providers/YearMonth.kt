/*
 * Holds a year and month used as a timeline search key.
 */
package com.norrorio.android.providers

data class YearMonth(val year: Int, val month: Int)
