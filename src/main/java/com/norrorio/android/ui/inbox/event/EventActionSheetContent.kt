/*
 * Chooses which bottom-sheet body to draw inside a column from the screen held in
 * currentActionSheet. The failed-media sheet gets the resend and delete callbacks. The sort sheet
 * gets the sort options, the state's current sort type as its selected value, and onSortSelected.
 * Both receive the same coroutine scope and sheet state.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrorio.android.ui.inbox.EventActionSheetScreen
import com.norrorio.android.ui.inbox.EventFailedMediaActionSheet
import com.norrorio.android.ui.inbox.SortEventActionSheet
import com.norrorio.shared.collection.CollectionSortType
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ColumnScope.EventActionSheetContent(
        currentActionSheet: MutableState<EventActionSheetScreen?>,
        resendFailedMedia: () -> Unit,
        coroutineScope: CoroutineScope,
        actionSheetState: ModalBottomSheetState,
        deleteFailedMedia: () -> Unit,
        items: List<Pair<CollectionSortType, Int>>,
        state: EventViewModel.State,
        onSortSelected: (CollectionSortType) -> Unit
) {
    // Reading the value here makes this content recompose when another part of the screen picks a
    // different sheet; a null value draws nothing.
    when (currentActionSheet.value) {
        EventActionSheetScreen.FailedMediaActionSheet -> EventFailedMediaActionSheet(
                resendFailedMedia,
                coroutineScope,
                actionSheetState,
                deleteFailedMedia
        )
        // The highlighted option comes from the view-model state, so it changes only after the
        // state's sort type changes.
        EventActionSheetScreen.SortActionSheet -> SortEventActionSheet(
                modifier = Modifier.padding(bottom = 32.dp),
                items = items,
                selectedValue = state.sortType,
                coroutineScope = coroutineScope,
                actionSheetState = actionSheetState,
                onSortSelected = onSortSelected
        )
        else -> {}
    }
}
