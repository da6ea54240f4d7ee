/*
 * Builds the profile details screen in Compose. ProfileDetailsMainView wraps the page in an action
 * sheet that offers "remove current photo" and "choose from library", and puts a top bar and
 * ProfileDetailsContent inside a Scaffold. The sheet's state, its coroutine scope and the
 * ActionsState holder are all passed down to ProfileDetailsContent, and the sheet reads that
 * holder to decide which buttons to show. MyInfo draws the user's own profile: a half-height
 * avatar, a camera button, a name input bound to a caller-owned MutableState, a progress dialog
 * and an error snackbar. OthersInfo shows another profile as a paged lazy list, and AvatarView
 * falls back to tinted initials when there is no image.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.ui.components.PlaceholderText
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconButton
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.rememberLazyListState
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.ActionButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextInput
import com.norrorio.android.ui.components.colorPairGen
import com.norrorio.android.ui.profile.exists
import com.norrorio.android.util.coilImageRequest

// Header item shown above the events list
internal val eventsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.common_events_title),
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colors.onSurface,
        style = MaterialTheme.typography.subtitle1
    )
}

/**
 * Row content for the create-event button: just the localized title.
 */
internal val createEventButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.create_event_title))
}

/**
 * Camera button content, tinted with the theme's secondary color; it has an empty content
 * description.
 */
internal val cameraIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_camera),
        contentDescription = "",
        tint = MaterialTheme.colors.secondary
    )
}

/**
 * Placeholder passed to the name input; it shows PlaceholderText with an empty string.
 */
internal val emptyPlaceholder: @Composable () -> Unit = {
    PlaceholderText("")
}

/**
 * Shows the current user's profile: avatar area, name field and error snackbar. Edits go straight
 * into nameState, so the caller owns the typed name.
 */
@Composable
internal fun MyInfo(
    modifier: Modifier,
    info: ProfileDetailsViewModel.State.MyInfo,
    openActionBar: () -> Unit,
    nameState: MutableState<String>,
    openAvatar: (String) -> Unit
) {
    // Remembered so the snackbar queue and its current message survive recomposition.
    val snackbarHostState = remember { KLSnackbarHostState() }
    // Resolved during composition because stringResource is composable and can't be called inside
    // the LaunchedEffect coroutine.
    val changeErrorMessage = stringResource(R.string.failed_action_notifi)

    // Keyed on the flag, so the effect restarts only when the flag changes. The snackbar appears
    // once per false-to-true change; if the flag stays true, it is not shown again.
    LaunchedEffect(info.avatarState.avatarChangeFailed) {
        if (info.avatarState.avatarChangeFailed) {
            snackbarHostState.showSnackbar(
                changeErrorMessage,
                KLSnackbarHostState.SnackbarType.Error
            )
        }
    }

    // The dialog is composed for as long as avatarLoading is true and goes away when the flag
    // drops.
    if (info.avatarState.avatarLoading) {
        KLProgressDialog()
    }

    // BoxWithConstraints supplies maxHeight, which sets the avatar area to half the available
    // height (800dp gives 400dp).
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding(),
        propagateMinConstraints = false
    ) {

        // Content is laid out top to bottom: the avatar box, then the "your name" label, then the
        // input.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Profile Picture
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(this@BoxWithConstraints.maxHeight / 2),
                contentAlignment = Alignment.TopStart
            ) {
                // Prefers avatar_url with a minres=500 query, e.g. "a.jpg" becomes
                // "a.jpg?minres=500". Otherwise it uses contact_avatar_uri, and the result is null
                // when there is no public profile or neither field is set.
                val avatar = info.publicProfile.run {
                    this?.avatar_url?.let {
                        // Request a large rendition for the background avatar
                        "$it?minres=500"
                    } ?: this?.contact_avatar_uri
                }
                AvatarView(info.publicProfile?.name.orEmpty(), avatar, this@BoxWithConstraints.maxHeight / 2, openAvatar)
                // only show while the public profile is existed
                info.publicProfile?.let {
                    // The camera button only appears when publicProfile is non-null and exists()
                    // is true. Otherwise the action sheet can't be opened from here.
                    if (it.exists()) {
                        IconButton(
                            onClick = {
                                openActionBar()
                            },
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(16.dp),
                            content = cameraIcon
                        )
                    }
                }
            }

            // Your name
            Text(
                stringResource(R.string.your_name),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
                style = MaterialTheme.typography.subtitle1,
                color = MaterialTheme.colors.onSurface
            )
            // The delegated read makes this composable recompose whenever nameState changes.
            var name by nameState
            // The setter is remembered per nameState instance, so the input gets the same object
            // across recompositions. The trailing icon calls the lambda that
            // MyInfoLoadingIndicator(info) returns, and the field shows as an error when the name
            // change failed.
            KLTextInput(
                name,
                remember(nameState) { MyInfoNameSetter(nameState) },
                Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth(),
                emptyPlaceholder,
                trailingIcon = { MyInfoLoadingIndicator(info)() },
                isError = info.nameState.nameChangeFailed
            )
        }
        // Declared after the Column so it draws above the content, pinned to the bottom center.
        KLSnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Entry screen composable. The caller keeps the name state and all navigation callbacks, and this
 * function only wires the action sheet around the Scaffold content.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProfileDetailsMainView(
    state: ProfileDetailsViewModel.State,
    navigateUp: () -> Unit,
    openPhotos: () -> Unit,
    openEvent: (String) -> Unit,
    openAvatar: (String) -> Unit,
    openParticipants: (String) -> Unit,
    createEvent: () -> Unit,
    removeAvatar: () -> Unit,
    name: MutableState<String>
) {
    // The sheet starts hidden. The same state and scope go to the layout, to both sheet actions
    // and to the content, so any of them can show or hide the sheet.
    val actionSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()

    // The holder itself is passed down so the content can replace the ActionsState. The delegated
    // read below makes sheetContent recompose when it changes.
    val actionViewStateHolder = remember { mutableStateOf(ActionsState()) }
    val actionViewState by actionViewStateHolder

    KLActionSheetLayout(
        Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        actionSheetState,
        coroutineScope,
        sheetContent = {
            if (actionViewState.isUserNeedAction) {
                // Actions
                ActionButton(
                    Modifier.clickable(enabled = actionViewState.isUserHasAvatar) {
                        // RemoveAvatarAction returns a lambda, and it is called right away on
                        // click.
                        RemoveAvatarAction(removeAvatar, coroutineScope, actionSheetState)()
                    },
                    text = stringResource(R.string.remove_current_photo),
                    color = if (actionViewState.isUserHasAvatar) {
                        MaterialTheme.colors.onSurface
                    } else {
                        MaterialTheme.colors.onsurface2
                    }
                )
                ActionButton(
                    Modifier.clickable {
                        // Returns a lambda that is called right away. Per its name, it hides the
                        // sheet before calling openPhotos.
                        HideActionSheetThenOpenPhotos(
                            coroutineScope,
                            actionSheetState,
                            openPhotos
                        )()
                    },
                    text = stringResource(R.string.choose_from_library)
                )
            }
        },
        content = {
            Scaffold(
                topBar = {
                    ProfileDetailsTopBar(navigateUp = navigateUp)
                }
            ) {
                // The Scaffold's inner padding is passed through as paddingValues so the content
                // clears the top bar.
                ProfileDetailsContent(
                    paddingValues = it,
                    state = state,
                    name = name,
                    openAvatar = openAvatar,
                    openEvent = openEvent,
                    openParticipants = openParticipants,
                    createEvent = createEvent,
                    navigateUp = navigateUp,
                    actionViewState = actionViewStateHolder,
                    coroutineScope = coroutineScope,
                    actionSheetState = actionSheetState
                )
            }
        }
    )
}

