/*
 * The contract for the media sync store. It covers device media keyed by a Long mediaStoreId;
 * remote media, directories and timeline entries keyed by String ids; links from device media to
 * upload collections; and a remote sync offset. Every member except close, openSubscription and
 * queryUploadedDeviceMedia is a suspend function. The two channel members return
 * ReceiveChannel<*>, so this interface does not fix what they emit. execute runs a generic
 * Query<T> and returns that query's own result type. DbModule binds the interface to DatabaseReal.
 * Mock is an open stub for subclassing.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.DeviceMedia
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import kotlinx.coroutines.channels.ReceiveChannel

interface Database {
  suspend fun blockListInvalidMedia(mediaStoreId: Long)
  fun close()
  suspend fun createTempDB(): TempDatabase
  suspend fun deleteDeviceMedia(mediaStoreId: Long)
  suspend fun deleteDirectory(directoryId: String)
  suspend fun deleteRemoteMedia(mediaId: String)
  /**
   * The result type T comes from the Query argument, so one method serves queries of any result
   * type.
   */
  suspend fun <T> execute(query: Query<T>): T
  suspend fun getDateOfIndex(index: Int): Long
  suspend fun getIndexOfDate(date: Long): Long
  suspend fun getUploadToCollections(mediaStoreId: Long): List<String>
  suspend fun hasUploadToCollection(): Boolean
  /**
   * onDeviceInserted is a plain function type, not a suspend one, so the callback itself cannot
   * suspend.
   */
  suspend fun insertAllDeviceMedias(deviceMedias: List<DeviceMedia>, onDeviceInserted: (Int) -> Unit)
  suspend fun insertDeviceMedia(deviceMedia: DeviceMedia)
  suspend fun insertDirectory(directory: Directory)
  suspend fun insertRemoteMedia(remoteMedia: RemoteMedia)
  suspend fun insertRemoteTimelineEntry(remoteMedia: RemoteTimelineEntry)
  suspend fun mergeSyncDB(offset: Long)
  /**
   * The star projection means callers receive elements only as Any?.
   */
  fun openSubscription(): ReceiveChannel<*>
  suspend fun queryDirectoryIds(remoteDirectoryPath: String): List<String>
  /**
   * Returns null when no matching RemoteMedia exists.
   */
  suspend fun queryRemoteMedia(directoryId: String, filename: String): RemoteMedia?
  fun queryUploadedDeviceMedia(): ReceiveChannel<*>
  suspend fun removeUploadToCollection(mediaStoreId: Long, collectionId: String)
  suspend fun resetRemoteState()
  suspend fun setDeviceMediaAlreadyUploaded(mediaStoreId: Long, mediaId: String)
  suspend fun setDeviceMediaUploaded(mediaStoreId: Long, mediaId: String)
  suspend fun setRemoteSyncState(offset: Long)
  suspend fun updateDeviceMediaPath(id: Long, path: String)
  suspend fun updateDirectory(directory: Directory)
  suspend fun updateRemoteMedia(remoteMedia: RemoteMedia)
  /**
   * Takes the timeline entry's id and the full list of duplicate ids, not a RemoteTimelineEntry
   * object.
   */
  suspend fun updateRemoteTimelineEntry(mediaId: String, duplicateMediaIds: List<String>)
  suspend fun uploadToCollection(mediaStoreId: Long, collectionId: String)
  suspend fun deleteRemoteTimelineEntry(mediaId: String)

  open class Mock : Database {
    override suspend fun blockListInvalidMedia(mediaStoreId: Long) {
      TODO()
    }

    override suspend fun createTempDB(): TempDatabase {
      TODO()
    }

    override suspend fun deleteDeviceMedia(mediaStoreId: Long) {
      TODO()
    }

    override suspend fun deleteDirectory(directoryId: String) {
      TODO()
    }

    override suspend fun deleteRemoteMedia(mediaId: String) {
      TODO()
    }

    // The call throws before any value of T would be needed, which is why this generic stub
    // compiles without a result.
    override suspend fun <T> execute(query: Query<T>): T {
      TODO()
    }

    override suspend fun getDateOfIndex(index: Int): Long {
      TODO()
    }

    override suspend fun getIndexOfDate(date: Long): Long {
      TODO()
    }

    override suspend fun getUploadToCollections(mediaStoreId: Long): List<String> {
      TODO()
    }

    override suspend fun hasUploadToCollection(): Boolean {
      TODO()
    }

    override suspend fun insertAllDeviceMedias(deviceMedias: List<DeviceMedia>, onDeviceInserted: (Int) -> Unit) {
      TODO()
    }

    override suspend fun insertDeviceMedia(deviceMedia: DeviceMedia) {
      TODO()
    }

    override suspend fun insertDirectory(directory: Directory) {
      TODO()
    }

    override suspend fun insertRemoteMedia(remoteMedia: RemoteMedia) {
      TODO()
    }

    override suspend fun insertRemoteTimelineEntry(remoteMedia: RemoteTimelineEntry) {
      TODO()
    }

    override suspend fun mergeSyncDB(offset: Long) {
      TODO()
    }

    override suspend fun queryDirectoryIds(remoteDirectoryPath: String): List<String> {
      TODO()
    }

    override suspend fun queryRemoteMedia(directoryId: String, filename: String): RemoteMedia? {
      TODO()
    }

    override fun queryUploadedDeviceMedia(): ReceiveChannel<*> {
      TODO()
    }

    override suspend fun removeUploadToCollection(mediaStoreId: Long, collectionId: String) {
      TODO()
    }

    override suspend fun resetRemoteState() {
      TODO()
    }

    override suspend fun setDeviceMediaAlreadyUploaded(mediaStoreId: Long, mediaId: String) {
      TODO()
    }

    override suspend fun setDeviceMediaUploaded(mediaStoreId: Long, mediaId: String) {
      TODO()
    }

    override suspend fun setRemoteSyncState(offset: Long) {
      TODO()
    }

    override suspend fun updateDeviceMediaPath(id: Long, path: String) {
      TODO()
    }

    override suspend fun updateDirectory(directory: Directory) {
      TODO()
    }

    override suspend fun updateRemoteMedia(remoteMedia: RemoteMedia) {
      TODO()
    }

    override suspend fun updateRemoteTimelineEntry(mediaId: String, duplicateMediaIds: List<String>) {
      TODO()
    }

    override suspend fun uploadToCollection(mediaStoreId: Long, collectionId: String) {
      TODO()
    }

    override suspend fun deleteRemoteTimelineEntry(mediaId: String) {
      TODO()
    }

    // This non-suspend stub throws as soon as a subscription is opened, not when the channel is
    // first read.
    override fun openSubscription(): ReceiveChannel<*> {
      TODO()
    }

    // close also throws, so a test whose code under test closes the database must override it.
    override fun close() {
      TODO()
    }
  }
}
