/*
 * Shows a list of strings in a modal dialog and reports taps by row index. Each title becomes a
 * full-width clickable row with padded text, and the first row can be set apart by a divider. The
 * dialog only reports back through the two callbacks and never closes itself, so the caller
 * decides when it goes away.
 */
package com.norrorio.android.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Tapping a row does not dismiss the dialog, so the caller must stop composing it, for example
 * from onItemClick.
 */
@Composable
fun KLListDialog(
    titles: List<String>,
    firstItemHasDivider: Boolean,
    onItemClick: ((index: Int) -> Unit)? = null,
    onDismissRequest: () -> Unit = {},
) {
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        LazyColumn(
            modifier = Modifier.background(MaterialTheme.colors.surface),
            contentPadding = PaddingValues(top = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The index is the position in titles, so a tap on the third row calls onItemClick(2).
            // An empty list shows only the 12 dp top and bottom padding.
            itemsIndexed(items = titles) { index, item ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(onClick = {
                            if (onItemClick != null) onItemClick(index)
                        }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = item, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.body2)
                    // The divider appears only under the first row's text, and only when
                    // firstItemHasDivider is true.
                    if (firstItemHasDivider && index == 0) {
                        Divider(modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}
