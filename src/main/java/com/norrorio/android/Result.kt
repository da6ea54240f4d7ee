/*
 * Sealed two-case result; then runs the next step on Ok and returns an Err recast but unchanged.
 */
package com.norrorio.android

sealed class Result<out T, out E> {

    fun unwrap() : T {
        return (this as Ok<T, E>).result
    }

    fun expect(description: String) : T {
        // A non-Ok value throws IllegalStateException with description.
        return (this as? Ok<T, E> ?: throw IllegalStateException(description)).result
    }

    fun <R> then(block: (T) -> Result<@UnsafeVariance R, @UnsafeVariance E>): Result<R, E> {
        return when (this) {
            is Ok -> block(result)
            is Err -> this as Result<R, E>
        }
    }
}
