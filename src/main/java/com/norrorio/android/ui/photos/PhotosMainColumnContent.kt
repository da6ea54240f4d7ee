/*
 * Draws the photos screen header: a column with a top app bar and, below it, a separator line that
 * animates in and out. The bar's actions come from photosTopBarActions, which gets the same mode
 * flags, share-mode state and view-model state this class holds. Its title is either the current
 * scroller date or the generic photos string. Clicking the title scrolls the grid back to its
 * first item, but only when a date is shown. All inputs are fixed at construction, so callers
 * build a new instance when the values change and call invoke from inside a composition.
 */
package com.norrorio.android.ui.photos

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.permissions.MultiplePermissionsState
import com.norrorio.android.R
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.TopBarTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
internal class PhotosMainColumnContent(
    private val permissionState: MultiplePermissionsState,
    private val avatarPickerMode: Boolean,
    private val addToCollectionMode: Boolean,
    private val onCancel: () -> Unit,
    private val shareMode: MutableState<Boolean>,
    private val setSelectedDataEmpty: () -> Unit,
    private val isPhotosEmpty: Boolean,
    private val state: PhotosViewModel.State,
    private val scope: CoroutineScope,
    private val gridViewState: LazyListState,
    private val scrollSeparatorVisible: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            Modifier,
            Arrangement.Top,
            Alignment.Start
        ) {
            KLTopAppBar(
                "",
                actions = {
                    photosTopBarActions(
                        permissionState = permissionState,
                        avatarPickerMode = avatarPickerMode,
                        addToCollectionMode = addToCollectionMode,
                        onCancel = onCancel,
                        shareModeState = shareMode,
                        setSelectedDataEmpty = setSelectedDataEmpty,
                        isPhotosEmpty = isPhotosEmpty,
                        state = state
                    )(this)
                },
                navTitle = {
                    val context = LocalContext.current
                    // The date title only scrolls the grid back to the top once real photos are shown
                    var isTitleReady: Boolean
                    val scrollerDate =  if (isPhotosEmpty || state.scanning || !permissionState.allPermissionsGranted
                        || state.scrollerDate.isEmpty()) {
                        // Any one of these conditions selects the fallback title. For example,
                        // during a scan the generic title is shown even if a date is available,
                        // and clicks on it do nothing.
                        isTitleReady = false
                        context.resources.getString(R.string.photos)
                    } else {
                        isTitleReady = true
                        state.scrollerDate
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TopBarTitle(
                            title = scrollerDate,
                            modifier = Modifier.clickable {
                                if (isTitleReady) {
                                    // scrollToItem suspends and the click handler is not a
                                    // coroutine, so the scroll is launched on the scope passed in.
                                    scope.launch {
                                        gridViewState.scrollToItem(0)
                                    }
                                }
                            }
                        )
                    }
                }
            )
            // Reading the State value here recomposes the column whenever the value flips, which
            // shows or hides the separator with an animation.
            AnimatedVisibility(scrollSeparatorVisible.value) {
                topBarSeparatorLine(this)
            }
        }
    }
}
