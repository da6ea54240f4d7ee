/*
 * Builds device-based upload paths, unless an override is set, and numbered file names for
 * duplicate copies.
 */
package com.norrorio.android.util

import android.os.Build
import java.io.File

internal object ApiUtil {
    @Volatile
    var overrideGetUploadPath: String? = null

    fun getUploadPath(bucket: String): String {
        return overrideGetUploadPath ?: "/${Build.MODEL}/$bucket"
    }

    fun getCountedFilename(filename: String, count: Int): String {
        if (count == 0) return filename
        var name = File(filename).name
        val i = name.lastIndexOf('.')
        // Splits at the last dot, so "dir/a.txt" with count 2 gives "a (2).txt", and a name with
        // no dot gets no extension.
        val ext = if (i >= 0) name.substring(i).also { name = name.substring(0, i) } else ""
        return "$name ($count)$ext"
    }
}
