/*
 * Tests two coroutine helpers under runTest's virtual clock. The first is MutableCVar, whose
 * observe delivers the current value and then each change, while observeWithoutCurrent delivers
 * only changes. The second is rateLimitedAction, which runs one call and then, after a pause, only
 * the latest of the calls that arrived meanwhile.
 */
package com.norrorio.android

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Under Robolectric: runTest looks up android.os.Build, which only the sandbox can initialise.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@OptIn(ExperimentalCoroutinesApi::class)
class CoroutineHelpersTest {
    @Test
    fun cvarObserversSkipTheCurrentValueOnlyWhenAsked() = runTest {
        val cvar = MutableCVar(1)
        val all = mutableListOf<Int>()
        val changes = mutableListOf<Int>()
        // Unconfined dispatchers start both collectors at once, so each is subscribed before the
        // first set and receives 2 and 3 as they are assigned.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { cvar.observe { all += it } }
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { cvar.observeWithoutCurrent { changes += it } }

        cvar.value = 2
        cvar.value = 3

        assertEquals(listOf(1, 2, 3), all)
        assertEquals(listOf(2, 3), changes)
        assertEquals(3, cvar.value)
    }

    @Test
    fun rateLimitedActionRunsOnlyTheLatestCallAfterEachPause() = runTest {
        val seen = mutableListOf<String>()
        // Trace with a 100 ms pause: "a" runs at t=0. "b" and "c" arrive during the pause, so at
        // t=50 only "a" is seen. By t=110 the pause has ended, and only "c", the latest, runs
        // while "b" is dropped.
        val next = backgroundScope.rateLimitedAction<String>(100) { seen += it }

        next("a")
        runCurrent()
        next("b")
        next("c")
        advanceTimeBy(50)
        runCurrent()
        assertEquals(listOf("a"), seen)
        advanceTimeBy(60)
        runCurrent()
        assertEquals(listOf("a", "c"), seen)
    }
}
