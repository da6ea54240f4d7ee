/*
 * Implements a coroutine reader-writer lock where readers share the write mutex, taken by the
 * first reader and freed by the last, while a writer holds it alone. Write blocks record the lock
 * in the coroutine context, so nested calls skip relocking.
 */
package com.norrorio.shared.util

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class RWMutex {
  suspend fun <T> withReadLock(block: suspend () -> T): T {
    // Inside this lock's own write block the write mutex is already held, so the block runs
    // directly.
    if (currentCoroutineContext()[RWMutexes]?.mutexes?.contains(this) == true) return block()
    readLock()
    try {
      return block()
    } finally {
      // NonCancellable lets the release finish even after cancellation, keeping the reader count
      // balanced.
      withContext(NonCancellable) {
        readUnlock()
      }
    }
  }

  suspend fun <T> withWriteLock(block: suspend () -> T): T {
    val mutexes = currentCoroutineContext()[RWMutexes]?.mutexes ?: setOf()
    if (this in mutexes) return block()
    writeLock()
    return try {
      withContext(RWMutexes(mutexes + this)) { block() }
    } finally {
      writeUnlock()
    }
  }

  private val readMutex = Mutex()
  private val writeMutex = Mutex()
  private var readers = 0

  private suspend fun readLock() {
    readMutex.withLock {
      if (readers == 0) {
        writeMutex.lock()
      }
      readers++
    }
  }

  internal suspend fun readUnlock() {
    readMutex.withLock {
      readers--
      if (readers == 0) {
        writeMutex.unlock()
      }
    }
  }

  private suspend fun writeLock() {
    writeMutex.lock()
  }

  private fun writeUnlock() {
    writeMutex.unlock()
  }

  private class RWMutexes(val mutexes: Set<RWMutex>) : AbstractCoroutineContextElement(RWMutexes) {
    companion object Key : CoroutineContext.Key<RWMutexes>
  }
}
