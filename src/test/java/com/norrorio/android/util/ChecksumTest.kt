/*
 * Checks md5CalculatorReal and StreamUtil.copy through one shared RateCalculator. The digest of
 * "abc" must come back as lowercase hex. After each tick the rate's total must include every byte
 * read so far: 3 bytes from the digest plus 20,000 copied gives 20,003. The copy must also return
 * its byte count and reproduce the data exactly.
 */
package com.norrorio.android.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class ChecksumTest {
    @Test
    fun md5IsLowerCaseHexAndEveryReadByteIsCounted() {
        val rate = RateCalculator(4)
        val data = ByteArray(20_000) { (it % 251).toByte() }

        val md5 = md5CalculatorReal(ByteArray(4096), rate) { ByteArrayInputStream("abc".toByteArray()) }

        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5)
        rate.tick()
        assertEquals(3L, rate.total)
        val out = ByteArrayOutputStream()
        assertEquals(20_000L, StreamUtil.copy(ByteArrayInputStream(data), out, rate))
        assertEquals(data.toList(), out.toByteArray().toList())
        rate.tick()
        assertEquals(20_003L, rate.total)
    }
}
