/*
 * await suspends until a ListenableFuture completes, and ignoreUncaughtExceptions runs a block in
 * which a failing child coroutine is logged rather than cancelling the block.
 */
package com.norrorio.android

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.ExecutionException
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

suspend fun <T> ListenableFuture<T>.await(mayInterruptIfRunning: Boolean = false): T {
    try {
        // A finished future is read directly, so no callback is registered.
        if (isDone) {
            return get()
        }
    } catch (e: ExecutionException) {
        // unwrap original cause from ExecutionException
        throw (e.cause ?: e)
    }
    return suspendCancellableCoroutine { cont ->
        val callback = ContinuationCallback<T>(cont)
        // directExecutor resumes on whichever thread completes the future.
        Futures.addCallback(this, callback, MoreExecutors.directExecutor())
        cont.invokeOnCancellation {
            // Cancelling the coroutine cancels the future and detaches the callback, so the
            // future's later completion is ignored.
            cancel(mayInterruptIfRunning)
            callback.cont = null
        }
    }
}

suspend fun <T> ignoreUncaughtExceptions(
    logger: Logger? = null,
    block: suspend CoroutineScope.() -> T
): T = withContext(
    context = CoroutineExceptionHandler { _, exception ->
        logger?.warning("Ignoring uncaught exception: ${exception.message}")
    }
) {
    // supervisorScope keeps a failed child from cancelling its siblings; the handler above logs
    // that child's exception.
    supervisorScope { block() }
}
