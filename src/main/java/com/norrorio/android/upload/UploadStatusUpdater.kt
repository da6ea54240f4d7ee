/*
 * Turns a network state change and the upload preconditions into an upload status. Disconnecting
 * sets the waiting-for-connection status. On connection, an upload that was waiting is restarted.
 * Otherwise the checks run in order (enabled, user allowed, has entry, cellular allowed), and the
 * first one that fails sets the status. If all pass, the status changes only while a media upload
 * is tracked.
 */
package com.norrorio.android.upload

import com.norrorio.android.db.Database
import com.norrorio.android.err
import com.norrorio.android.upload.Uploader.UploadStatus
import com.norrorio.android.util.network.NetworkMonitor
import com.norrorio.shared.upload.UploadHelper

import kotlinx.coroutines.flow.first

internal suspend fun Uploader.updateUploadStatus(
    database: Database,
    uploadHelper: UploadHelper,
    uploadEnabled: Boolean,
    uploadHasEntry: Boolean,
    state: NetworkMonitor.NetworkConnectionState
) {
    when (state) {
        is NetworkMonitor.NetworkConnectionState.DisConnected -> {
            mutableUploadStatus.value = UploadStatus.WAITING_FOR_CONNECTION
        }

        is NetworkMonitor.NetworkConnectionState.Connected -> when {
            // A restart comes before all other checks; if it fails, the waiting status is kept and
            // the exception goes to the caller.
            mutableUploadStatus.value == UploadStatus.WAITING_FOR_CONNECTION -> try {
                restart(database, uploadHelper)
            } catch (e: Exception) {
                err(log, "Unable to restart upload", e)
                mutableUploadStatus.value = UploadStatus.WAITING_FOR_CONNECTION
                throw e
            }

            !uploadEnabled -> mutableUploadStatus.value = UploadStatus.UPLOAD_DISABLED

            !uploadHelper.isUserAllowedToUpload() -> mutableUploadStatus.value =
                UploadStatus.UPLOAD_NOT_ALLOWED

            !uploadHasEntry -> mutableUploadStatus.value = UploadStatus.NOTHING_TO_UPLOAD

            // Reads the stored cellular preference once; it blocks only on a cellular connection.
            !dataStoreManager.isCellularUploadAllowed().first() && state.isCellular -> {
                mutableUploadStatus.value = UploadStatus.UPLOAD_NEED_CELLULAR
            }

            else -> {
                // With no media status, the current status stays unchanged.
                if (mutableMediaUploadStatus.value != null) {
                    mutableUploadStatus.value = when (database.hasUploadToCollection()) {
                        true -> UploadStatus.UPLOADING_TO_COLLECTION
                        false -> UploadStatus.UPLOADING
                    }
                }
            }
        }
    }
}
