package com.norrorio.android

/**
 * A wrapper that holds either a successful value ([Ok]) or a thrown [Throwable] ([Error]).
 * To rethrow the error, please use [okOrThrow] or [throwIfError].
 */
sealed class Failable<out T> {
    val isOk: Boolean
        get() = this is Ok

    val isError: Boolean
        get() = this is Error

    /**
     * Rethrows the same Throwable instance that wrap() caught.
     */
    fun okOrThrow(): T {
        return when (this) {
            is Ok -> this.value
            is Error -> throw this.throwable
        }
    }

    fun throwIfError() {
        if (this is Error) {
            throw this.throwable
        }
    }

    /**
     * Ok may hold null when T is nullable.
     */
    class Ok<T>(
        val value: T,
    ) : Failable<T>()

    class Error<T>(
        val throwable: Throwable,
    ) : Failable<T>()

    companion object {

        /**
         * Catches every Throwable, Errors included, and turns it into an Error value.
         */
        fun <T> wrap(block: () -> T): Failable<T> = try {
            Ok(block())
        } catch (t: Throwable) {
            Error(t)
        }
    }
}
