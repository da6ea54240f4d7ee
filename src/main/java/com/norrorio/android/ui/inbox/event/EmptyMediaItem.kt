/*
 * Renders the placeholder list item shown when an event has no media: an image, a title and, for
 * some users, a button that forwards taps to onAddClick. The class implements the composable
 * function type over LazyItemScope, so an instance can be passed directly as lazy list item
 * content.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLEmptyState

/**
 * A null or empty userRole hides the button whatever participantWritable says. A role "owner"
 * shows it even when participantWritable is false, and any other non-empty role shows it only when
 * participantWritable is true.
 */
internal class EmptyMediaItem(
    private val userRole: String?,
    private val state: EventViewModel.State,
    private val onAddClick: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * itemScope is not used, so the layout does not depend on the item scope.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The trailing lambda is the content slot placed below the image and title.
        KLEmptyState(
            modifier = Modifier
                .padding(top = 80.dp)
                .fillMaxWidth(),
            image = painterResource(R.drawable.ic_feed_empty),
            title = stringResource(id = R.string.event_detail_empty_text),
            titleStyle = MaterialTheme.typography.lead1,
        ) {
            // Only the owner, or participants of a writable event, may add media
            if (!userRole.isNullOrEmpty() && (state.participantWritable || userRole == "owner")) {
                // The button has a fixed 56dp height, 16dp corners and primary/onPrimary colours
                // for its background and label.
                KLButton(
                    modifier = Modifier.height(56.dp),
                    onClick = { onAddClick() },
                    cornerSize = CornerSize(16.dp),
                    colors = ButtonDefaults.textButtonColors(
                        backgroundColor = MaterialTheme.colors.primary,
                        contentColor = MaterialTheme.colors.onPrimary,
                    ),
                ) { Text(stringResource(R.string.event_hero_add)) }
            }
        }
    }
}
