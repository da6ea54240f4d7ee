package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.upgrade.navigateToUpgrade

// Bound reference to NavController.navigateToUpgrade with default NavOptions.
internal class FullScreenNavigateToUpgrade(private val receiver: Any?) : () -> Unit {
    /**
     * The receiver is cast to NavHostController even though the target accepts any NavController,
     * so a plain NavController throws ClassCastException.
     */
    override fun invoke() {
        (receiver as NavHostController).navigateToUpgrade()
    }
}
