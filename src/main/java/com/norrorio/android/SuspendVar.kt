package com.norrorio.android

/**
 * Mutable holder whose reads and writes may suspend.
 */
interface SuspendVar<T> {
    suspend fun get() : T
    suspend fun set(value: T)
}
