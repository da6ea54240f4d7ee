/*
 * Error branch of Result, carrying a failure value of type E.
 */
package com.norrorio.android

data class Err<T, E>(val error: E) : Result<T, E>()
