/*
 * Callback that takes a list of SelectedMedia and passes it to setAddToCollectionResult on the
 * held FragmentManager, so callers can report the chosen media without working with fragments
 * directly.
 */
package com.norrorio.android.ui.navigation

import androidx.fragment.app.FragmentManager
import com.norrorio.android.ui.photos.SelectedMedia
import com.norrorio.android.ui.photos.setAddToCollectionResult

internal class SetAddToCollectionResult(
    private val fragmentManager: FragmentManager
) : (List<SelectedMedia>) -> Unit {
    override fun invoke(mediaList: List<SelectedMedia>) {
        fragmentManager.setAddToCollectionResult(mediaList)
    }
}
