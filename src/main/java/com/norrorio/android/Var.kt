/*
 * Observable that also exposes its current value for direct reads.
 */
package com.norrorio.android

interface Var<T> : Observable<T> {
    val value : T

    override fun observe(owner: Any, observer: (T) -> Unit)

    override fun unregisterObservers(owner: Any)
}
