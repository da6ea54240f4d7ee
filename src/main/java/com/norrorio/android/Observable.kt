/*
 * Contract for pushing values to observers grouped by an owner for bulk removal.
 */
package com.norrorio.android

interface Observable<T> {
  fun observe(owner: Any, observer: (T) -> Unit)
  fun unregisterObservers(owner: Any)
}
