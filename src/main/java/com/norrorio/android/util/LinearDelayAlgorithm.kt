/*
 * Delay is constantMillis + increaseMillis * (attempt + 1), capped at maxMillis; the defaults give
 * 1000 for attempt 0 and 3000 for attempt 2.
 */
package com.norrorio.android.util

import kotlin.ranges.coerceAtMost

class LinearDelayAlgorithm(
    private val constantMillis: Long = 0,
    private val increaseMillis: Long = 1000,
    private val maxMillis: Long = Long.MAX_VALUE,
) : DelayAlgorithm {

    override fun calculateDelayMillis(attempt: Long): Long {
        val result = constantMillis + increaseMillis * (attempt + 1)
        return when {
            result >= 0 -> result.coerceAtMost(maxMillis)
            else -> maxMillis
        }
    }
}
