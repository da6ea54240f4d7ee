package com.norrorio.android.db

import com.norrorio.android.CloseableIterator

/**
 * Maps rows lazily. The caller must close the iterator to release the cursor.
 */
class CursorCloseableIterator<T : Any>(
    private val cursor: Cursor,
    private val read: Cursor.() -> T)
    : CloseableIterator<T> {

    override fun hasNext(): Boolean {
        // A null _hasNext means the next row has not been read yet, so repeated hasNext calls do
        // not move the cursor.
        while (_hasNext == null) {
            if (cursor.moveToNext()) {
                // we have not reached the end yet
                cached = read(cursor).let {
                    if (it == null) {
                        // reading yielded null, so ignore this record
                        null
                    } else {
                        // we have read another record
                        _hasNext = true
                        it
                    }
                }
            } else {
                // we have reached the end of the cursor
                cached = null
                _hasNext = false
            }
        }
        
        return _hasNext!!
    }
    
    override fun next(): T {
        // next calls hasNext itself, so it works without a preceding hasNext call.
        if (!hasNext()) throw IllegalStateException("calling next() when hasNext() is false")
        
        val nextable = cached!!
        // Clearing both fields makes the following hasNext advance the cursor.
        _hasNext = null
        cached = null
        return nextable
    }
    
    override fun close() {
        cursor.close()
    }
    
    fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    private var _hasNext: Boolean? = null
    private var cached: T? = null
}
