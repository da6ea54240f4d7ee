/*
 * Reads device_media rows as DeviceMedia objects. Single lookups close their cursor before
 * returning. The list queries return a CursorCloseableIterator that maps rows lazily through
 * createDeviceMediaFromCursor, so the caller must close it.
 */
package com.norrorio.android.db.queries

import com.norrorio.android.CloseableIterator
import com.norrorio.android.db.Cursor
import com.norrorio.android.db.CursorCloseableIterator
import com.norrorio.android.db.Manager
import com.norrorio.shared.network.model.DeviceMedia

fun Manager.queryMaxMediaStoreId(): Long = queryLong("SELECT max(media_store_id) FROM device_media")

fun Manager.queryDeviceMedia(mediaStoreId: Long): DeviceMedia? = query(
  "SELECT * FROM device_media WHERE media_store_id = ?", mediaStoreId,
)
  .use {
    if (it.moveToNext()) createDeviceMediaFromCursor(it) else null
  }

fun Manager.queryAllDeviceMedia(): CloseableIterator<DeviceMedia> = CursorCloseableIterator(
  query("SELECT * FROM device_media"), ::createDeviceMediaFromCursor,
)

fun Manager.queryUploadedDeviceMedia(): CloseableIterator<DeviceMedia> = CursorCloseableIterator(
  query(QUERY_UPLOADED_DEVICE_MEDIA), ::createDeviceMediaFromCursor,
)

/**
 * A row counts as uploaded if it has an uploaded_media_id or a pending-completion row; the LEFT
 * JOIN keeps rows that lack one.
 */
private const val QUERY_UPLOADED_DEVICE_MEDIA = """SELECT * FROM device_media LEFT JOIN upload_pending_completions USING(media_store_id)
WHERE uploaded_media_id IS NOT NULL
OR upload_pending_completions.media_store_id IS NOT NULL
ORDER BY media_store_id"""

/**
 * Columns are read by position, so the device_media columns must lead the SELECT * result,
 * including in the joined query.
 */
private fun createDeviceMediaFromCursor(cursor: Cursor) = DeviceMedia(
  cursor.getLong(0),
  cursor.getInt(1),
  cursor.getString(2),
  cursor.getLong(3),
  cursor.getStringOrNull(4),
)
