/*
 * On invoke, stores a true direct-share snackbar result in the fragment manager and then navigates
 * up.
 */
package com.norrorio.android.ui.navigation

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController
import com.norrorio.android.ui.directshare.setDirectShareSnackBarResult

internal class DirectShareDoneAction(
    private val fragmentManager: FragmentManager,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The result is stored before navigateUp runs.
        fragmentManager.setDirectShareSnackBarResult(true)
        navController.navigateUp()
    }
}
