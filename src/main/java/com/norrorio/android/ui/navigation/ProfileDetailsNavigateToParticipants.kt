package com.norrorio.android.ui.navigation

import androidx.navigation.NavController
import com.norrorio.android.ui.inbox.event.navigateToParticipants

// Bound reference to NavController.navigateToParticipants.
internal class ProfileDetailsNavigateToParticipants(private val receiver: Any?) : (String) -> Unit {
    /**
     * The receiver is fixed when this is constructed; invoke throws ClassCastException unless that
     * receiver is a NavController.
     */
    override fun invoke(p0: String) {
        (receiver as NavController).navigateToParticipants(p0)
    }
}
