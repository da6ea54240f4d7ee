package com.norrorio.android

/**
 * Iterator with no elements; closing it does nothing.
 */
object EmptyCloseableIterator : CloseableIterator<Any?> {
    override fun hasNext(): Boolean = false

    override fun next(): Any? = throw NoSuchElementException()

    override fun close() {}
}
