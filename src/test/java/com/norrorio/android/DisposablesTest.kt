/*
 * Tests Disposables trees. Disposing a parent disposes its children. A child cancels its futures
 * that are not yet done, leaves completed ones alone and runs its Runnables once. Anything added
 * after disposal is released at once.
 */
package com.norrorio.android

import com.google.common.util.concurrent.SettableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DisposablesTest {
    @Test
    fun disposeReleasesChildrenAndLaterAdditionsAtOnce() {
        val parent = Disposables()
        val child = parent.createChild()
        val pending = SettableFuture.create<Unit>()
        val done = SettableFuture.create<Unit>()
        var runs = 0
        child.add(pending)
        child.add(done)
        child.add(Runnable { runs++ })
        done.set(Unit)

        parent.dispose()

        assertTrue(pending.isCancelled)
        // done was already set, so it stays completed rather than cancelled.
        assertFalse(done.isCancelled)
        assertEquals(1, runs)
        assertTrue(child.isDisposed)
        val late = SettableFuture.create<Unit>()
        child.add(late)
        assertTrue(late.isCancelled)
    }

    @Test
    fun disposedChildLeavesItsParentAndClearKeepsParentUsable() {
        val parent = Disposables()
        // A child disposed on its own removes itself from the parent, leaving the parent empty.
        parent.createChild().dispose()
        assertTrue(parent.isEmpty())

        var runs = 0
        parent.add(Runnable { runs++ })
        // clear runs the registered Runnable, so runs becomes 1. The parent stays usable, and the
        // next Runnable is kept without running.
        parent.clear()
        parent.add(Runnable { runs++ })
        assertEquals(1, runs)
        assertFalse(parent.isEmpty())
    }
}
