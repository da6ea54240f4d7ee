/*
 * Success variant of Result holding the produced value of type T.
 */
package com.norrorio.android

data class Ok<T, E>(val result: T) : Result<T, E>()
