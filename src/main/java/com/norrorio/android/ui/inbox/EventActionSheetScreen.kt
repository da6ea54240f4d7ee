/*
 * Defines the content of the inbox bottom sheets and the two sheet kinds that select between them.
 * Each sheet runs the caller's callback first and then launches the suspending hide() on the given
 * CoroutineScope, so the sheet closes after every choice. SortCollectionsActionSheet builds on
 * SortEventActionSheet, adding a private-only toggle and a reset row below the sort list.
 */
package com.norrorio.android.ui.inbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.ActionButton
import com.norrorio.android.ui.inbox.views.SortEventRow
import com.norrorio.shared.collection.CollectionSortType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The sealed parent has exactly two singleton cases, so a when over it can cover both without an
 * else branch.
 */
sealed class EventActionSheetScreen {
    object FailedMediaActionSheet : EventActionSheetScreen()
    object SortActionSheet : EventActionSheetScreen()
}

/**
 * Shows two buttons, resend and delete, each of which closes the sheet after running its callback.
 * The ColumnScope receiver means the caller supplies the surrounding Column.
 */
@Composable
fun ColumnScope.EventFailedMediaActionSheet(resendFailedMedia: () -> Unit, coroutineScope: CoroutineScope,
                                            actionSheetState: ModalBottomSheetState, deleteFailedMedia: () -> Unit) {

    // The callback is invoked before the hide is launched. Because hide() is suspending, it cannot
    // run directly inside the click handler, so it needs the coroutine scope.
    ActionButton(
            modifier = Modifier.clickable {
                resendFailedMedia.invoke()
                coroutineScope.launch {
                    actionSheetState.hide()
                }
            },
            text = stringResource(id = R.string.upload_progress_resend))

    // The delete button follows the same order as resend, but its label uses the theme's error
    // colour.
    ActionButton(
            modifier = Modifier.clickable {
                deleteFailedMedia.invoke()
                coroutineScope.launch {
                    actionSheetState.hide()
                }
            },
            text = stringResource(id = R.string.upload_progress_delete),
            color = MaterialTheme.colors.error)

}

/**
 * Shows a centred title and a divider, then one SortEventRow per (sortType, string resource) pair
 * in the order given. A row is marked selected when its sort type equals selectedValue, so an
 * empty list shows only the title and divider.
 */
@Composable
fun SortEventActionSheet(modifier: Modifier = Modifier, title: String = stringResource(R.string.sort_title),
                         items: List<Pair<CollectionSortType, Int>>, selectedValue: CollectionSortType,
                         coroutineScope: CoroutineScope,
                         actionSheetState: ModalBottomSheetState, onSortSelected: (sortType: CollectionSortType) -> Unit) {
    // The caller's modifier is applied first, and fillMaxWidth is chained after it. The title
    // overrides the column's Start alignment with CenterHorizontally.
    Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
                text = title,
                Modifier.align(Alignment.CenterHorizontally).padding(16.dp),
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.lead1
        )

        // Divider
        Divider(color = MaterialTheme.colors.onsurface2, thickness = 1.dp)

        // Dynamically create composables for all rows
        items.forEach { (sortType, labelRes) ->
            SortEventRow(
                    Modifier.fillMaxWidth().padding(16.dp, 24.dp, 16.dp),
                    labelRes,
                    selectedValue == sortType,
                    { checked ->
                        if (checked) {
                            // Only a change to checked triggers a selection; an unchecked event is
                            // ignored. Picking a row reports its sort type and then closes the
                            // sheet.
                            onSortSelected.invoke(sortType)
                            coroutineScope.launch {
                                actionSheetState.hide()
                            }
                        }
                    }
            )
        }
    }
}

/**
 * Renders the sort list under a "filters" title, then a private-albums switch row, then a reset
 * row. Every control in it closes the sheet after its callback runs.
 */
@Composable
fun SortCollectionsActionSheet(
        items: List<Pair<CollectionSortType, Int>>,
        privateOnly: Boolean,
        selectedValue: CollectionSortType,
        coroutineScope: CoroutineScope,
        actionSheetState: ModalBottomSheetState,
        onSortSelected: (sortType: CollectionSortType) -> Unit,
        onPrivateOnlyChange: (Boolean) -> Unit,
        onResetToDefault: () -> Unit
) {
    // The 32dp bottom padding keeps the reset row clear of the sheet's bottom edge. The nested
    // sort sheet adds its own 8dp gap beneath it.
    Column(
            modifier = Modifier.padding(bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // Sort options
        SortEventActionSheet(
                modifier = Modifier.padding(bottom = 8.dp),
                title = stringResource(R.string.filters),
                items = items,
                selectedValue = selectedValue,
                coroutineScope = coroutineScope,
                actionSheetState = actionSheetState,
                onSortSelected = onSortSelected
        )

        // Private albums toggle row
        Row(
                modifier = Modifier
                        .clickable {
                            // A tap on the row sends the inverse of the current privateOnly value.
                            // The switch only reflects the new value once the caller recomposes
                            // with the updated flag.
                            onPrivateOnlyChange(!privateOnly)
                            coroutineScope.launch {
                                actionSheetState.hide()
                            }
                        }
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = stringResource(R.string.private_albums),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.subtitle2
            )


            // The switch reports its own new value, so the row and the switch take two separate
            // routes to the same callback.
            Switch(
                    checked = privateOnly,
                    onCheckedChange = { checked ->
                        onPrivateOnlyChange(checked)
                        coroutineScope.launch {
                            // Each of these paths closes the sheet, so changing the flag never
                            // leaves the sheet open.
                            actionSheetState.hide()
                        }
                    },
                    colors = SwitchDefaults.colors(
                            checkedTrackColor = MaterialTheme.colors.primary,
                            uncheckedTrackColor = MaterialTheme.colors.ctaBackground,
                    )
            )
        }

        // Reset to default row
        Text(
                text = stringResource(R.string.reset_to_default),
                modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Reset only tells the caller to restore defaults; the sheet shows the
                            // restored values only once the caller passes them back in.
                            onResetToDefault()
                            coroutineScope.launch {
                                actionSheetState.hide()
                            }
                        }
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle2
        )
    }
}
