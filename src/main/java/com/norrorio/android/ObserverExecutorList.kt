/*
 * Keeps callbacks keyed by id, each optionally bound to an Executor; invokeAll calls the ones with
 * no executor immediately and posts the rest to their executor.
 */
package com.norrorio.android

import java.util.concurrent.Executor

public class ObserverExecutorList<T> {

  private val list = ArrayList<Observer<T>>()

  public fun add(id: Any, executor: Executor? = null, callback: (T) -> Unit) {
    list.add(Observer(id, executor, callback))
  }

  public fun remove(id: Any) {
    list.removeAll { observer ->
      if (observer.id === id) {
        // Nulling the callback stops tasks already queued on an executor from running it.
        observer.callback = null
        true
      } else {
        false
      }
    }
  }

  public fun invokeAll(item: T) {
    list.toTypedArray().forEach { observer ->
      if (observer.executor == null) observer.callback?.invoke(item)
      else observer.executor.execute { observer.callback?.invoke(item) }
    }
  }

  internal class Observer<T>(
    val id: Any,
    val executor: Executor?,
    var callback: ((T) -> Unit)?
  )
}
