/*
 * Callback that cancels the wrapped future, without interrupting a running task, whatever cause it
 * gets.
 */
package com.norrorio.android.upload

import com.google.common.util.concurrent.ListenableFuture

class EnqueueAwaitCancellation(
    private val future: ListenableFuture<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        future.cancel(false)
    }
}
