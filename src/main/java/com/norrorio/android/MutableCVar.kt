/*
 * Keeps a value in a conflated broadcast channel: writes send into it, reads take the latest
 * element from a throwaway subscription, and observe streams each value to a suspending observer.
 */
package com.norrorio.android

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlin.reflect.KProperty

class MutableCVar<T>(initialValue: T) : CVar<T> {

  private val channel = BroadcastChannel<T>(Channel.CONFLATED)

  override var value: T
    get() {
      // A fresh subscription to the conflated channel yields the latest value
      val channel = channel.openSubscription()
      return try {
        channel.tryReceive().getOrNull() as T
      } finally {
        channel.cancel()
      }
    }
    set(value) {
      // A conflated channel replaces any unread element, so this send does not wait.
      channel.trySend(value)
    }

  init {
    this.value = initialValue
  }

  override suspend fun observe(observer: suspend (T) -> Unit) {
    val channel = channel.openSubscription()
    try {
      // Runs until cancelled, starting from the current value and then each later one.
      for (e in channel) observer(e)
    } finally {
      channel.cancel()
    }
  }

  inline operator fun getValue(thisRef: Any, property: KProperty<*>): T = value

  inline operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
    this.value = value
  }
}
