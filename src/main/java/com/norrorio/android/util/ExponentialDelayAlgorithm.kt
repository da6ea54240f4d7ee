/*
 * Delay is constantMillis + baseIncreaseMillis * factor^attempt, capped at maxMillis; with the
 * defaults, attempt 0 gives 1000 and attempt 3 gives 8000.
 */
package com.norrorio.android.util

import kotlin.math.pow
import kotlin.ranges.coerceAtMost

class ExponentialDelayAlgorithm(
    private val constantMillis: Long = 0,
    private val baseIncreaseMillis: Long = 1000,
    private val factor: Double = 2.0,
    private val maxMillis: Long = Long.MAX_VALUE,
) : DelayAlgorithm {

    override fun calculateDelayMillis(attempt: Long): Long {
        val delay = baseIncreaseMillis * factor.pow(attempt.toDouble())
        val result = constantMillis + delay.toLong()
        return when {
            // Huge doubles convert to Long.MAX_VALUE, and adding constantMillis can wrap negative;
            // that maps to maxMillis.
            result < 0 -> maxMillis
            else -> result.coerceAtMost(maxMillis)
        }
    }
}
