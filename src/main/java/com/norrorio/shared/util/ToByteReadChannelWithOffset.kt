/*
 * Streams an InputStream into a ktor ByteReadChannel. A background writer coroutine skips the
 * first offset bytes, then copies chunks through a buffer borrowed from the pool until end of
 * stream. It always returns the buffer to the pool and closes the stream.
 */
package com.norrorio.shared.util

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.pool.ByteArrayPool
import io.ktor.utils.io.pool.ObjectPool
import io.ktor.utils.io.writer
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

fun InputStream.toByteReadChannelWithArrayPool(
    context: CoroutineContext = Dispatchers.IO,
    pool: ObjectPool<ByteArray> = ByteArrayPool,
    offset: Int = 0
): ByteReadChannel {
    return GlobalScope.writer(context, autoFlush = true) {
        val buffer = pool.borrow()
        try {
            skip(offset.toLong())
            while (true) {
                val rc = read(buffer, 0, buffer.size)
                // A negative count is end of stream, which ends the loop normally.
                if (rc < 0) {
                    break
                }
                else if (rc == 0) continue

                channel.writeFully(buffer, 0, rc)
            }
        } catch (cause: Throwable) {
            // Passes the failure to the reader instead of ending the channel silently.
            channel.close(cause)
        } finally {
            pool.recycle(buffer)
            // Closes the InputStream, since the writer scope has no close of its own.
            close()
        }
    }.channel
}
