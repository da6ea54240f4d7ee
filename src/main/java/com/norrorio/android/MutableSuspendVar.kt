/*
 * Stores a value in a plain field behind suspending get and set.
 */
package com.norrorio.android

class MutableSuspendVar<T>(
  initialValue: T
) : SuspendVar<T> {

  private var _value: T = initialValue

  override suspend fun get(): T = _value

  override suspend fun set(value: T) {
    _value = value
  }
}
