/*
 * Holds callbacks keyed by id with equality-based removal; invokeAll iterates a copy, so callbacks
 * may add or remove entries during dispatch.
 */
package com.norrorio.android

public class ObserverList<T> {

  private val list = ArrayList<Observer<T>>()

  public fun add(id: Any, callback: (T) -> Unit) {
    list.add(Observer(id, callback))
  }

  public fun remove(id: Any) {
    list.removeAll { it.id == id }
  }

  public fun invokeAll(item: T) {
    list.toList().forEach { it.callback.invoke(item) }
  }

  public fun clear() {
    list.clear()
  }

  internal class Observer<T>(
    val id: Any,
    var callback: (T) -> Unit
  )
}
