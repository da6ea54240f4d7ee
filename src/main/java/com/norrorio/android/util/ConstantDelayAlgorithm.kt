package com.norrorio.android.util

/**
 * An algorithm that always gives the same delay.
 */
internal class ConstantDelayAlgorithm(
    private val constantMillis: Long = 5000
) : DelayAlgorithm {
    /**
     * Attempt is ignored; every retry waits constantMillis, 5000 by default.
     */
    override fun calculateDelayMillis(attempt: Long): Long = constantMillis
}
