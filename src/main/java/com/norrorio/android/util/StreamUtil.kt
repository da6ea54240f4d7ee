package com.norrorio.android.util

import java.io.InputStream
import java.io.OutputStream

object StreamUtil {
    /**
     * Copies all of input to output, counting the copied bytes in rateCalculator when one is given.
     * Neither stream is closed.
     */
    fun copy(input: InputStream, output: OutputStream, rateCalculator: RateCalculator?): Long {
        val buffer = ByteArray(1024 * 8)
        var total = 0L
        while (true) {
            val length = input.read(buffer)
            if (length < 0) return total
            output.write(buffer, 0, length)
            rateCalculator?.add(length.toLong())
            total += length
        }
    }
}
