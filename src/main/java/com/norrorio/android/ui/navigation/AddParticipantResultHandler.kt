/*
 * Stores an add-participant result code and message on the fragment manager, then navigates up one
 * level.
 */
package com.norrorio.android.ui.navigation

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.norrorio.android.ui.inbox.event.setAddParticipantResult

internal class AddParticipantResultHandler(
    private val fragmentManager: FragmentManager,
    private val navController: NavHostController
) : (Int, String?) -> Unit {
    override fun invoke(resultCode: Int, message: String?) {
        fragmentManager.setAddParticipantResult(resultCode, message)
        // This runs after the result is set, so the result is already stored when the screen below
        // is shown.
        navController.navigateUp()
    }
}
