/*
 * Holds a value and synchronously calls each observer, keyed by owner, whenever the value is
 * assigned. The notification loop keeps its position in fields that unregisterObservers adjusts,
 * so observers can be removed mid-loop without skipping or overrunning entries.
 */
package com.norrorio.android

class MutableVar<T>(initialValue: T) : Var<T> {

  private val observers = arrayListOf<Pair<Any, (T) -> Unit>>()
  val observerCount: Int
    get() = observers.size
  override var value: T = initialValue
    set(value) {
      field = value
      iterating = true
      // Observers added during this pass wait for the next assignment.
      iteratingStopIndex = observers.size
      iteratingIndex = 0
      while (iteratingIndex < iteratingStopIndex) {
        observers[iteratingIndex].second(value)
        // An observer's nested assignment clears iterating, cutting this outer pass short.
        if (!iterating) break
        iteratingIndex++
      }
      iterating = false
    }
  private var iterating = false
  private var iteratingStopIndex = 0
  private var iteratingIndex = 0

  override fun observe(owner: Any, observer: (T) -> Unit) {
    observers.add(owner to observer)
    observer(value)
  }

  override fun unregisterObservers(owner: Any) {
    var i = 0
    while (i < observers.size) {
      if (observers[i].first == owner) {
        observers.removeAt(i)
        // Keep a running notification loop from reading past the shrunken list
        if (iterating) {
          iteratingStopIndex--
          if (i <= iteratingIndex) iteratingIndex--
        }
      } else {
        i++
      }
    }
  }
}
