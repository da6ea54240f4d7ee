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
     * The branches are exclusive, so each result gets at most one reaction; results not matched
     * here are ignored.
     */
    suspend operator fun invoke(result: EventParticipantsViewModel.ApiResult) {
        if (result is EventParticipantsViewModel.ApiResult.DeleteParticipantSuccess) {
            val str: String = context.getString(R.string.remove_user_success)
            snackbarHostState.showSnackbar(str)
        } else if (result is EventParticipantsViewModel.ApiResult.UpdateParticipantSuccess) {
            val str2: String = context.getString(R.string.update_participant_success)
            snackbarHostState.showSnackbar(str2)
        } else if (result is EventParticipantsViewModel.ApiResult.UpdateParticipantError) {
            val str3: String = context.getString(R.string.update_participant_fail)
            // Failures use the Error snackbar type, while the first two success messages use the
            // default type.
            snackbarHostState.showSnackbar(str3, KLSnackbarHostState.SnackbarType.Error)
        } else if (result is EventParticipantsViewModel.ApiResult.DeleteParticipantError) {
            val str4: String = context.getString(R.string.remove_user_fail)
            snackbarHostState.showSnackbar(str4, KLSnackbarHostState.SnackbarType.Error)
        } else if (result is EventParticipantsViewModel.ApiResult.DeleteCollectionSuccess) {
            // Shows no snackbar; the callback closes the screen instead.
            onDeleteCollection()
        } else if (result is EventParticipantsViewModel.ApiResult.AddParticipantSuccess) {
            val str5: String = context.getString(R.string.add_participant_success)
            // Only this success explicitly requests the Success snackbar type.
            snackbarHostState.showSnackbar(str5, KLSnackbarHostState.SnackbarType.Success)
        }
    }
}
