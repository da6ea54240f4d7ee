package com.norrorio.android.ui.photos

import com.norrorio.android.db.Change
import kotlinx.coroutines.flow.update

/**
 * Pushes each media-list [Change] into the view model's state.
 */
class MediaListChangeObserver(private val viewModel: PhotosViewModel) : (Change) -> Unit {
    override fun invoke(change: Change) {
        // Each change overwrites the previous one, so the state only ever holds the latest change.
        viewModel._state.update { st ->
            st.copy(
                change = change
            )
        }
    }
}
