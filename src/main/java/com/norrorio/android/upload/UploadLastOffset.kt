/*
 * Returns the service's last offset for the session URI, or null.
 */
package com.norrorio.android.upload

import com.norrorio.shared.upload.UploadService

internal suspend fun UploadService.lastOffset(
    sessionUri: String
): String? {
    return getLastOffset(sessionUri)
}
