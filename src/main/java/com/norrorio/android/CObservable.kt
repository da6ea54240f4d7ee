/*
 * Lets a caller observe values of T with a suspending callback.
 */
package com.norrorio.android

interface CObservable<T> {
    suspend fun observe(observer: suspend (T) -> Unit)
}
