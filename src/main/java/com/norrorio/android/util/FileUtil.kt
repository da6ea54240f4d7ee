package com.norrorio.android.util

object FileUtil {
    /**
     * Lower-case hex, two digits a byte (the form of an MD5 checksum).
     */
    fun bytesToHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
