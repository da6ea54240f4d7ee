/*
 * No-argument callback that opens settings through the held NavHostController, for use wherever a
 * plain function is expected.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.settings.navigateToSetting

internal class NavigateToSetting(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigateToSetting()
    }
}
