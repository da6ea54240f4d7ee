/*
 * Draws the event screen's snackbar host and, while share mode is on, a selection bar. That bar
 * shows the selected count, the loaded item count, and share, delete, select-all and deselect-all
 * actions. Delete first runs a permission check through DeleteClickAction. Select-all gathers
 * loaded items through SelectAllMediaAction.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CombinedCollectionMedia

class SnackbarContent(
    private val snackbarHostState: KLSnackbarHostState,
    private val dirty: Int,
    private val state: EventViewModel.State,
    private val mediaPagingData: LazyPagingItems<CombinedCollectionMedia>?,
    private val shareMedia: () -> Unit,
    private val setWaitForPermissionCheck: (Boolean) -> Unit,
    private val checkPermissionForDelete: (String) -> Unit,
    private val userRole: State<String?>,
    private val dirty2: Int,
    private val setSelectedDataEmpty: () -> Unit,
    private val shareMode: MutableState<Boolean>,
    private val selectAllMedia: (Set<CollectionMedia>) -> Unit
) {
    @Composable
    operator fun invoke(it: SnackbarHostState) {
        // The host is drawn in both modes, so snackbar messages appear whether or not share mode
        // is on.
        KLSnackbarHost(snackbarHostState = snackbarHostState)
        // Reading shareMode.value here makes toggling share mode recompose this content. With no
        // paging data, the total count is zero.
        if (shareMode.value) {
            SelectionAndDeleteSnackBar(
                selected = state.selectedMediaList.size,
                allCount = mediaPagingData?.itemCount ?: 0,
                onShare = shareMedia,
                onDelete = remember(setWaitForPermissionCheck, checkPermissionForDelete, userRole) {
                    // Because of remember, one DeleteClickAction is kept across recompositions and
                    // rebuilt only when one of the three keys changes.
                    DeleteClickAction(
                        setWaitForPermissionCheck,
                        checkPermissionForDelete,
                        userRole
                    )
                },
                selectAll = SelectAllMediaAction(
                    mediaPagingData,
                    selectAllMedia
                ),
                deselectAll = setSelectedDataEmpty
            )
        } else {
            // Outside share mode, this empty spacer shows nothing in place of the bar.
            Spacer(modifier = Modifier)
        }
    }
}
