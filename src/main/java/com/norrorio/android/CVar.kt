package com.norrorio.android

/**
 * Coroutine form of Var: a current value whose changes are observed with [observe].
 */
interface CVar<T> : CObservable<T> {
    val value: T
}
