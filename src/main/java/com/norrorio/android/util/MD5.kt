/*
 * Computes an MD5 hex digest of the stream from input, hashing it chunk by chunk and reporting
 * each chunk's byte count to an optional RateCalculator.
 */
package com.norrorio.android.util

import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Throws(IOException::class, NoSuchAlgorithmException::class)
fun md5CalculatorReal(
    buffer: ByteArray = ByteArray(1024 * 8),
    rateCalculator: RateCalculator? = null,
    input: () -> InputStream
): String {
    // use closes the stream even when reading or hashing throws.
    input().use { inputStream ->
        val digest = MessageDigest.getInstance("MD5")
        while (true) {
            val length = inputStream.read(buffer)
            // read returns -1 only at end of stream.
            if (length < 0) {
                break
            }
            digest.update(buffer, 0, length)
            rateCalculator?.add(length.toLong())
        }
        return FileUtil.bytesToHex(digest.digest())
    }
}
