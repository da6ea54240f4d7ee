/*
 * Reports download progress for requests tagged with a ProgressListener. The interceptor wraps
 * each such response in ProgressResponseBody. The body's source counts the bytes read and, after
 * every read, calls the listener with the running total, the declared length and whether the end
 * was reached.
 */
package com.norrorio.android.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

object Progress {
    interface ProgressListener {
        fun update(bytesRead: Long, expectedLength: Long, b: Boolean)
    }

    /**
     * Network interceptor: reports the body download of each request tagged with a
     * [ProgressListener] (coilImageRequest's progressListener).
     */
    val interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // Untagged requests and bodiless responses pass through unchanged.
        val listener = chain.request().tag(ProgressListener::class.java)
        val body = response.body
        if (listener == null || body == null) response
        else response.newBuilder().body(ProgressResponseBody(body, listener)).build()
    }

    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val listener: ProgressListener,
    ) : ResponseBody() {
        /**
         * The source is built on the first source() call and then reused, so a single running
         * total covers every read.
         */
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var total = 0L

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // A return of -1 marks the end and is not added. For example, reads of 8192
                    // and 1808 bytes followed by -1 report totals of 8192, 10000 and 10000, with
                    // true only on the last.
                    if (read != -1L) total += read
                    listener.update(total, body.contentLength(), read == -1L)
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source
    }
}
