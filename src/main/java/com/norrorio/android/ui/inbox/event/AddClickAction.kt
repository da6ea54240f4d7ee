package com.norrorio.android.ui.inbox.event

/**
 * Passes clicks to onAddClick unless the given state is sharing.
 */
internal class AddClickAction(
        private val state: EventViewModel.State,
        private val onAddClick: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Adding is ignored while a share is in progress
        if (!state.sharing) {
            onAddClick()
        }
    }
}
