/*
 * Checks that log output hides token values, both in the line FileHandlerFormatter writes for a
 * record and in the two mask helpers called directly.
 */
package com.norrorio.android.logging

import java.util.logging.Level
import java.util.logging.LogRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoggingTest {
    @Test
    fun logFileLinesMaskTokens() {
        val record = LogRecord(
            Level.WARNING,
            "GET /me?access_token=1b4e28ba-2fa1-11d2-883f-0016d3cca427 refreshToken={0}",
        ).apply {
            loggerName = "net"
            // The refresh token arrives as a message parameter, so masking has to apply after {0}
            // is filled in, not only to the raw message.
            parameters = arrayOf("9c2a7e10-5d3f-4b6a-a1e2-77f0c3d4e5a6")
        }

        val line = FileHandlerFormatter().format(record)

        // A line starts with the level's first letter and a space, followed by the logger name and
        // a colon before the message.
        assertTrue(line, line.startsWith("W "))
        assertTrue(line, line.contains("net: GET /me?access_token=********-****-****-****-0016d3cca427 "))
        assertTrue(line, line.contains("refreshToken=********-****-****-****-77f0c3d4e5a6"))
        assertFalse(line, line.contains("1b4e28ba") || line.contains("9c2a7e10"))
    }

    @Test
    fun maskKeepsOneCharacterFirstGroupAndTextAround() {
        // A one-character first group is kept, the middle group becomes asterisks and the last
        // group is kept. maskMessage changes only the access_token value and leaves the text
        // before it and the "&y=1" after it unchanged.
        assertEquals("a-****-xyz", maskAccessToken("a-bc12-xyz"))
        assertEquals("x access_token=a-****-xyz&y=1", maskMessage("x access_token=a-bc12-xyz&y=1"))
    }
}
