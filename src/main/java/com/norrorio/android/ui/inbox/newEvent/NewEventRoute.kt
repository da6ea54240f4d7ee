/*
 * Renders the screen for an event that has no collection yet: a fixed title, the current user's
 * avatar as the only participant, an add-participant button, a settings button and an empty state
 * whose button calls onAddClick. The screen reads NewEventViewModel's stateFlow and watches
 * results that come back through the activity's fragment manager. When media is picked, it is
 * passed to viewModel.createCollection. When the view model then sets goToNewEvent, the screen
 * navigates to the new collection, and a participant result that carries a new collection id
 * navigates there as well. Every id-taking callback here receives an empty string because no
 * collection id exists on this screen yet.
 */
package com.norrorio.android.ui.inbox.newEvent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.lead2
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.components.AvatarSize
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLEmptyState
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.ParticipantView
import com.norrorio.android.ui.inbox.event.AddParticipantCircleButton
import com.norrorio.android.ui.inbox.event.getAddParticipantResult
import com.norrorio.android.ui.photos.getAddToCollectionResult
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.android.util.rememberActivityFragmentManager

/**
 * A composable lambda with a RowScope receiver, so it can be passed wherever a button's row
 * content is expected. The 56dp horizontal padding keeps the centred label well inside the button
 * edges.
 */
val emptyActionLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.event_detail_empty_actionbtn),
        modifier = Modifier.padding(horizontal = 56.dp, vertical = 8.dp),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.subtitle1
    )
}

/**
 * Navigation is left to the caller through these callbacks. navigateToEvent takes the collection
 * id and a second string, which is empty after creating a collection and the participant-success
 * text after adding participants.
 */
