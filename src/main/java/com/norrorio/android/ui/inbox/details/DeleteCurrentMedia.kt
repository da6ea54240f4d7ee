/*
 * Deletes one media item for the signed-in user when the current page permits it, and reports the
 * result through the view model's progress flow and signal channel. The progress indicator is
 * shown first and is cleared on both the permitted and the refused path.
 */
package com.norrorio.android.ui.inbox.details

import com.norrorio.android.common.ProgressType
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.PageSignal
import com.norrorio.android.ui.inbox.details.EventDetailsViewModel.State
import com.norrorio.shared.collection.CollectionMedia

class DeleteCurrentMedia(
    private val viewModel: EventDetailsViewModel,
    private val currentMedia: CollectionMedia,
) {
    suspend operator fun invoke() {
        viewModel.progressFlow.value = ProgressType.Progress
        val currentState = viewModel.state.value
        // If the state is not a success, the page state is null, or permission is false, the
        // repository is skipped and the error signal is sent.
        if (currentState is State.Success && currentState.currentPageState?.userIsAllowedToDelete == true) {
            try {
                val loginInfo = viewModel.loginManager.requireLoginInfo()
                viewModel.collectionRepository.deleteMedia(
                    currentMedia,
                    loginInfo.userId,
                )
                // The success signal is sent only if deleteMedia returns without throwing.
                viewModel.signalChannel.send(PageSignal.DeleteMediaSuccess)
            } catch (e: Exception) {
                viewModel.log.error("Failed to remove media", e)
                viewModel.signalChannel.send(PageSignal.DeleteMediaError)
            } finally {
                viewModel.progressFlow.value = null
            }
        } else {
            viewModel.progressFlow.value = null
            viewModel.signalChannel.send(PageSignal.DeleteMediaError)
        }
    }
}
