/*
 * Turns each participant API result into user feedback: a snackbar for add, update and delete
 * outcomes, or the close callback when the collection was deleted.
 */
package com.norrorio.android.ui.inbox.participant

import android.content.Context
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLSnackbarHostState

/** Reacts to participant API results with a snackbar, or closes the screen when the collection was deleted. */
internal class ParticipantsViewApiResultHandler(
    private val snackbarHostState: KLSnackbarHostState,
    private val context: Context,
    private val onDeleteCollection: () -> Unit
) {

    /**
     * Must run in a coroutine. Each branch checks the result's subtype in turn, so at most one
     * action fires per result. A result matching none of the branches produces nothing.
     */
    suspend operator fun invoke(result: EventParticipantsViewModel.ApiResult) {
        if (result is EventParticipantsViewModel.ApiResult.DeleteParticipantSuccess) {
            snackbarHostState.showSnackbar(context.getString(R.string.remove_user_success))
        } else if (result is EventParticipantsViewModel.ApiResult.UpdateParticipantSuccess) {
            // Update and delete successes use the snackbar's default type. Only the add branch
            // passes the Success type explicitly.
            snackbarHostState.showSnackbar(context.getString(R.string.update_participant_success))
        } else if (result is EventParticipantsViewModel.ApiResult.UpdateParticipantError) {
            // Both failure branches pass the Error type so the snackbar is styled as a failure.
            snackbarHostState.showSnackbar(context.getString(R.string.update_participant_fail), KLSnackbarHostState.SnackbarType.Error)
        } else if (result is EventParticipantsViewModel.ApiResult.DeleteParticipantError) {
            snackbarHostState.showSnackbar(context.getString(R.string.remove_user_fail), KLSnackbarHostState.SnackbarType.Error)
        } else if (result is EventParticipantsViewModel.ApiResult.DeleteCollectionSuccess) {
            // Deleting the collection shows no snackbar and hands control to onDeleteCollection
            // instead.
            onDeleteCollection()
        } else if (result is EventParticipantsViewModel.ApiResult.AddParticipantSuccess) {
            snackbarHostState.showSnackbar(context.getString(R.string.add_participant_success), KLSnackbarHostState.SnackbarType.Success)
        }
    }
}
