/*
 * Declares one suspend check of whether the user may upload.
 */
package com.norrorio.shared.upload

interface UploadHelper {
    suspend fun isUserAllowedToUpload(): Boolean
}
