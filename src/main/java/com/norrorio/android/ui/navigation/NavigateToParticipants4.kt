package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToParticipants
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to NavController.navigateToParticipants.
internal class NavigateToParticipants4(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        Class.forName("com.norrorio.android.ui.inbox.event.NavigationKt"),
        "navigateToParticipants",
        "navigateToParticipants(Landroidx/navigation/NavController;Ljava/lang/String;)V",
        1
    ), (String) -> Unit {
    /**
     * The receiver is fixed when this is constructed; invoke throws ClassCastException unless that
     * receiver is a NavController.
     */
    override fun invoke(p0: String) {
        (receiver as NavController).navigateToParticipants(p0)
    }
}
