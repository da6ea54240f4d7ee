/*
 * Finishes a device media removal request: if the result code is RESULT_OK, each listed id is
 * deleted through the view model's manager. The pending deletion list in state is then cleared.
 */
package com.norrorio.android.ui.photos

import android.app.Activity.RESULT_OK
import com.norrorio.android.db.operations.DeleteDeviceMedia
import kotlinx.coroutines.flow.update
import kotlin.collections.emptyList

class CompleteMediaRemovalAction(
    private val resultCode: Int,
    private val removableMediaListIds: List<Long>,
    private val viewModel: PhotosViewModel
) {
    suspend operator fun invoke() {
        if (resultCode == RESULT_OK) {
            removableMediaListIds.forEach { id ->
                try {
                    viewModel.manager.execute(DeleteDeviceMedia(id))
                } catch (e: Throwable) {
                    viewModel.log.error("User didn't allow to delete media: $e")
                }
            }
        }

        // This runs whatever the result code, so a refused request also empties the pending list.
        viewModel._state.update {
            it.copy(mediaToBeDelete = emptyList())
        }
    }
}
