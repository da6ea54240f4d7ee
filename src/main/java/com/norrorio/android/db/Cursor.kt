/*
 * Wraps an Android cursor with typed column getters and with OrNull variants that check isNull
 * first, so an SQL NULL comes back as a Kotlin null. The one and all helpers step through rows
 * with moveToNext, map them with a receiver lambda and close the cursor when done. Closing is
 * delegated straight to the wrapped cursor, so use and close act on it directly. Both helpers read
 * from the cursor's current position, so rows already stepped past are skipped.
 */
package com.norrorio.android.db

import java.io.Closeable

class Cursor(private val delegate: android.database.Cursor) :
    Closeable by delegate {

    // PUBLIC FUNCTIONS

    fun getBlob(columnIndex: Int): ByteArray {
        return delegate.getBlob(columnIndex)
    }

    /**
     * The OrNull getters all follow this pattern: a NULL column yields null without calling the
     * typed getter.
     */
    fun getBlobOrNull(columnIndex: Int): ByteArray? {
        return if (delegate.isNull(columnIndex)) null else delegate.getBlob(columnIndex)
    }

    fun getDouble(columnIndex: Int): Double {
        return delegate.getDouble(columnIndex)
    }

    fun getDoubleOrNull(columnIndex: Int): Double? {
        return if (delegate.isNull(columnIndex)) null else delegate.getDouble(columnIndex)
    }

    fun getFloat(columnIndex: Int): Float {
        return delegate.getFloat(columnIndex)
    }

    fun getFloatOrNull(columnIndex: Int): Float? {
        return if (delegate.isNull(columnIndex)) null else delegate.getFloat(columnIndex)
    }

    fun getInt(columnIndex: Int): Int {
        return delegate.getInt(columnIndex)
    }

    fun getIntOrNull(columnIndex: Int): Int? {
        return if (delegate.isNull(columnIndex)) null else delegate.getInt(columnIndex)
    }

    fun getLong(columnIndex: Int): Long {
        return delegate.getLong(columnIndex)
    }

    fun getLongOrNull(columnIndex: Int): Long? {
        return if (delegate.isNull(columnIndex)) null else delegate.getLong(columnIndex)
    }

    fun getShort(columnIndex: Int): Short {
        return delegate.getShort(columnIndex)
    }

    fun getShortOrNull(columnIndex: Int): Short? {
        return if (delegate.isNull(columnIndex)) null else delegate.getShort(columnIndex)
    }

    fun getString(columnIndex: Int): String {
        return delegate.getString(columnIndex)
    }

    fun getStringOrNull(columnIndex: Int): String? {
        return if (delegate.isNull(columnIndex)) null else delegate.getString(columnIndex)
    }

    /**
     * Returns false once past the last row; one and all rely on this to stop.
     */
    fun moveToNext(): Boolean {
        return delegate.moveToNext()
    }

    fun getColumnNames(): Array<String> {
        return delegate.columnNames
    }

    fun getCount(): Int {
        return delegate.count
    }

    /**
     * Steps to the next row and applies f to it; an empty result gives null, which a caller cannot
     * tell apart from f itself returning null. The cursor is closed afterwards, even if f throws.
     */
    fun <T> one(f: Cursor.() -> T): T? {
        return use {
            val hasData = it.moveToNext()

            if (hasData) {
                f(it)
            } else {
                null
            }
        }
    }

    /**
     * Applies f to every remaining row in order and collects the results; an empty cursor yields
     * an empty list, and the cursor is closed even if f throws.
     */
    fun <T> all(f: Cursor.() -> T): List<T> {
        return use {
            val list = mutableListOf<T>()

            while(it.moveToNext()) {
                list.add(f(it))
            }

            list
        }
    }
}
