package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.verification.navigateToVerification
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to NavController.navigateToVerification.
internal class NavigateToVerification59(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        Class.forName("com.norrorio.android.ui.verification.VerificationNavigationKt"),
        "navigateToVerification",
        "navigateToVerification(Landroidx/navigation/NavController;)V",
        1
    ), () -> Unit {
    /**
     * The receiver must be a NavController; with arity 0, navigateToVerification runs with only
     * the bound controller and no other arguments.
     */
    override fun invoke() {
        (receiver as NavController).navigateToVerification()
    }
}
