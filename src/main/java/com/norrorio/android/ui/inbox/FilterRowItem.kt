/*
 * Lays out the inbox filter row: a search box that fills the width left over, followed by a filter
 * button that appears only when the paged list holds items. The button's tint shows whether the
 * sort or the private-only flag differs from the default, and tapping it opens the action sheet
 * through the given coroutine scope.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.R
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.FilterRowItem(
    filterTerm: String,
    setFilter: (String) -> Unit,
    items: LazyPagingItems<CombinedCollectionItem>?,
    sortType: CollectionSortType,
    privateOnly: Boolean,
    coroutineScope: CoroutineScope,
    actionSheetState: ModalBottomSheetState
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top
) {
    // Weight 1f lets the search box take all width the button leaves free; the end padding keeps a
    // gap between them.
    SearchBox(
        filterTerm = filterTerm,
        setFilter = setFilter,
        modifier = Modifier
            .weight(1f)
            .padding(end = 8.dp)
    )
    // Filtering counts as active when the sort is anything but LastActivity or private-only is on;
    // LastActivity with privateOnly false is the default and gives false.
    val presentFilter = sortType != CollectionSortType.LastActivity || privateOnly
    // A null items reference counts as zero, so the button stays hidden until at least one item is
    // counted.
    if ((items?.itemCount ?: 0) > 0) {

        val editInfoIcon = painterResource(id = R.drawable.ic_filter)
        val infoColor = when {
            presentFilter -> MaterialTheme.colors.primary
            else -> MaterialTheme.colors.onSurface3
        }

        // show() is a suspending call, so the click launches it in a coroutine instead of calling
        // it directly from the callback.
        KLIconButton(
            modifier = Modifier
                .background(MaterialTheme.colors.surface, MaterialTheme.shapes.small)
                .border(1.dp, MaterialTheme.colors.onsurface2, MaterialTheme.shapes.small)
                .padding(4.dp),
            onClick = { coroutineScope.launch { actionSheetState.show() } },
            painter = editInfoIcon,
            tint = infoColor
        )
    }
}
