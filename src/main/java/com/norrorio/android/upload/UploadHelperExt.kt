/*
 * Returns a readable reason why upload must not start, or null when it may.
 */
package com.norrorio.android.upload

import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.db.queries2.UploadQueueEntryCountAll
import com.norrorio.shared.upload.UploadHelper
import kotlinx.coroutines.flow.first

suspend fun UploadHelper.isUploadNotAllowed(
    database: Database,
    dataStoreManager: DataStoreManager
): String? =
    when {
        // A pending upload to a collection allows upload before any other check runs, even when
        // upload is disabled.
        database.hasUploadToCollection() -> null
        !dataStoreManager.isUploadEnabled().first() -> "upload is disabled"
        !isUserAllowedToUpload() -> "user is not an unlimited customer"
        // This check runs last, so the queue is counted only after the settings and user checks
        // pass.
        database.execute(UploadQueueEntryCountAll) == 0 -> "no files to upload"
        else -> null
    }
