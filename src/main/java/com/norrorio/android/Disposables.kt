package com.norrorio.android

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.atomic.AtomicReference

/**
 * A class for keeping track of [ListenableFuture]s, [Disposables] or [Runnable]s, and releasing
 * their resources when [dispose] is called.
 *
 * All operations on this class are thread-safe.
 *
 * Disposables can be arranged in a tree hierarchical structure - upon [dispose], all children
 * are disposed as well.
 *
 * A disposed instance can't be reused; anything added to it afterwards is disposed immediately.
 * To clear the contents of this list while keeping it usable, please use [clear] instead.
 */
class Disposables(private val parent: Disposables? = null) {

    /**
     * Null marks a disposed instance. clear() swaps in a fresh list instead of emptying this one,
     * so a disposal pass never sees the list change under it.
     */
    private val list = AtomicReference<List<Any>?>(listOf())

    fun createChild(): Disposables {
        val child = Disposables(parent = this)
        add(child)
        return child
    }

    fun add(future: ListenableFuture<*>) {
        // A false result is treated as "already disposed": the future is cancelled at once rather
        // than tracked.
        if (list.add(future)) {
            // Drops the future from the list once it completes, so finished futures are not held
            // or cancelled later. The direct executor runs this removal on the completing thread.
            Futures.addCallback(
                future,
                object : FutureCallback<Any?> {
                    override fun onFailure(t: Throwable) {
                        list.remove(future)
                    }

                    override fun onSuccess(result: Any?) {
                        list.remove(future)
                    }
                },
                MoreExecutors.directExecutor(),
            )
        } else {
            future.cancel(true)
        }
    }

    fun add(disposables: Disposables) {
        if (!list.add(disposables)) {
            disposables.dispose()
        }
    }

    fun add(callback: Runnable) {
        if (!list.add(callback)) {
            callback.run()
        }
    }

    /**
     * A disposed instance has no list and reports empty.
     */
    fun isEmpty(): Boolean = list.get().orEmpty().isEmpty()

    fun clear() {
        while (true) {
            // Does nothing on a disposed instance; it stays disposed.
            val currentList = list.get() ?: return
            // Retries if another thread swapped the list in between. The old list is disposed only
            // by the thread whose swap succeeded.
            if (list.compareAndSet(currentList, listOf())) {
                disposeList(currentList)
                break
            }
        }
    }

    fun dispose() {
        // getAndSet makes only the first dispose() call release the contents; later calls are
        // no-ops.
        list.getAndSet(null)?.also { currentList ->
            disposeList(currentList)
            // Detaches from the parent's list so the parent stops holding this child once it is
            // disposed.
            parent?.list?.remove(this)
        }
    }

    val isDisposed: Boolean
        get() = list.get() == null

    private fun disposeList(list: List<*>) {
        for (element in list) {
            when (element) {
                is ListenableFuture<*> -> element.cancel(true)
                is Disposables -> element.dispose()
                is Runnable -> element.run()
                else -> error("unrecognized disposable: $element")
            }
        }
    }
}
