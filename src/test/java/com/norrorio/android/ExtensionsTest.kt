package com.norrorio.android

import org.junit.Assert.assertEquals
import org.junit.Test

class ExtensionsTest {
    /** The in-app update's rule: the installed version is updated at once up to the configured one. */
    @Test
    fun versionsCompareByTheirNumbersPartByPart() {
        assertEquals(-1, compareSemanticVersions("1.37.3", "1.37.10"))
        assertEquals(1, compareSemanticVersions("1.38", "1.37.3"))
        assertEquals(0, compareSemanticVersions("1.37.3", "1.37.3"))
        assertEquals(-1, compareSemanticVersions("1.37", "1.37.0"))
    }
}
