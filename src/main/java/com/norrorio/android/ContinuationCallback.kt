/*
 * Adapts a Guava FutureCallback to a coroutine continuation, resuming it with the result or the
 * failure.
 */
package com.norrorio.android

import com.google.common.util.concurrent.FutureCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Nulled on cancellation so that a later callback resumes nothing.
 */
internal class ContinuationCallback<T>(@Volatile @JvmField var cont: Continuation<T>?): FutureCallback<T> {
    override fun onSuccess(result: T) {
        cont?.resume(result)
    }

    override fun onFailure(t: Throwable) {
        cont?.resumeWithException(t)
    }
}
