/*
 * Declares suspending media downloads that report progress to a callback as the amount done and
 * the total, and that may throw IOException or InterruptedException.
 */
package com.norrorio.android.mediastore

import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.network.model.Media
import java.io.IOException

interface MediaDownloadService {
    @Throws(IOException::class, InterruptedException::class)
    suspend fun download(
        media: Media,
        onDownload: (progress: Long, total: Long) -> Unit,
    )

    /**
     * This overload takes an id or a collection entry, both optional.
     */
    @Deprecated("Only for media stored in database")
    @Throws(IOException::class, InterruptedException::class)
    suspend fun download(
        mediaId: String? = null,
        collectionMedia: CollectionMedia? = null,
        onDownload: (progress: Long, total: Long) -> Unit,
    )
}
