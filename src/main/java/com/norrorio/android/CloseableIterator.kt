/*
 * An Iterator that is also Closeable, so use can release it.
 */
package com.norrorio.android

import java.io.Closeable

interface CloseableIterator<T> : Iterator<T>, Closeable
