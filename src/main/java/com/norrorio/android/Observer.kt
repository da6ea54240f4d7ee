/*
 * Records every Observable it subscribes to through its observe extension, so close can unregister
 * itself from all of them at once.
 */
package com.norrorio.android

import java.io.Closeable

class Observer : Closeable {
  companion object {
    fun create(block: Observer.() -> Unit): Observer = Observer().also(block)
  }

  private val vars = linkedSetOf<Observable<*>>()

  fun <T> Observable<T>.observe(observer: (T) -> Unit) {
    vars.add(this)
    observe(this@Observer, observer)
  }

  override fun close() {
    vars.forEach { it.unregisterObservers(this) }
  }
}
