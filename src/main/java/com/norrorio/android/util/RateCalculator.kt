/*
 * Accumulates amounts between ticks. Each tick drains the two atomic counters that add and
 * addSilent feed, adds both to total, and stores the plain amount in a ring buffer of maxTicks
 * slots whose mean avg() returns.
 */
package com.norrorio.android.util

import java.util.concurrent.atomic.AtomicLong

class RateCalculator(private val maxTicks: Int) {
    var total: Long = 0
        private set

    private var insertIndex = 0
    private val data: MutableList<Long> = ArrayList()
    private val currentAmount = AtomicLong()
    private val currentAmountSilent = AtomicLong()

    fun tick() {
        // getAndSet(0) reads and clears in one step, so an add that races with tick is counted in
        // exactly one tick.
        val amount: Long = currentAmount.getAndSet(0)
        val amountSilent: Long = currentAmountSilent.getAndSet(0)

        total += amount + amountSilent

        // Ring buffer of per-tick amounts; silent amounts only count towards the total
        when {
            data.size > insertIndex -> {
                data[insertIndex] = amount
            }
            else -> {
                data.add(amount)
            }
        }

        insertIndex += 1

        // Wraps to overwrite the oldest slot: with maxTicks 3, slots 0, 1 and 2 fill, then slot 0
        // is replaced.
        if (insertIndex == maxTicks) {
            insertIndex = 0
        }
    }

    fun add(amount: Long) {
        currentAmount.addAndGet(amount)
    }

    fun addSilent(amount: Long) {
        currentAmountSilent.addAndGet(amount)
    }

    fun avg(): Double {
        // Averages only the ticks recorded so far, so amounts 4 and 6 give 5.0.
        return if (data.isEmpty()) 0.0 else data.sum().toDouble() / data.size
    }

    init {
        if (maxTicks < 0) throw IllegalArgumentException("negative maxTicks")
    }
}
