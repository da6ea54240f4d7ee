/*
 * Shows a bottom-sheet panel for sharing to a chosen set of events. It has a horizontally
 * scrolling row of the selected items above a close button and a Share button. The caller owns the
 * selection list and all three actions. This composable only renders the list and reports
 * removals, closes and shares through the callbacks. A removed item therefore disappears only once
 * the caller passes in a new list.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.norrorio.android.coloredShadow
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSecondaryButton
import com.norrorio.shared.collection.CombinedCollectionItem

@Composable
fun EventSelectionBottomSheet(
    eventSelection: List<CombinedCollectionItem>,
    onSelectionCollectionRemove: (id: String) -> Unit,
    onShareToSelected: () -> Unit,
    onClose: () -> Unit,
) {
    // Only the top corners keep the theme's medium rounding, so the sheet's bottom edge is square.
    // This shape also clips the white background below.
    val bottomSheetShape: Shape = MaterialTheme.shapes.medium.copy(
        bottomStart = CornerSize(0),
        bottomEnd = CornerSize(0)
    )

    // Modifiers apply in order. The 8dp top padding comes first, so both the shadow and the white
    // background start below it.
    Column(
        modifier = Modifier
            .padding(top = 8.dp)
            .coloredShadow(
                alpha = 0.2f,
                shadowRadius = 24.dp,
            )
            .background(color = Color.White, shape = bottomSheetShape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The copy is recomputed only when eventSelection changes by equality. An equal list on
        // recomposition reuses the earlier copy.
        val selectedCollectionItems = remember(eventSelection) {
            eventSelection.toList()
        }

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            // Each selected item gets one entry whose remove action goes straight to
            // onSelectionCollectionRemove. An empty selection leaves the row blank while the
            // buttons still show.
            items(selectedCollectionItems) { combinedCollectionItem: CombinedCollectionItem ->
                SelectedEventItem(
                    event = combinedCollectionItem,
                    onRemove = onSelectionCollectionRemove
                )
            }

        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .align(alignment = Alignment.Start),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // This is a square 56dp icon-only close button, and its icon has no content
            // description.
            KLSecondaryButton(
                modifier = Modifier
                    .size(56.dp)
                    .align(alignment = Alignment.CenterVertically),
                text = {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                },
                onButtonClick = onClose
            )

            // After a 16dp gap it fills the rest of the row's width. Its 56dp height matches the
            // close button, so both line up when centred vertically.
            KLPrimaryButton(
                modifier = Modifier
                    .height(56.dp)
                    .padding(start = 16.dp)
                    .align(alignment = Alignment.CenterVertically)
                    .fillMaxWidth(),
                text = {
                    Text(text = "Share")
                },
                onButtonClick = onShareToSelected
            )
        }
    }
}
