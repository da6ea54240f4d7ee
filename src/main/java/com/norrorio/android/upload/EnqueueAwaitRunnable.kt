/*
 * Runnable that passes a future's outcome to a suspended coroutine: a value resumes it,
 * cancellation cancels it, and any other failure resumes it with that failure.
 */
package com.norrorio.android.upload

import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

class EnqueueAwaitRunnable(
    private val cancellableContinuation: CancellableContinuation<Any?>,
    private val future: ListenableFuture<Any?>
) : Runnable {
    override fun run() {
        try {
            cancellableContinuation.resume(future.get())
        } catch (throwable: Throwable) {
            // Future.get wraps task failures in ExecutionException, so the cause is unwrapped to
            // give the original error; a throwable with no cause is passed on as is.
            val cause = throwable.cause ?: throwable
            if (throwable is CancellationException) {
                cancellableContinuation.cancel(cause)
            } else {
                cancellableContinuation.resumeWithException(cause)
            }
        }
    }
}
