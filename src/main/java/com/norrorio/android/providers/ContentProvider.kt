package com.norrorio.android.providers

import com.norrorio.shared.network.model.DeviceMedia

interface ContentProvider {

    fun doesMediaExist(mediaStoreId: Long): Boolean

    suspend fun scanForNewMedia(
        onMediaScanned: (mediaScannedCount: Int) -> Unit,
        onMediaListSizeCalculated: (listSize: Int) -> Unit,
        fastScan: Boolean,
    ): List<DeviceMedia>

    suspend fun shouldDeviceMediaBeIgnored(deviceMedia: DeviceMedia): Boolean

    suspend fun setLastScannedMediaStoreId(mediaStoreId: Long)

    suspend fun scanForDeletedMedias(): List<DeviceMedia>

    fun getInfo(mediaStoreId: Long): Info?

    data class Info(val bucketDisplayName: String?, val dateAdded: Long?, val mimeType: String?)

    /**
     * Carries a fixed message and keeps the underlying throwable as its cause.
     */
    class PermissionDenied(cause: Throwable) : Exception("permission denied", cause)

    /**
     * Open, so a subclass can override just the members it needs.
     */
    open class Mock : ContentProvider {
        override fun doesMediaExist(mediaStoreId: Long) = true

        override suspend fun scanForNewMedia(
            onMediaScanned: (mediaScannedCount: Int) -> Unit,
            onMediaListSizeCalculated: (listSize: Int) -> Unit,
            fastScan: Boolean,
        ) = listOf<DeviceMedia>()

        override suspend fun shouldDeviceMediaBeIgnored(deviceMedia: DeviceMedia) = false

        override suspend fun setLastScannedMediaStoreId(mediaStoreId: Long) = Unit

        override suspend fun scanForDeletedMedias() = listOf<DeviceMedia>()

        override fun getInfo(mediaStoreId: Long): Info? = null
    }
}
