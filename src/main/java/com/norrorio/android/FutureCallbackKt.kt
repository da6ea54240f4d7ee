/*
 * Lets Kotlin attach a Guava callback to a future in one call; JvmName fixes the class name Java
 * callers see.
 */
@file:JvmName("FutureCallbackKt")

package com.norrorio.android

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

/**
 * Adds [callback] to the [ListenableFuture].
 * Convenience extensions for [Futures.addCallback] in Kotlin.
 */
fun <T> ListenableFuture<T>.addCallback(
    callback: FutureCallback<T>,
    executor: Executor = MoreExecutors.directExecutor(),
) {
    // By default the callback runs directly on whichever thread completes the future.
    Futures.addCallback(this, callback, executor)
}
