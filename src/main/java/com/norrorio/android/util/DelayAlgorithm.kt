package com.norrorio.android.util

/**
 * Return a delay in milliseconds based on the number of attempts made.
 *
 * @param attempt Zero-indexed attempt number.
 */
interface DelayAlgorithm {
    /**
     * The implementations here never return negative delays; overflow yields their maximum.
     */
    fun calculateDelayMillis(attempt: Long): Long
}
