/*
 * Downloads one media item through MyPhotosService and stores its bytes on the device, then asks
 * the media scanner to index the file. The deprecated overload first builds a Media, either from a
 * CollectionMedia or from a RemoteMedia row looked up by id in the database, and passes it to the
 * main download. The main download chooses a video playback URL or a sized thumbnail URL and reads
 * the MIME type from the Content-Type header. On API 29+ it inserts a MediaStore record and writes
 * into it; on older versions it writes a File in the download directory. Failures are logged and
 * rethrown, and a MediaStore record left half-created is deleted.
 */
package com.norrorio.android.mediastore

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.norrorio.android.db.Manager
import com.norrorio.android.db.queries.queryRemoteMedia
import com.norrorio.android.util.getContentUri
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.network.model.Media
import com.norrorio.shared.network.model.MediaType
import com.norrorio.shared.network.model.MediaVideo
import com.norrorio.shared.network.model.MediaVideoTranscode
import com.norrorio.shared.network.model.MimeType
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.photos.MyPhotosService
import io.ktor.client.call.body
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MediaDownloadServiceReal(
    private val databaseManager: Manager,
    private val downloadManager: DownloadManager,
    private val photosService: MyPhotosService,
    private val applicationContext: Context
) : MediaDownloadService {

    /**
     * Tag under which all messages from this service are logged.
     */
    private val log = Logger("MediaDownloadService")

    @Deprecated("Only for media stored in database")
    override suspend fun download(
        mediaId: String?,
        collectionMedia: CollectionMedia?,
        onDownload: (read: Long, total: Long) -> Unit
    ) {
        // collectionMedia takes precedence: mediaId is only used for the database lookup when
        // collectionMedia is null, and a null mediaId also yields null media.
        val media: Media? = if (collectionMedia == null) {
            val remoteMedia: RemoteMedia? = mediaId?.let {
                databaseManager.queryRemoteMedia(it)
            }
            // The stored type string is uppercased with Locale.US so that valueOf matches the enum
            // constant names on any device locale. valueOf throws IllegalArgumentException for an
            // unknown name. takenAt fills both taken_at and guessed_taken_at.
            remoteMedia?.run {
                Media(
                    id = this.mediaId,
                    media_type = MediaType.valueOf(mediaType.uppercase(Locale.US)),
                    thumbnail_url = thumbnailUrl,
                    weight = 0,
                    resx = resX,
                    resy = resY,
                    taken_at = takenAt,
                    guessed_taken_at = takenAt,
                    filename = filename,
                    download_url = downloadUrl,
                    video = MediaVideo(
                        duration_seconds = videoDurationSeconds ?: 0L,
                        transcode = videoPlaybackUrl?.run(::MediaVideoTranscode)
                    ),
                    user_id = userId
                )
            }
        } else {
            collectionMedia.run {
                // The type is IMAGE when video_playback_url is null or empty, otherwise VIDEO. The
                // filename is the text after the last slash of download_url, so "a/b/photo.jpg"
                // gives "photo.jpg". A URL with no slash gives "".
                Media(
                    id = collectionMedia.media_id,
                    media_type = if (collectionMedia.video_playback_url.isNullOrEmpty()) MediaType.IMAGE else MediaType.VIDEO,
                    thumbnail_url = collectionMedia.thumbnail_url,
                    weight = 0,
                    resx = collectionMedia.resx,
                    resy = collectionMedia.resy,
                    taken_at = null,
                    guessed_taken_at = collectionMedia.guessed_taken_at,
                    filename = download_url.substringAfterLast('/', ""),
                    download_url = collectionMedia.download_url,
                    video =
                    MediaVideo(
                        duration_seconds = video_duration_seconds ?: 0,
                        transcode =
                        video_playback_url?.run(::MediaVideoTranscode)
                    ),
                    user_id = collectionMedia.user_id
                )
            }
        }

        // Throws IllegalArgumentException when the lookup found nothing or mediaId was null.
        val downloadedMedia =
            requireNotNull(media) { "Media with id $mediaId not found in database" }

        download(downloadedMedia, onDownload)
    }

    /**
     * Downloads the media and saves it to the MediaStore (API 29+) or to the download directory.
     */
    override suspend fun download(
        media: Media,
        onDownload: (read: Long, total: Long) -> Unit
    ) {
        // Videos are fetched from the transcoded playback URL, not from download_url. Images are
        // fetched from thumbnail_url sized to the full resolution: resx 4000 and resy 3000 append
        // "?w=4000&h=3000".
        val response = if (media.media_type == MediaType.VIDEO) {
            val videoUrl = media.video?.transcode?.playback_url
            requireNotNull(videoUrl) { "Download url shouldn't be null" }
            photosService.download(videoUrl, onDownload)
        } else {
            photosService.download(media.thumbnail_url + "?w=${media.resx}&h=${media.resy}", onDownload)
        }
        // A missing header becomes "" and is passed to parseMimeType. If that returns null, the
        // download is rejected before anything is written.
        val contentType = response.headers["Content-Type"] ?: ""
        val mime = MimeType.parseMimeType(contentType)
        if (mime == null) {
            log.warn("Unknown content type: ${media.filename}")
            throw IllegalArgumentException("Unknown content type: ${media.filename}")
        }
        // The directory is created here even on API 29+, because the same File path is later
        // handed to the scanner.
        val dir = downloadManager.getDownloadDir(mime.mediaType)
        dir.mkdirs()
        log.debug("dir = $dir")
        // The name comes from the media id and MIME type, so repeated downloads of one media get
        // the same name.
        val filename = downloadManager.getDownloadFilename(media.id, mime)
        log.debug("filename = $filename")
        val file: File = File(dir, filename)
        try {
            // Q is API 29, the first level where MediaStore RELATIVE_PATH inserts are used here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sdk29PlusSaveMedia(
                    applicationContext,
                    mime,
                    filename,
                    response.call.body()
                )
            } else {
                saveMedia(response.call.body(), file)
            }
            checkFileExists(file)
        } catch (e: InterruptedException) {
            log.info("Download cancelled.")
            throw e
        } catch (t: Throwable) {
            log.warn("Failed to download media: $t")
            throw t
        }
    }

    /**
     * Turns the callback-based scanFile into a suspend call. It resumes with true when the scanner
     * returns a uri and false otherwise. The caller ignores the result, so a failed scan does not
     * fail the download.
     */
    private suspend fun checkFileExists(
        file: File,
    ) = suspendCoroutine<Boolean> { cont ->
        MediaScannerConnection.scanFile(
            applicationContext,
            arrayOf(file.absolutePath),
            null,
            object : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(path: String?, uri: Uri?) {
                    if (uri == null) {
                        // resume is called before logging. Nothing else in the callback resumes,
                        // so each scan resumes the coroutine once.
                        cont.resume(false)
                        log.warn("Media store failed to scan file.")
                    } else {
                        cont.resume(true)
                        log.info("File scanned at uri: $uri")
                    }
                    log.debug("image downloaded = $uri")
                }
            }
        )
    }

    /**
     * Creates a MediaStore row with display name and MIME type, writes the bytes through the
     * content resolver, and returns the row's uri.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun sdk29PlusSaveMedia(
        context: Context,
        mimeType: MimeType,
        displayName: String?,
        byteArray: ByteArray
    ): Uri {

        // Kept outside the try so the catch block can delete a row that was inserted before a
        // later step failed.
        var uri: Uri? = null
        try {
            with(context.contentResolver) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType.mimeType)
                }

                // RELATIVE_PATH places images under Pictures/Norrorio and videos under
                // Movies/Norrorio.
                uri = when (mimeType.mediaType) {
                    MediaType.IMAGE -> {
                        contentValues.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/Norrorio"
                        )
                        insert(getContentUri(MediaType.IMAGE), contentValues)
                    }
                    MediaType.VIDEO -> {
                        contentValues.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_MOVIES + "/Norrorio"
                        )
                        insert(getContentUri(MediaType.VIDEO), contentValues)
                    }
                }
                // insert can return null, which is turned into an IOException before any write is
                // tried.
                val newUri = uri ?: throw IOException("Failed to create new MediaStore record.")
                // use closes the stream after the write or on error. A null stream aborts with
                // IOException and triggers the cleanup below.
                openOutputStream(newUri).use {
                    if (it == null)
                        throw IOException("Failed to open output stream.")
                    saveMedia(byteArray, it)
                }
                return newUri
            }
        } catch (t: Throwable) {
            // Runs on any failure after insert, including a failed write, so no empty row stays in
            // the MediaStore.
            uri?.let { orphanUri ->
                // Don't leave an orphan entry in the MediaStore
                context.contentResolver.delete(orphanUri, null, null)
            }
            throw t
        }
    }

    /**
     * FileOutputStream overwrites an existing file of the same name. use closes the stream even if
     * write throws.
     */
    private fun saveMedia(byteArray: ByteArray, file: File) {
        val stream = FileOutputStream(file)
        stream.use { oos ->
            oos.write(byteArray)
        }
        stream.close()
    }

    /**
     * The caller's stream is closed here after the whole array is written, so it cannot be written
     * to again.
     */
    private fun saveMedia(byteArray: ByteArray, stream: OutputStream) {
        stream.use { ostream ->
            ostream.write(byteArray)
        }
        stream.close()
    }
}
