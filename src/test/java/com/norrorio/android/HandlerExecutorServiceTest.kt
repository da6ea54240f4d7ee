/*
 * Checks HandlerExecutorService scheduling on Robolectric's main Looper, where idleFor advances
 * the looper's clock and runs whatever falls due.
 */
package com.norrorio.android

import android.os.Handler
import android.os.Looper
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HandlerExecutorServiceTest {
    private val looper = Looper.getMainLooper()

    @Test
    fun delayedTasksRunOnTheHandlerAndCancelledOnesNever() {
        val executor = HandlerExecutorService(Handler(looper))
        var runs = 0
        val kept = executor.schedule(Callable { runs += 1; "done" }, 100, TimeUnit.MILLISECONDS)
        val cancelled = executor.schedule(Runnable { runs += 10 }, 100, TimeUnit.MILLISECONDS)

        // Only the Runnable is cancelled, before either task falls due.
        cancelled.cancel(false)
        // At 50 ms neither task is due, so nothing has run. The next 60 ms pass the 100 ms mark.
        // The callable adds 1 and the cancelled Runnable would have added 10, so runs == 1 shows
        // that only the callable ran.
        shadowOf(looper).idleFor(Duration.ofMillis(50))
        assertEquals(0, runs)
        assertFalse(kept.isDone)
        shadowOf(looper).idleFor(Duration.ofMillis(60))

        assertEquals(1, runs)
        assertEquals("done", kept.get())
        assertTrue(cancelled.isCancelled)
    }
}
