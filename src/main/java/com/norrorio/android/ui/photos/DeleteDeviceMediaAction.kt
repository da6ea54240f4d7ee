package com.norrorio.android.ui.photos

import com.norrorio.android.db.Change
import com.norrorio.android.db.operations.DeleteDeviceMedia

class DeleteDeviceMediaAction(
    private val viewModel: PhotosViewModel,
    private val id: Long?
) {
    /**
     * id may be null and is passed to DeleteDeviceMedia as is.
     */
    suspend operator fun invoke(): List<Change> = viewModel.manager.execute(DeleteDeviceMedia(id))
}
