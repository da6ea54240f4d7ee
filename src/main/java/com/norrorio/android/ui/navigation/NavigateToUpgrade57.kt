package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.upgrade.navigateToUpgrade
import kotlin.jvm.internal.AdaptedFunctionReference

// Bound reference to NavController.navigateToUpgrade with default NavOptions.
internal class NavigateToUpgrade57(receiver: Any?) :
    AdaptedFunctionReference(
        0,
        receiver,
        Class.forName("com.norrorio.android.ui.upgrade.UpgradeNavigationKt"),
        "navigateToUpgrade",
        "navigateToUpgrade(Landroidx/navigation/NavController;Landroidx/navigation/NavOptions;)V",
        1
    ), () -> Unit {
    /**
     * The receiver is cast to NavHostController even though the target accepts any NavController,
     * so a plain NavController throws ClassCastException.
     */
    override fun invoke() {
        (receiver as NavHostController).navigateToUpgrade()
    }
}
