/*
 * Draws one collection as a full-width column with its title and a participant count that each
 * lead to a different screen. Tapping anywhere on the column calls navigateToEvent with the
 * collection id, while the count line has its own clickable that calls navigateToEventParticipants
 * with the same id.
 */
package com.norrorio.android.ui.inbox.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.shared.collection.CombinedCollectionItem

/**
 * One event of a list: its title opens the event, its participant count opens the participants.
 */
@Composable
fun LazyItemScope.EventCollection(
    collectionItem: CombinedCollectionItem,
    navigateToEvent: (String) -> Unit,
    navigateToEventParticipants: (String) -> Unit,
) {
    // Both click handlers read the id from this collection, so they always target the same event.
    val collection = collectionItem.collection
    // The clickable sits before the padding, so the padded area also responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { navigateToEvent(collection.id) }
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // A null title shows as empty text, and long titles stop at two lines with an ellipsis.
        Text(
            text = collection.title.orEmpty(),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.h6,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // The participant count is converted to Int and formatted into the user_count string;
        // because this text has its own clickable, a tap on it goes to the participants instead of
        // the event.
        Text(
            text = stringResource(R.string.user_count, collection.participant_count.toInt()),
            modifier = Modifier
                .padding(top = 4.dp)
                .clickable { navigateToEventParticipants(collection.id) },
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
