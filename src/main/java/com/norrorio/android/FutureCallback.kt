package com.norrorio.android

import java.util.concurrent.CancellationException

/**
 * Simplified Guava [com.google.common.util.concurrent.FutureCallback] with automatic logic of
 * [onFailure] that distinguishes between [cancel] and [error] states.
 */
abstract class FutureCallback<T> : com.google.common.util.concurrent.FutureCallback<T> {

    final override fun onSuccess(result: T?) {
        // A future that completes with null throws NullPointerException here, so T must not be
        // nullable.
        success(result!!)
    }

    final override fun onFailure(t: Throwable?) {
        // Cancellation goes to cancel(); every other failure goes to error().
        when (t) {
            is CancellationException -> cancel()
            else -> error(t!!)
        }
    }

    open fun success(result: T) {}

    open fun error(t: Throwable) {}

    open fun cancel() {}
}
