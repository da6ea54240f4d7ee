/*
 * Draws an event's participant list as a raised sheet with square bottom corners. The sheet holds
 * a count header and then a lazy list: an optional permission entry, one row per participant, and
 * an optional row for unknown users. Fields of the view-model state decide which optional rows
 * appear and whether a progress dialog is drawn over the sheet. Participants are read through a
 * Compose State, so a change to that list recomposes the header and the rows. Row clicks go out
 * through onItemClick, and setChosenParticipant is only handed on to each row's menu button.
 */
package com.norrorio.android.ui.inbox.participant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.ui.components.ContactListItem
import com.norrorio.shared.collection.SelectCollectionParticipants

/**
 * The inputs are stored as fields and nothing is drawn until the instance is invoked with the
 * scaffold's padding inside a composable scope. showPermissionDialog is not read here; it is
 * passed unchanged to the permission entry.
 */
internal class ParticipantsViewContent(
    private val state: EventParticipantsViewModel.StateData,
    private val participantList: State<List<SelectCollectionParticipants>>,
    private val showPermissionDialog: MutableState<Boolean>,
    private val onItemClick: (String) -> Unit,
    private val setChosenParticipant: (SelectCollectionParticipants) -> Unit,
) {
    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        // The fixed 8 dp top padding is applied before contentPadding, so the two top insets add
        // up, for example 8 + 56 = 64 dp. fillMaxSize comes last, so the sheet fills whatever
        // space is left.
        Surface(
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(contentPadding)
                .fillMaxSize(),
            shape = MaterialTheme.shapes.medium.copy(
                bottomStart = ZeroCornerSize,
                bottomEnd = ZeroCornerSize,
            ),
            color = MaterialTheme.colors.surface,
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The count comes only from participantList, so it leaves out unknown users and
                // the permission entry. With 12 participants, user_count is formatted with 12.
                Text(
                    stringResource(R.string.user_count, participantList.value.size),
                    modifier = Modifier.padding(16.dp),
                )
                LazyColumn {
                    // The permission entry is shown for forwardable collections, or to the owner of a restricted one
                    if (
                        state.collectionPrivacyMode == "forwardable"
                        || (state.collectionPrivacyMode == "restrict"
                                && state.amIOwner)
                    ) {
                        item {
                            // The permission content is built from the shared dialog flag and then
                            // called with this LazyItemScope as its argument.
                            ParticipantsViewPermissionItemContent(showPermissionDialog)(this)
                        }
                    }

                    // No key is given, so the lazy list identifies participant rows by their
                    // position.
                    items(
                        items = participantList.value,
                    ) { participant ->
                        ContactListItem(
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .clickable {
                                    // The click handler receives only the participant's id, not
                                    // the whole participant.
                                    onItemClick(participant.id)
                                },
                            text = {
                                Row {
                                    ParticipantNameLabel(participant, state)
                                    OwnerBadge(participant)
                                }
                            },
                            leading = {
                                ParticipantAvatar(participant)
                            },
                            trailing = {
                                ParticipantMenuButton(state, participant, setChosenParticipant)
                            },
                            backgroundColor = MaterialTheme.colors.surface
                        )
                    }

                    // The row is added only for a positive count; zero or a negative value adds
                    // nothing.
                    if (state.unknownUserCount > 0) {
                        // Caps the shown number at 99: a count of 5 shows 5, and a count of 150
                        // shows 99.
                        val displayUnknownUserCount = if (state.unknownUserCount <= 99) {
                            state.unknownUserCount
                        } else {
                            99
                        }
                        item {
                            UnknownUsersRow(displayUnknownUserCount)
                        }
                    }
                }
            }
        }

        // The dialog sits outside the Surface and is drawn whenever loading is true, while the
        // list stays composed underneath it.
        if (state.loading) {
            KLProgressDialog(modifier = Modifier.padding(16.dp))
        }
    }
}
