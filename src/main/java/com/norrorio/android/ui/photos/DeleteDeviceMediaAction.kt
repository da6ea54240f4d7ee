/*
 * Deletes one device media item by id through the view model's manager and returns the resulting
 * changes.
 */
package com.norrorio.android.ui.photos

import com.norrorio.android.db.Change
import com.norrorio.android.db.operations.DeleteDeviceMedia

class DeleteDeviceMediaAction(
    private val viewModel: PhotosViewModel,
    private val id: Long
) {
    suspend operator fun invoke(): List<Change> = viewModel.manager.execute(DeleteDeviceMedia(id))
}
