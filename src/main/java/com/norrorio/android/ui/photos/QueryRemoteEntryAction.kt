/*
 * Looks up the remote timeline entry for a media id; a null id skips the query and yields null.
 */
package com.norrorio.android.ui.photos

import com.norrorio.android.db.queries.queryRemoteTimelineEntry
import com.norrorio.shared.network.model.RemoteTimelineEntry

class QueryRemoteEntryAction(
    private val mediaId: String?,
    private val viewModel: PhotosViewModel
) {
    suspend operator fun invoke(): RemoteTimelineEntry? =
        mediaId?.let { viewModel.manager.queryRemoteTimelineEntry(it) }
}
