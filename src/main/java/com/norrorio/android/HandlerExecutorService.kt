/*
 * Adapts an Android Handler to Guava's ListeningScheduledExecutorService, so submitted work runs
 * on the handler's thread. Immediate and delayed submissions both wrap the work in a
 * ListenableFutureTask and post it as a Message whose callback is that task. Delayed ones also
 * return a ScheduledTask, which reports the remaining delay and forwards every Future operation to
 * the wrapped task. A listener on each future removes the task's pending messages from the handler
 * queue when the future is cancelled. Periodic scheduling, bulk invocation and lifecycle calls
 * throw UnsupportedOperationException.
 */
package com.norrorio.android

import android.os.Handler
import android.os.Message
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListenableFutureTask
import com.google.common.util.concurrent.ListenableScheduledFuture
import com.google.common.util.concurrent.ListeningScheduledExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.Delayed
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Executor service that runs tasks on the given [Handler]; periodic scheduling,
 * bulk invocation and lifecycle methods are not supported.
 */
class HandlerExecutorService(private val handler: Handler) :
    ListeningScheduledExecutorService {
    /**
     * The cancel listener is attached before the message is sent. It uses the direct executor, so
     * the removal runs on the thread that cancels the future, or right away if the future is
     * already done.
     */
    private fun <T> send(task: ListenableFutureTask<T>) {
        Futures.addCallback(task, object : FutureCallback<T> {
            override fun onFailure(t: Throwable) {
                // Only cancellation removes the queued message; an exception thrown by the task
                // itself ends up in the future and needs no queue cleanup.
                if (t is CancellationException) {
                    handler.removeCallbacks(task)
                }
            }

            override fun onSuccess(result: T) {
            }
        }, MoreExecutors.directExecutor())
        // Message.obtain sets the handler as target and the task as callback, so the handler runs
        // the task itself when the message is dispatched.
        val message = Message.obtain(handler, task)
        message.obj = this
        handler.sendMessage(message)
    }

    /**
     * The delay reaches the handler as whole milliseconds, truncated: for example, 1500
     * microseconds becomes 1 ms and 999 microseconds becomes 0 ms. The returned ScheduledTask
     * still measures the exact nanosecond delay.
     */
    private fun <T> sendDelayed(
        task: ListenableFutureTask<T>, delay: Long, unit: TimeUnit
    ): ListenableScheduledFuture<T> {
        // The due time is fixed here, just before the message is queued, so getDelay counts from
        // slightly before the handler's own clock starts.
        val scheduledTask = ScheduledTask(task, delay, unit)
        Futures.addCallback(scheduledTask, object : FutureCallback<T> {
            override fun onFailure(t: Throwable) {
                if (t is CancellationException) {
                    handler.removeCallbacks(task)
                }
            }

            override fun onSuccess(result: T) {
            }
        }, MoreExecutors.directExecutor())
        // The posted callback is the plain task, not scheduledTask. The listener still fires on
        // cancel, because ScheduledTask.cancel and addListener delegate to the same task.
        val message = Message.obtain(handler, task)
        message.obj = this
        handler.sendMessageDelayed(message, unit.toMillis(delay))
        return scheduledTask
    }

    override fun schedule(
        command: Runnable, delay: Long, unit: TimeUnit
    ): ListenableScheduledFuture<*> {
        // A Runnable is wrapped with a null result, so get() on the returned future yields null
        // once the command finishes.
        return sendDelayed(ListenableFutureTask.create<Any?>(command, null), delay, unit)
    }

    override fun <V : Any?> schedule(
        callable: Callable<V>, delay: Long, unit: TimeUnit
    ): ListenableScheduledFuture<V> {
        return sendDelayed(ListenableFutureTask.create(callable), delay, unit)
    }

    override fun scheduleAtFixedRate(
        command: Runnable, initialDelay: Long, period: Long, unit: TimeUnit
    ): ListenableScheduledFuture<*> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun scheduleWithFixedDelay(
        command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit
    ): ListenableScheduledFuture<*> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun <T : Any?> submit(task: Callable<T>): ListenableFuture<T> {
        val future = ListenableFutureTask.create(task)
        send(future)
        return future
    }

    override fun <T : Any?> submit(task: Runnable, result: T): ListenableFuture<T> {
        val future = ListenableFutureTask.create(task, result)
        send(future)
        return future
    }

    override fun submit(task: Runnable): ListenableFuture<*> {
        val future = ListenableFutureTask.create(task, null)
        send(future)
        return future
    }

    override fun <T : Any?> invokeAll(tasks: MutableCollection<out Callable<T>>): MutableList<Future<T>> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T>>, timeout: Long, unit: TimeUnit
    ): MutableList<Future<T>> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun <T : Any?> invokeAny(tasks: MutableCollection<out Callable<T>>): T {
        throw UnsupportedOperationException("not implemented")
    }

    override fun <T : Any?> invokeAny(
        tasks: MutableCollection<out Callable<T>>, timeout: Long, unit: TimeUnit
    ): T {
        throw UnsupportedOperationException("not implemented")
    }

    override fun isTerminated(): Boolean {
        throw UnsupportedOperationException("not implemented")
    }

    override fun shutdown() {
        throw UnsupportedOperationException("not implemented")
    }

    override fun shutdownNow(): MutableList<Runnable> {
        throw UnsupportedOperationException("not implemented")
    }

    override fun isShutdown(): Boolean {
        throw UnsupportedOperationException("not implemented")
    }

    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean {
        throw UnsupportedOperationException("not implemented")
    }

    /**
     * Posts the command directly, with no future; a null command is ignored.
     */
    override fun execute(command: Runnable?) {
        if (command != null) {
            handler.post(command)
        }
    }

    /**
     * Wraps a ListenableFutureTask and delegates every Future and listener call to it, adding only
     * delay reporting and ordering based on a due time from the monotonic nanoTime clock.
     */
    class ScheduledTask<T>(
        private val source: ListenableFutureTask<T>, delay: Long, unit: TimeUnit
    ) : ListenableScheduledFuture<T>, Runnable {
        private val due: Long

        init {
            due = System.nanoTime() + unit.toNanos(delay)
        }

        /**
         * Compares remaining delays in nanoseconds without subtracting, so extreme values cannot
         * overflow. For example, delays of 5,000,000 ns and 2,000,000 ns give 1.
         */
        override fun compareTo(other: Delayed): Int {
            val unit: TimeUnit = TimeUnit.NANOSECONDS
            val left: Long = getDelay(unit)
            val right: Long = other.getDelay(unit)
            return if (left < right) -1 else if (left > right) 1 else 0
        }

        override fun getDelay(unit: TimeUnit): Long {
            // Becomes negative once the due time has passed. For example, due 2 s after creation
            // and queried 0.5 s later in MILLISECONDS gives 1500; convert truncates any fraction.
            return unit.convert(due - System.nanoTime(), TimeUnit.NANOSECONDS)
        }

        override fun addListener(listener: Runnable, executor: Executor) {
            source.addListener(listener, executor)
        }

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            return source.cancel(mayInterruptIfRunning)
        }

        @Throws(ExecutionException::class, InterruptedException::class)
        override fun get(): T? {
            return source.get()
        }

        @Throws(ExecutionException::class, InterruptedException::class, TimeoutException::class)
        override fun get(timeout: Long, unit: TimeUnit): T? {
            return source.get(timeout, unit)
        }

        override fun isCancelled(): Boolean {
            return source.isCancelled
        }

        override fun isDone(): Boolean {
            return source.isDone
        }

        /**
         * Runs the wrapped task; the handler path posts the wrapped task directly rather than this
         * wrapper.
         */
        override fun run() {
            source.run()
        }
    }
}
