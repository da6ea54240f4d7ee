/*
 * consume and toList drain an iterator inside use, so it is closed even when iteration throws, and
 * asCloseable wraps any Iterator with an optional close action.
 */
package com.norrorio.android

fun <T> emptyCloseableIterator(): CloseableIterator<T> = EmptyCloseableIterator as CloseableIterator<T>

fun <T> CloseableIterator<T>.consume(block: (T) -> Unit) = use {
    while (hasNext()) {
        block(next())
    }
}

fun <T> CloseableIterator<T>.toList(): List<T> = use { it.asSequence().toList() }

fun <T> Iterator<T>.asCloseable(onClose: (() -> Unit)? = null): CloseableIterator<T> =
    object : CloseableIterator<T>, Iterator<T> by this {
        override fun close() {
            onClose?.invoke()
        }
    }
