/*
 * Builds the public storage folder and filename for a downloaded image or video, and turns such a
 * path back into its media id and MIME type. The lazy regex is assembled from the same directory
 * and extension sources, so parseDownloadFilename matches only paths shaped like the ones the
 * other two methods produce.
 */
package com.norrorio.android.mediastore

import android.os.Environment
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.network.model.MimeType
import java.io.File

class DownloadManager {
    /**
     * Images and videos get separate Norrorio folders, under Pictures and Movies.
     */
    fun getDownloadDir(mediaType: MediaType): File = when(mediaType) {
        MediaType.IMAGE -> File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Norrorio")
        MediaType.VIDEO -> File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Norrorio")
    }

    /**
     * The name is the media id, a dot, then the extension the MIME type supplies.
     */
    fun getDownloadFilename(
        mediaId: String,
        mimeType: MimeType,
    ): String = "${mediaId}.${mimeType.fileExtension}"

    // Matches paths built from getDownloadDir and getDownloadFilename: directory, 32-hex media id, extension.
    private val regex by lazy {
        val imagePath = getDownloadDir(MediaType.IMAGE).absolutePath
        val videoPath = getDownloadDir(MediaType.VIDEO).absolutePath
        // The set drops extensions shared by several MIME types before they are joined into one
        // alternation group.
        val fileExtensions = MimeType.values().map { it.fileExtension }.toSet().joinToString("|", "(", ")")
        Regex("($imagePath|$videoPath)/([0123456789abcdef]{32})\\.$fileExtensions")
    }

    fun parseDownloadFilename(filepath: String): Pair<String, MimeType>? {
        val result = regex.matchEntire(filepath) ?: return null
        // Group 2 is the id, which must be 32 lowercase hex characters, and group 3 is the
        // extension; null is returned if that extension maps back to no MimeType.
        return result.groupValues[2] to (MimeType.parseFileExtension(result.groupValues[3]) ?: return null)
    }
}
