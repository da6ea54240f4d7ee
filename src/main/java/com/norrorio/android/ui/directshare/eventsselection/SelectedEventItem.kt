/*
 * Renders one selected event as a small tile: a thumbnail stack with a media-count badge and a
 * remove button layered in a 72dp box, then a one-line title underneath. Media and count come from
 * flows on the item and are collected as Compose state, so the tile recomposes whenever either
 * emits. Removing only reports the collection id through the callback, so the caller must drop the
 * item from its own selection.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.coloredShadow
import com.norrorio.shared.collection.CombinedCollectionItem

/**
 * The caller owns the selection list; onRemove receives event.collection.id, not the whole item.
 */
@Composable
fun SelectedEventItem(
    event: CombinedCollectionItem,
    onRemove: (String) -> Unit
) {
    // The empty initial value means the preview starts blank and the badge stays hidden until the
    // first emission arrives.
    val media by event.media.collectAsState(emptyList())
    // The count is collected separately from the media list, so the badge shows this value rather
    // than media.size, starting at 0.
    val mediaCount by event.mediaCount.collectAsState(0)
    // Below the image box, a null or empty title falls back to a placeholder string, and the text
    // is capped at 68dp and cut to one ellipsized line.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Images preview and remove button
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .width(72.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 64dp preview sits centered in the 72dp box with 4dp bottom padding, leaving the
            // bottom corners free for the badge and close icon.
            EventImagesPreview(
                media.map { it.collectionMedia.thumbnail_url },
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(bottom = 4.dp),
                size = 64.dp,
            )

            if (media.isNotEmpty()) {
                // The badge is anchored bottom-left, inset 8dp from the start and bottom edges.
                MediaCountView(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 8.dp, bottom = 8.dp),
                    count = mediaCount,
                )
            }

            // The red circle gets its border and fill before clickable, so the whole 24dp circle
            // is the tap target.
            Icon(
                painter = painterResource(id = R.drawable.ic_close_small),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(24.dp)
                    .coloredShadow(
                        alpha = 0.2f,
                        shadowRadius = 12.dp,
                        offsetY = 3.dp,
                        offsetX = 1.5.dp
                    )
                    .border(1.5.dp, MaterialTheme.colors.onPrimary, CircleShape)
                    .background(MaterialTheme.colors.error, CircleShape)
                    .clickable { onRemove(event.collection.id) },
                contentDescription = null,
                tint = Color.White
            )
        }
        // Event title
        Text(
            text = event.collection.title.takeIf { !it.isNullOrEmpty() } ?: stringResource(
                R.string.event_title_add_here
            ),
            modifier = Modifier
                .widthIn(max = 68.dp)
                .padding(top = 4.dp),
            style = MaterialTheme.typography.overline,
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
