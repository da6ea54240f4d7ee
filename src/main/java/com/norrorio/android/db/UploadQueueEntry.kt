/*
 * Carries one queued upload: its device media, queue position, and optional checksum, size, upload
 * id, expiry and location.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.DeviceMedia

data class UploadQueueEntry(
  val deviceMedia: DeviceMedia,
  val dateCreated: String,
  val queuePosition: Int,
  val md5sum: String?,
  val sizeBytes: Long?,
  val uploadId: String?,
  val uploadIdExpiresDate: String?,
  val isAutoShared: Boolean,
  val location: String?
)
