/*
 * Computes an MD5 hex checksum of a stream by reading it in chunks and reporting each chunk's size
 * to an optional rate tracker.
 */
package com.norrorio.android.util

import java.io.InputStream
import java.security.MessageDigest

internal object ChecksumManager {
    fun md5(
        buffer: ByteArray = ByteArray(8 * 1024),
        rateCalculator: RateCalculator? = null,
        input: () -> InputStream
    ): Result {
        return input().use { ins ->
            var count: Int

            val digest = MessageDigest.getInstance("MD5").apply {
                // The loop ends when read returns -1 at end of stream, and use closes the stream
                // afterward.
                while (ins.read(buffer).also { count = it } >= 0) {
                    update(buffer, 0, count)
                    rateCalculator?.add(count.toLong())
                }
            }
            Result(FileUtil.bytesToHex(digest.digest()))
        }
    }

    data class Result(val complete: String)
}
