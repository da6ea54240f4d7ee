/*
 * Declares the network side of media uploads. It covers looking up existing media by path and
 * filename, and creating an upload ticket, which may return null. It reads the last offset for a
 * URL and sends bytes from a ByteReadChannel as a flow of UploadStatus. tusUpload sends from a
 * given offset, and upload takes the file's details in one call.
 */
package com.norrorio.shared.upload

import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.flow.Flow

interface UploadService {
    suspend fun findMedia(path: String, filename: String): List<Media>

    suspend fun createUploadTicket(
        size: Long?,
        remoteDirectoryPath: String,
        filename: String,
        clientCTime: String,
        md5sum: String,
        mimeType: String,
        isForSharing: Boolean,
    ): String?

    suspend fun getLastOffset(url: String): String?

    fun tusUpload(offset: String, sizeBytes: Long?, url: String, byteReadChannel: ByteReadChannel): Flow<UploadStatus>

    fun upload(
        size: Long?,
        remoteDirectoryPath: String,
        filename: String,
        clientCTime: String,
        md5sum: String,
        isForSharing: Boolean,
        byteReadChannel: ByteReadChannel,
    ): Flow<UploadStatus>
}
