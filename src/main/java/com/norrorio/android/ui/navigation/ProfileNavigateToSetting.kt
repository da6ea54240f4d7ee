/*
 * Opens settings through the held NavHostController as a no-argument callback, in the same way
 * NavigateToSetting does.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.settings.navigateToSetting

internal class ProfileNavigateToSetting(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToSetting()
    }
}
