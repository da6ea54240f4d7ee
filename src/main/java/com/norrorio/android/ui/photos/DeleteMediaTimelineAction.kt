/*
 * Deletes one remote timeline entry by its string id through the view model's manager and returns
 * the changes produced.
 */
package com.norrorio.android.ui.photos

import com.norrorio.android.db.Change
import com.norrorio.android.db.operations.DeleteRemoteTimelineEntry

class DeleteMediaTimelineAction(
    private val viewModel: PhotosViewModel,
    private val id: String
) {
    suspend operator fun invoke(): List<Change> =
        viewModel.manager.execute(DeleteRemoteTimelineEntry(id))
}
