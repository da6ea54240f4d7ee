/*
 * Shows a sort title followed by a clickable summary of the non-default choices: the chosen sort's
 * label and a private marker, joined by commas. Tapping the summary opens the action sheet through
 * the given coroutine scope.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.shared.collection.CollectionSortType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.SortLabelItem(
    sortType: CollectionSortType,
    sortItems: List<Pair<CollectionSortType, Int>>,
    privateOnly: Boolean,
    coroutineScope: CoroutineScope,
    actionSheetState: ModalBottomSheetState
) {
    // Finds the label resource paired with the current sort type; null when sortItems has no pair
    // for that type.
    val sortPairList = sortItems.firstOrNull { it.first == sortType }

    val labelText = mutableListOf<String>()

    if (sortType != CollectionSortType.LastActivity) {
        // LastActivity is the default and gets no label; if the type has no pair, the
        // last-activity string is used instead.
        labelText.add(stringResource(id = sortPairList?.second ?: R.string.sort_last_activity))
    }
    if (privateOnly) {
        labelText.add(stringResource(id = R.string.private_label))
    }

    Row(
        modifier = Modifier
            .wrapContentWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.sort_title),
            modifier = Modifier.padding(end = 4.dp),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.subtitle2
        )
        // With LastActivity and privateOnly false the list is empty, so the summary is an empty
        // string; with both set it reads "<sort label>, <private label>".
        Text(
            text = labelText.joinToString(", "),
            modifier = Modifier.clickable(
                onClick = { coroutineScope.launch { actionSheetState.show() } }
            ),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle1
        )
    }
}