/**
 * The BoxScope receiver lets the initials and the shadow be aligned inside the caller's Box.
 * Clicking forwards the avatar string only when one exists.
 */
@Composable
internal fun BoxScope.AvatarView(name: String, avatar: String?, height: Dp, onAvatarClick: (String) -> Unit) {
    // Based on the name: first is the tint for a missing image, second is the initials color.
    val pair = colorPairGen(name)
    AsyncImage(
        model = coilImageRequest(LocalContext.current, avatar),
        contentDescription = "",
        modifier = Modifier
            .fillMaxSize()
            .height(height)
            .clickable {
                // A click with no avatar does nothing.
                avatar?.let { onAvatarClick(it) }
            },
        contentScale = ContentScale.Crop,
        colorFilter = if (avatar == null) ColorFilter.tint(pair.first) else null
    )

    // Show the name initials when there is no avatar image
    if (avatar == null) {
        // Splits the trimmed name on single spaces and drops empty words, so "ada  lovelace king"
        // gives A, L, K. It keeps two initials, giving "A L". A blank name gives an empty string.
        Text(
            text = name.trim().split(' ').mapNotNull { it.firstOrNull() }.take(2).joinToString(" ").toUpperCase(Locale.current),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 8.dp),
            style = MaterialTheme.typography.h6,
            color = pair.second,
            fontWeight = FontWeight(600),
            fontSize = 50.sp
        )
    }

    // Drawn last so the gradient sits over the bottom of the image or initials.
    ShadowSpacer(
        Modifier
            .align(Alignment.BottomCenter)
    )
}

/**
 * A 96dp bar whose gradient runs from alpha 0 to alpha 0.7 of the theme's transparent color. It
 * darkens the bottom edge of the avatar.
 */
@Composable
private fun ShadowSpacer(modifier: Modifier) {
    Spacer(
        modifier
            .fillMaxWidth()
            .height(96.dp)
            .background(
                Brush.verticalGradient(
                    arrayOf(
                        MaterialTheme.colors.transparent.copy(alpha = 0.0f),
                        MaterialTheme.colors.transparent.copy(alpha = 0.7f)
                    ).toList()
                )
            )
    )
}

/**
 * Shows another user's profile as one lazy list built from a paged collection.
 */
@Composable
internal fun OthersInfo(
    modifier: Modifier,
    info: ProfileDetailsViewModel.State.OthersInfo,
    openAvatar: (String) -> Unit,
    openEvent: (String) -> Unit,
    openParticipants: (String) -> Unit,
    createEvent: () -> Unit,
) {
    // Collects the paging flow into LazyPagingItems, which recomposes as pages load.
    val combinedCollection = info.combinedCollection.collectAsLazyPagingItems()
    val listState = combinedCollection.rememberLazyListState()
    // Counts as empty only when there are no items and appending has reached the end, so a list
    // that is still loading isn't treated as empty.
    val isEventsEmpty = combinedCollection.itemCount == 0
            && combinedCollection
        .loadState.append.endOfPaginationReached

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize(),
        propagateMinConstraints = false
    ) {
        // OthersInfoItems returns a LazyListScope builder that is invoked on this list. It also
        // receives the BoxWithConstraints scope so the items can size themselves from its
        // constraints.
        LazyColumn(state = listState) {
            OthersInfoItems(isEventsEmpty, combinedCollection, info, this@BoxWithConstraints, openAvatar, openEvent, openParticipants, createEvent)(this)
        }
    }
}
