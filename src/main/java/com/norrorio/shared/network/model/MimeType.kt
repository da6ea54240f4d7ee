/*
 * Maps MIME strings and file extensions to a format entry and its media kind. Both lookups scan
 * the entries in declaration order and return the first match, or null if none matches.
 */
package com.norrorio.shared.network.model

enum class MimeType (
    val mimeType: String,
    val fileExtension: String,
    val mediaType: MediaType
) {
    IMAGE_HEIC("image/heic", "heic", MediaType.IMAGE),
    IMAGE_JPEG("image/jpeg", "jpeg", MediaType.IMAGE),
    IMAGE_PNG("image/png", "png", MediaType.IMAGE),
    VIDEO_3GPP("video/3gpp", "3gpp", MediaType.VIDEO),
    VIDEO_AVI("video/avi", "avi", MediaType.VIDEO),
    VIDEO_MATROSKA("video/x-matroska", "mkv", MediaType.VIDEO),
    VIDEO_MP4("video/mp4", "mp4", MediaType.VIDEO),
    VIDEO_MPEG("video/mpeg", "mpeg", MediaType.VIDEO),
    /**
     * Shares "avi" with VIDEO_AVI, which is declared first, so an extension lookup of avi always
     * yields VIDEO_AVI.
     */
    VIDEO_MSVIDEO("video/x-msvideo", "avi", MediaType.VIDEO),
    VIDEO_OGG("video/ogg", "ogg", MediaType.VIDEO),
    VIDEO_QUICKTIME("video/quicktime", "mov", MediaType.VIDEO),
    VIDEO_WEBM("video/webm", "webm", MediaType.VIDEO),
    VIDEO_WMV("video/x-ms-wmv", "wmv", MediaType.VIDEO);

    companion object {
        fun parseMimeType(mimeType: String): MimeType? {
            // The comparison is exact and case-sensitive, so "IMAGE/JPEG" returns null.
            return MimeType.values().find { it.mimeType == mimeType }
        }

        fun parseFileExtension(fileExtension: String): MimeType? {
            val fileExtensionLower = fileExtension.lowercase()
            // The input is lowercased, then normalized, so "JPG" becomes "jpeg" and resolves to
            // IMAGE_JPEG.
            return MimeType.values().find { it.fileExtension == normalizeVariants(fileExtensionLower) }
        }

        private fun normalizeVariants(fileExtension: String): String {
            return if(fileExtension == "jpg") { "jpeg" } else { fileExtension }
        }
    }
}
