/*
 * Wraps a DB so that execute runs an Operation against it and then publishes each returned Change
 * to the registered observers before returning the list. begin, success and end expose the DB's
 * non-exclusive transaction, and inTransaction pairs these calls. Registering observers,
 * publishing and close all lock the same monitor, so callbacks never run at the same time as add,
 * remove or clear.
 */
package com.norrorio.android.db

import android.content.Context
import com.norrorio.android.ObserverList
import com.norrorio.android.db.operations.Operation
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.err
import com.norrorio.android.logging.Analytics
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class Manager(
  private val db: DB,
  private val coroutineContext: CoroutineContext,
): Closeable {

  private val observers = ObserverList<Change>()

  @Synchronized
  fun addObserver(id: Any, callback: (Change) -> Unit) {
    observers.add(id, callback)
  }

  @Synchronized
  fun removeObservers(id: Any) {
    observers.remove(id)
  }

  fun execute(operation: Operation): List<Change> {
    val thread = Thread.currentThread()
    // Only a thread named exactly "db" counts; any other thread still executes the operation, but
    // a warning is logged first.
    val isInDbThread = thread.name == "db"
    if (isInDbThread) {
      log.info("Executing operation: $operation")
    } else {
      log.warning("Executing operation in wrong thread (${thread.name}): $operation")
    }
    try {
      val changes = operation.execute(db)
      // operation.execute runs outside the lock, and only the publishing step holds it.
      synchronized(this) {
        changes.forEach {
          log.info("Publishing change: $it")
          observers.invokeAll(it)
        }
      }
      return changes
    } catch (defect: Throwable) {
      log.err("Failed to execute db operation.", defect)
      // A failure in the operation or in any observer callback is logged and then rethrown
      // unchanged.
      throw defect
    } finally {
      log.info("Completed operation: $operation")
    }
  }

  fun begin() {
    db.beginTransactionNonExclusive()
  }

  fun end() {
    db.endTransaction()
  }

  fun success() {
    db.setTransactionSuccessful()
  }

  /**
   * end() runs even when block throws, so begin and end stay paired; only a block that returns
   * marks the transaction successful.
   */
  inline fun <T> inTransaction(block: () -> T): T {
    begin()
    try {
      return block().also { success() }
    } finally {
      end()
    }
  }

  fun query(query: String, vararg args: Any): Cursor = db.query(query, *args)
  fun queryLong(query: String, vararg args: Any): Long = db.queryLong(query, *args)

  @Synchronized
  override fun close() {
    // Clearing the observers means no earlier callback is notified after close.
    db.close()
    observers.clear()
  }

  companion object {
    fun create(
      context: Context,
      name: String,
      coroutineContext: CoroutineContext,
      analytics: Analytics,
      dataStoreManager: DataStoreManager,
      version: Int = 31
    ): Manager = createManager(context, name, coroutineContext, version, analytics, dataStoreManager)
  }
}
