/*
 * Builds the event top bar's action buttons from the view-model state, the user's role and the
 * paged media. The add button appears only for roles allowed to write, and its taps go through
 * AddClickAction, which drops them while sharing. The share toggle appears only when media has
 * items. It flips the shared shareMode flag through ShareStartAction and ShareCancelAction, and
 * the cancel path also clears the selection.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.norrorio.android.R
import com.norrorio.android.ui.components.TopBarActionButton

@Composable
internal fun RowScope.TopBarContent(
        state: EventViewModel.State,
        mediaPagingData: LazyPagingItems<*>?,
        shareMode: MutableState<Boolean>,
        setSelectedDataEmpty: () -> Unit,
        userRole: State<String?>,
        onAddClick: () -> Unit
) {
    // Empty row emitted ahead of the action buttons
    Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {}
    // Only owners or participants with write access may add media
    if (!userRole.value.isNullOrEmpty()
            && (state.participantWritable || userRole.value == "owner")
    ) {
        // For example, the role owner shows the button whatever participantWritable says, while a
        // null or empty role hides it even when participantWritable is true.
        TopBarActionButton(
                onClick = AddClickAction(state, onAddClick),
                modifier = Modifier.padding(horizontal = 16.dp),
                backgroundColor = MaterialTheme.colors.background,
                borderStroke = BorderStroke(width = 1.dp, color = MaterialTheme.colors.primary)
        ) {
            TopBarAddButtonContent(state)
        }
    }
    // A null paging handle or zero loaded items hides the share control.
    if (mediaPagingData != null && mediaPagingData.itemCount > 0) {
        if (shareMode.value) {
            TopBarActionButton(
                    onClick = remember(shareMode, setSelectedDataEmpty) {
                        ShareCancelAction(setSelectedDataEmpty, shareMode)
                    }
            )
        } else {
            TopBarActionButton(
                    onClick = remember(shareMode) {
                        ShareStartAction(shareMode)
                    }
            ) {
                Icon(
                        painter = painterResource(id = R.drawable.ic_share),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary
                )
            }
        }
    }
}
