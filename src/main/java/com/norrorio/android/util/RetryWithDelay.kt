/*
 * Retries failing work, pausing between tries for a time that a DelayAlgorithm picks from the
 * zero-based attempt count. The suspend function loops until one of three things happens: block
 * returns, the predicate rejects the error, or maxRetries retries are used up. The Flow version
 * builds on retryWhen and keeps its counter in an AtomicLong.
 */
package com.norrorio.android.util

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

suspend fun <T> retryWithDelay(
    delayAlgorithm: DelayAlgorithm = ExponentialDelayAlgorithm(),
    maxRetries: Long? = null,
    block: suspend () -> T,
    predicate: suspend (cause: Throwable) -> Boolean
): T {
    var attempts = 0L
    while (true) {
        try {
            return block()

        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {

            // With maxRetries 2, the failures at attempts 0 and 1 are delayed and retried, and the
            // third failure is rethrown.
            if (maxRetries != null && attempts >= maxRetries)
                throw cause

            if (predicate(cause)) {

                val delayMillis = delayAlgorithm.calculateDelayMillis(attempts)
                delay(delayMillis)

                attempts++
            } else {
                throw cause
            }
        }
    }
}

fun <T> Flow<T>.retryWithDelay(
    delayAlgorithm: DelayAlgorithm = ExponentialDelayAlgorithm(),
    predicate: suspend (cause: Throwable, attempt: Long) -> Boolean
): Flow<T> {
    // Shared by the retryWhen, onEach and onStart stages of the returned flow.
    val attempt = AtomicLong(0)

    return this
        .retryWhen { cause, _ ->
            val attemptCounter = attempt.getAndIncrement()
            val retry = predicate(cause, attemptCounter)
            if (retry) {
                val delayMillis = delayAlgorithm.calculateDelayMillis(attemptCounter)
                delay(delayMillis)
            }
            retry
        }
        .onEach {
            // A successful emission resets the retry counter
            attempt.set(0)
        }
        .onStart {
            // Each new collection starts with a fresh retry counter
            attempt.set(0)
        }
}
