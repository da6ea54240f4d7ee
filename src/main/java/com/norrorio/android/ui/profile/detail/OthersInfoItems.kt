/*
 * Builds the lazy list content for another user's profile screen by adding rows to a LazyListScope
 * when invoked. The header row always comes first; after it comes either the paged shared-event
 * rows, a half-height prompt with a create-event button, or a half-height notice. Callers pass the
 * avatar, event, participants and create actions through, and only the header and event rows
 * receive them. The list lays out each row as its own item, so the order of the calls below is the
 * order on screen.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.norrorio.android.R
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.shared.collection.CombinedCollectionItem

/**
 * Takes the LazyListScope as a plain function argument, so an instance can be handed straight to a
 * lazy list's content parameter. isEventsEmpty chooses the branch, while pagingItems only supplies
 * the rows.
 */
internal class OthersInfoItems(
    val isEventsEmpty: Boolean,
    val pagingItems: LazyPagingItems<CombinedCollectionItem>,
    val screenState: ProfileDetailsViewModel.State.OthersInfo,
    val boxWithConstraints: BoxWithConstraintsScope,
    val openAvatar: (uploadId: String) -> Unit,
    val openEvent: (eventId: String) -> Unit,
    val openParticipants: (eventId: String) -> Unit,
    val createEvent: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            // The header is itself a function object and is called on the spot with the item scope
            // as its receiver argument.
            OthersInfoHeader(screenState, boxWithConstraints, openAvatar)(this)
        }
        // Shared events, else a prompt to create one when the profile has a phone number, else a plain notice
        when {
            // Events are shown whenever isEventsEmpty is false, even if pagingItems has no rows
            // loaded yet.
            isEventsEmpty.not() -> {
                lazyListScope.item {
                    Divider()
                }
                lazyListScope.item(content = eventsHeader)
                // One row per paged slot; indexing LazyPagingItems can return null for a slot that
                // is not loaded yet, and reading it also lets paging fetch further pages.
                lazyListScope.items(pagingItems.itemCount) {
                    OthersInfoEventItem(openEvent, openParticipants)(this, pagingItems[it])
                }
            }
            // Only reached when there are no shared events.
            screenState.publicProfile.phone_number != null -> {
                lazyListScope.item {
                    // Half the available height, so with maxHeight 800.dp the box is 400.dp tall
                    // and its content is centred in it.
                    Box(
                        modifier = Modifier
                            .height(boxWithConstraints.maxHeight / 2)
                            .fillMaxWidth(),
                    ) {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Two lines joined by a newline; a null profile name is passed into
                            // the second message as an empty string.
                            Text(
                                text = "${
                                    stringResource(
                                        id = R.string.no_common_event_message
                                    )
                                }\n${
                                    stringResource(
                                        id = R.string.create_common_event_message,
                                        screenState.publicProfile.name ?: ""
                                    )
                                }",
                                color = MaterialTheme.colors.onSurface,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.subtitle1,
                            )
                            // The prompt branch is the only one that offers createEvent.
                            KLPrimaryButton(
                                modifier = Modifier.padding(16.dp),
                                onButtonClick = createEvent,
                                text = createEventButtonContent,
                            )
                        }
                    }
                }
            }
            else -> {
                // No shared events and no phone number, so only the notice is shown, with no
                // button.
                lazyListScope.item {
                    Box(
                        modifier = Modifier
                            .height(boxWithConstraints.maxHeight / 2)
                            .fillMaxWidth(),
                    ) {
                        Text(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(16.dp),
                            text = stringResource(id = R.string.no_common_event_message),
                            color = MaterialTheme.colors.onSurface,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.subtitle1,
                        )
                    }
                }
            }
        }
    }
}