@Composable
fun NewEventRoute(
    viewModel: NewEventViewModel,
    onBackClick: () -> Unit,
    onAddClick: () -> Unit,
    onSettingClick: (String) -> Unit,
    onParticipantClick: (String) -> Unit,
    onParticipantPlusClick: (String) -> Unit,
    navigateToEvent: (collectionId: String, title: String) -> Unit,
) {
    // Both result helpers below read from this fragment manager, so it is the channel through
    // which the participant picker and the media picker report back to this screen.
    val manager = rememberActivityFragmentManager()
    val context = LocalContext.current
    // Reading .value here means each new state emission recomposes the route and re-evaluates the
    // effects below against the new snapshot.
    val getState = viewModel.stateFlow.collectAsState().value
    // This list holds zero or one entry. It is empty while publicProfile is null or when
    // preferredAvatar yields null, so the participant count shown below is only 0 or 1.
    val avatar = listOfNotNull(getState.publicProfile?.preferredAvatar())

    val addParticipantResult = getAddParticipantResult(manager)
    // Keyed on count, so the effect restarts only when a new participant result arrives. The count
    // > 0 check skips the initial empty result, and navigation also needs a non-empty
    // newCollectionId, so a result without a collection leaves the user here.
    LaunchedEffect(addParticipantResult.count) {
        if (addParticipantResult.count > 0 && !addParticipantResult.newCollectionId.isNullOrEmpty()) {
            navigateToEvent(
                addParticipantResult.newCollectionId,
                context.getString(R.string.add_participant_success)
            )
        }
    }
    // A null or empty list is ignored. Because the effect is keyed on the list itself, a new list
    // that is not equal to the previous one triggers another createCollection call.
    val selectedMediaList = getAddToCollectionResult(manager)
    LaunchedEffect(selectedMediaList) {
        if (!selectedMediaList.isNullOrEmpty()) {
            viewModel.createCollection(selectedMediaList)
        }
    }
    // Keyed on the flag, so this runs whenever goToNewEvent changes, but it navigates only on the
    // change to true, and it uses the collectionId from the same snapshot. If the flag stays true,
    // later recompositions do not navigate again.
    LaunchedEffect(getState.goToNewEvent) {
        if (getState.goToNewEvent) {
            navigateToEvent(getState.collectionId, "")
        }
    }
    // The theme wraps the whole Scaffold so that the MaterialTheme colours, shapes and typography
    // read below, including custom ones like lead2 and onSurface3, come from NorrorioTheme.
    NorrorioTheme {
        Scaffold(
            topBar = {
                KLTopAppBar(
                    title = "",
                    navIcon = {
                        KLIconButton(
                            onClick = onBackClick,
                            painter = painterResource(id = R.drawable.ic_arrow_back)
                        )
                    },
                )
            },
            content = { innerPadding ->
                Surface(
                    modifier = Modifier.padding(innerPadding),
                ) {
                    // The outer column paints the background and applies the 16dp side margin,
                    // which both the header block and the empty state inherit.
                    Column(
                        modifier = Modifier
                            .background(color = MaterialTheme.colors.background)
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header block stacks the clickable title over the participant row,
                        // and both open settings or participants through the callbacks with an
                        // empty id.
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // title
                            Text(
                                text = stringResource(R.string.event_detail_title_create_new),
                                style = MaterialTheme.typography.lead2,
                                color = MaterialTheme.colors.onSurface3,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                modifier = Modifier.clickable { onSettingClick("") }
                            )

                            // participants
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This mirrors the avatar list size. For example, with a loaded
                                // profile that has an avatar, the list has one entry and the count
                                // is 1.
                                val numberParticipants = avatar.size
                                ParticipantView(
                                    avatar,
                                    numberParticipants,
                                    onClick = { onParticipantClick("") }
                                )
                                // The button is sized to AvatarSize so it lines up with the avatar
                                // circles drawn by ParticipantView, and the 8dp start padding
                                // separates it from them.
                                AddParticipantCircleButton(
                                    modifier = Modifier
                                        .padding(start = 8.dp)
                                        .size(AvatarSize),
                                    onClick = { onParticipantPlusClick("") })

                                // The weighted spacer takes all the remaining width and pushes the
                                // settings button to the row's end. That button is a 36dp box
                                // whose CornerSize(32) is a percentage, about 11.5dp of radius.
                                Spacer(Modifier.weight(1f))

                                // Setting Button
                                Box(
                                    modifier = Modifier
                                        .size(36.dp)
                                        .background(
                                            color = MaterialTheme.colors.onPrimary,
                                            shape = MaterialTheme.shapes.medium.copy(
                                                CornerSize(32)
                                            )
                                        )
                                        .border(
                                            1.dp,
                                            MaterialTheme.colors.onsurface2,
                                            shape = MaterialTheme.shapes.medium.copy(
                                                CornerSize(32)
                                            )
                                        )
                                        .clip(shape = MaterialTheme.shapes.medium)
                                        .clickable { onSettingClick("") },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The 8dp padding inside the 36dp box leaves a 20dp area for
                                    // the more icon, tinted with onSurface3 to match the title
                                    // colour.
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_more),
                                        contentDescription = null,
                                        modifier = Modifier.padding(8.dp),
                                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface3)
                                    )
                                }
                            }
                        }

                        // The empty state sits 80dp below the header. Its action button is the
                        // only path to onAddClick, which starts the media selection that comes
                        // back through getAddToCollectionResult.
                        KLEmptyState(
                            modifier = Modifier
                                .padding(top = 80.dp)
                                .fillMaxWidth(),
                            image = painterResource(id = R.drawable.ic_new_empty_event),
                            title = stringResource(R.string.create_empty_event_title),
                            description = stringResource(R.string.create_empty_event_description),
                            descriptionStyle = MaterialTheme.typography.lead1,
                            actionButton = {
                                KLButton(
                                    modifier = Modifier.height(56.dp),
                                    onClick = { onAddClick() },
                                    colors = ButtonDefaults.textButtonColors(
                                        backgroundColor = MaterialTheme.colors.primary,
                                        contentColor = MaterialTheme.colors.onPrimary
                                    ),
                                    cornerSize = CornerSize(16.dp),
                                    content = {
                                        Icon(
                                            painterResource(id = R.drawable.ic_add),
                                            tint = MaterialTheme.colors.onPrimary,
                                            contentDescription = null,
                                        )
                                        Spacer(modifier = Modifier.padding(start = 16.dp))
                                        Text(text = stringResource(id = R.string.add_to_new_event))
                                    },
                                )
                            })
                    }
                }
            },
        )
    }
}
