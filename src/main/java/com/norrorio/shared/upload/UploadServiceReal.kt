/*
 * Implements UploadService with a Ktor HttpClient against one media host: a lookup of existing
 * media, a one-request PUT upload, and a resumable upload. The resumable upload takes three calls
 * in order. createUploadTicket returns an upload URL from the Location header, getLastOffset reads
 * how many bytes the server already holds, and tusUpload sends the rest from that offset. Both
 * upload methods return callbackFlows of UploadStatus progress that end with the Media parsed from
 * the response body.
 */
package com.norrorio.shared.upload

import android.net.Uri
import io.ktor.util.encodeBase64
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.get
import io.ktor.client.request.head
import io.ktor.client.request.headers
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow

class UploadServiceReal(val client: HttpClient) : UploadService {

    override suspend fun findMedia(path: String, filename: String): List<Media> {
        // The path is URL-encoded twice and the filename once, and both go into ";key=value"
        // segments of the URL.
        val response: HttpResponse = client.get("https://upload1.mediahost.example/media;user=:userid;path=${Uri.encode(Uri.encode(path))};filename=${Uri.encode(filename)}") {
        }
        return response.body()
    }

    override suspend fun createUploadTicket(
        size: Long?,
        remoteDirectoryPath: String,
        filename: String,
        clientCTime: String,
        md5sum: String,
        mimeType: String,
        isForSharing: Boolean,
    ): String? {
        val response: HttpResponse = client.post("https://upload1.mediahost.example/uploads/resumable/:userid") {
            headers {
                // A null size is written by the string template as the text "null".
                append("Upload-Length", "$size")
                append("Upload-Checksum", "md5 $md5sum")
                append("Tus-Resumable", "1.0.0")
                append("Content-Type", mimeType)
                // The metadata is a comma-separated list of "key base64value" pairs.
                // rename_on_duplicate is always sent, and for_sharing only when isForSharing is
                // true.
                append(
                    "Upload-Metadata",
                    "filename ${filename.encodeBase64()},directory_path ${
                        remoteDirectoryPath.encodeBase64()
                    },client_ctime ${clientCTime.encodeBase64()},rename_on_duplicate ${
                        "1".encodeBase64()
                    }${if (isForSharing) ",for_sharing ${"1".encodeBase64()}" else ""}",
                )
            }
        }
        // Returns null when the server sends no Location header. Callers pass this URL to
        // getLastOffset and tusUpload.
        return response.headers["Location"]
    }

    override suspend fun getLastOffset(url: String): String? {
        val response: HttpResponse = client.head(url) {
        }
        // Returns null when the header is absent. The value stays a string and becomes tusUpload's
        // offset.
        return response.headers["Upload-Offset"]
    }

    override fun tusUpload(
        offset: String,
        sizeBytes: Long?,
        url: String, byteReadChannel: ByteReadChannel,
    ): Flow<UploadStatus> {
        return callbackFlow {
            // The first status sits at the resume point, with -1 as the total when the size is
            // unknown. offset.toLong() throws NumberFormatException for non-numeric text.
            trySendBlocking(UploadStatus(offset.toLong(), sizeBytes ?: -1L))
            val response: HttpResponse = client.patch(url) {
                headers {
                    append(
                        "Upload-Offset",
                        offset,
                    )
                    append("Tus-Resumable", "1.0.0")
                    append(
                        "Content-Type",
                        "application/offset+octet-stream",
                    )
                    sizeBytes?.let {
                        append(
                            "Content-Length",
                            "${it - offset.toLong()}",
                        )
                    }
                }
                // With offset 400 and sizeBytes 1000, a callback reporting 100 bytes sent emits
                // 500 of 1000.
                setBody(byteReadChannel)
                // Progress is reported relative to the whole file, not just the resumed part
                onUpload { bytesSentTotal, contentLength ->
                    trySendBlocking(
                        UploadStatus(
                            bytesSentTotal + offset.toLong(),
                            sizeBytes ?: contentLength,
                        ),
                    )
                }
            }
            // The body is parsed as Media only after the PATCH completes. The final status reports
            // media.size as both sent and total and carries the Media.
            val media: Media = response.body()
            trySendBlocking(UploadStatus(media.size, media.size, media))
            // close() ends the flow after the final status, so the awaitClose that follows returns
            // instead of waiting.
            close()
            awaitClose()
        }
    }

    override fun upload(
        size: Long?,
        remoteDirectoryPath: String,
        filename: String,
        clientCTime: String,
        md5sum: String,
        isForSharing: Boolean,
        byteReadChannel: ByteReadChannel,
    ): Flow<UploadStatus> {
        return callbackFlow {
            // Starts at 0 because this path always sends the whole file in one request. -1 marks
            // an unknown size.
            trySendBlocking(UploadStatus(0, size ?: -1L))

            val response: HttpResponse = client.put("https://upload1.mediahost.example/my/media") {
                headers {
                    append("x-filename-base64", filename.encodeBase64())
                    append("x-directory-path-base64", remoteDirectoryPath.encodeBase64())
                    append("X-Client-CTime", clientCTime)
                    size?.let {
                        append("Content-Length", "$it")
                    }
                    // md5sum is sent bare in ETag, unlike the "md5 "-prefixed Upload-Checksum of
                    // the resumable path.
                    append("ETag", md5sum)
                    if (isForSharing) {
                        append("X-For-Sharing", "1")
                    }
                }
                setBody(byteReadChannel)
                // There is no offset to add here, so bytes and length are reported exactly as Ktor
                // counts them.
                onUpload { bytesSentTotal, contentLength ->
                    trySendBlocking(UploadStatus(bytesSentTotal, contentLength))
                }
            }
            val media: Media = response.body()
            trySendBlocking(UploadStatus(media.size, media.size, media))
            close()
            awaitClose()
        }
    }
}
