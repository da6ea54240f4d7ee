/*
 * Renders the settings screen for an event or album from an already loaded Ok state and turns user
 * actions into the callbacks passed in, keeping no data of its own beyond dialog visibility flags.
 * Back presses from the system and from the top bar arrow both go through one shared lambda, so
 * the two always behave the same. Admins see a title label, a red marker while no title is set,
 * and a text field that reports each edit through onTitleChange. Every user sees a delete row that
 * opens a confirmation dialog, and confirming either returns to the feed or calls onDeleteEvent.
 */
package com.norrorio.android.ui.inbox.eventsetting

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.AlertDialogText
import com.norrorio.android.common.KLAlertDialog
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLNegativePrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextButton
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.ui.components.PlaceholderText
import com.norrorio.android.ui.inbox.event.BackPressHandler

/*
 * Lays out the settings screen of a loaded event or album
 */
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun EventSettingContent(
    snackbarHostState: KLSnackbarHostState,
    state: EventSettingViewModel.State.Ok,
    onTitleChange: (String) -> Unit,
    onBackPress: () -> Unit,
    onDeleteEvent: () -> Unit,
    navigateToEvent: (String, String?) -> Unit,
    navigateUpToFeed: () -> Unit
) {

    // Keying remember on state and both callbacks rebuilds the lambda whenever any of them
    // changes, so it never acts on a stale state; for example, once collectionId turns non-empty
    // in a new state, the next back press navigates to that collection instead of calling
    // onBackPress.
    val onBackPressed = remember(state, navigateToEvent, onBackPress) {
        {
            // An empty event that already has a collection opens that event instead of going back
            if (state.isEmptyEvent && state.collectionId.isNotEmpty()) {
                // The second argument is passed as an empty string rather than null.
                navigateToEvent(state.collectionId, "")
            } else {
                onBackPress()
            }
        }
    }

    // This registers the same lambda that the top bar arrow below uses, which keeps system back
    // and arrow back identical.
    BackPressHandler(onBackPressed = onBackPressed)

    val topBar: @Composable () -> Unit = {
        KLTopAppBar(title = stringResource(id = R.string.navigation_settings),
            navIcon = {
                KLIconButton(
                    onClick = onBackPressed,
                    painter = painterResource(id = R.drawable.ic_arrow_back)
                )
            }
        )
    }

    val snackbarHost = @Composable { KLSnackbarHost(snackbarHostState = snackbarHostState) }

    Scaffold(
        topBar = topBar,
        snackbarHost = { snackbarHost() },
    ) { _ ->

        var deleteState by remember { mutableStateOf(false) }
        var deActivateState by remember { mutableStateOf(false) }

        // The flag is remembered inside the Scaffold content, so it survives recomposition. The
        // delete row at the bottom sets it, and either dialog button clears it.
        if (deleteState) {
            KLAlertDialog(
                imagePainter = painterResource(id = R.drawable.ic_delete_dialog),
                dialogTitle = AlertDialogText.Int(R.string.delete_event_description)
            ) {

                // Cancel only hides the dialog and invokes no callback.
                val onCancelClick = remember(deleteState) { {
                    deleteState = false
                }}

                KLTextButton(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .weight(0.5f),
                    onClick = onCancelClick,
                    content = {
                        Text(text = stringResource(id = R.string.cancel))
                    })

                // The dialog is hidden first in both branches. An empty event whose collectionId
                // is empty only navigates up to the feed without calling onDeleteEvent. Every
                // other case calls onDeleteEvent, including an empty event that has a collection
                // and a non-empty event.
                val onDeleteClick = remember(deleteState, state, navigateUpToFeed, onDeleteEvent) { {
                    deleteState = false
                    if (state.isEmptyEvent && state.collectionId.isEmpty()) {
                        navigateUpToFeed()
                    } else {
                        onDeleteEvent()
                    }
                }}

                // requiredWidthIn caps the button at 160dp even when its half-weight share of the
                // row is wider, while the cancel button keeps its full half.
                KLNegativePrimaryButton(
                    modifier = Modifier
                        .height(56.dp)
                        .weight(0.5f)
                        .requiredWidthIn(max = 160.dp),
                    onButtonClick = onDeleteClick,
                    text = {
                        Text(text = stringResource(id = R.string.delete_event_title))
                    })
            }
        }

        if (deActivateState) {
            KLAlertDialog(
                imagePainter = painterResource(id = R.drawable.ic_deactivate_link),
                dialogTitle = AlertDialogText.Int(R.string.deactivate_link_description)
            ) {

                val onCancelClick = remember(deActivateState) { {
                    deActivateState = false
                }}

                KLTextButton(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .weight(0.5f),
                    onClick = onCancelClick,
                    content = {
                        Text(text = stringResource(id = R.string.cancel))
                    })

                val onDeactivateClick = remember(deActivateState) { {
                    deActivateState = false
                }}

                KLNegativePrimaryButton(
                    modifier = Modifier
                        .height(56.dp)
                        .weight(0.5f)
                        .requiredWidthIn(max = 160.dp),
                    onButtonClick = onDeactivateClick,
                    text = {
                        Text(text = stringResource(id = R.string.deactivate_event_title))
                    })
            }
        }

        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only admins get the title label and input. For other users the column starts
            // directly with the delete row, which is why that row's top padding drops from 32dp to
            // 16dp.
            if (state.isAdmin) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(
                            id = if (state.isAlbum) {
                                R.string.album_title
                            } else {
                                R.string.event_title
                            }
                        ),
                        color = MaterialTheme.colors.onSurface,
                        style = MaterialTheme.typography.subtitle1
                    )

                    // The marker shows if either condition holds; for example, a title "Trip" with
                    // isTitleSet false still shows it, and only a non-empty title with isTitleSet
                    // true hides it.
                    if (state.title.isEmpty() || state.isTitleSet.not()) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Image(
                            painterResource(id = R.drawable.ic_red_circle),
                            contentDescription = "content description",
                            modifier = Modifier
                                .padding(top = 2.dp)
                        )
                    }
                }

                KLTextInput(
                    placeholder = {
                        PlaceholderText(text =
                        stringResource(id = if (state.isAlbum) {
                            R.string.set_album_name_placeholder } else {
                            R.string.set_event_name_placeholder
                        }))
                    },
                    value = if (state.isTitleSet || state.isTitleChanging) {
                        // The field shows state.title only while the title is set or being edited,
                        // and otherwise passes an empty value so the placeholder appears. A title
                        // present in state with both flags false is therefore not displayed until
                        // an edit makes isTitleChanging true.
                        state.title
                    } else "",
                    onValueChange = onTitleChange,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    trailingIcon = {
                        if (state.titleLoading) {
                            // The spinner fills the trailing slot only while titleLoading is true;
                            // otherwise the slot stays empty.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(24.dp),
                            )
                        }
                    }
                )
            }

            // The whole row is clickable, so tapping either the icon or the label opens the delete
            // confirmation rather than deleting at once.
            Row(
                modifier = Modifier
                    .padding(top = if (state.isAdmin) 32.dp else 16.dp)
                    .clickable {
                        deleteState = true
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_delete_v2),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // The label switches between album and event wording, while the confirmation
                // dialog above uses the same text for both.
                Text(text = stringResource(id = if (state.isAlbum)
                    R.string.remove_album else R.string.delete_event), modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}
