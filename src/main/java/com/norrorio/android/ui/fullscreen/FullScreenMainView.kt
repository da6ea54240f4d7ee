/*
 * Shows a loaded list of possibly null Media in a full-screen pager, with an action sheet and a
 * share snackbar. FullScreenMainView owns the pager state and two shared flags, isDragging and
 * isFullScreen, and hands them to the sheet and scaffold content so those children can flip them
 * directly. It asks the caller, through addMediaToList, to load the current page and its
 * neighbours, and it moves the pager back to the same media id when the list grows. MediaPagerView
 * turns a vertical drag past 50dp into a shrink animation followed by onBackClick. MediaScreen
 * ties the player controller to the current page: it pauses or resumes playback, keeps the screen
 * awake while playing, enters fullscreen after 3 s of ready playback, and registers a lifecycle
 * observer.
 */
package com.norrorio.android.ui.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.norrorio.android.detectYDragGestureWithOffset
import com.norrorio.android.findActivity
import com.norrorio.android.ui.components.KLActionSheetLayout
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.directshare.ShareSnackBar
import com.norrorio.android.ui.inbox.details.Media
import com.norrorio.android.ui.inbox.details.MediaPager
import com.norrorio.android.ui.inbox.details.video.PlaybackState
import com.norrorio.android.ui.inbox.details.video.rememberExoPlayerController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The shared flags are MutableState objects rather than plain values, so content built further
 * down can write them and this composable recomposes on the change.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun FullScreenMainView(
    successState: FullScreenViewModel.State.Success,
    isLandscape: Boolean,
    share: (Media) -> Unit,
    download: (Media) -> Unit,
    onCancelDownload: () -> Unit,
    onDownloadFinished: () -> Unit,
    delete: (Media) -> Unit,
    addMediaToList: (Int) -> Unit,
    onBackClick: () -> Unit,
    onViewEvent: () -> Unit,
    findNewPositionOfMedia: (mediaId: String, currentPosition: Int) -> Int,
) {
    val isDragging = remember { mutableStateOf(false) }
    val isFullScreen = remember { mutableStateOf(false) }
    val modalSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    )
    val mediaList = successState.mediaList
    val coroutineScope = rememberCoroutineScope()
    // The page count lambda reads mediaList.size, so the pager grows whenever a longer list
    // arrives. initialPage only applies on the first composition, which is why the effect below
    // scrolls again.
    val pagerState = rememberPagerState(initialPage = successState.initIndex) { mediaList.size }
    val snackbarHostState = remember { KLSnackbarHostState() }

    ShareSnackBar(
        snackbarHostState = snackbarHostState,
        onViewClick = onViewEvent
    )

    // The isNotEmpty key makes the scroll to initIndex skip while the list is empty and run again
    // once items arrive. It also runs again whenever initIndex changes.
    LaunchedEffect(key1 = successState.initIndex, key2 = mediaList.isNotEmpty()) {
        if (mediaList.isNotEmpty()) {
            pagerState.scrollToPage(successState.initIndex)
        }
    }

    // Neighbours are requested before the current page. On page 5 of 10 this calls 4, then 6, then
    // 5. Page 0 skips index -1, and the last page skips the index equal to the list size.
    LaunchedEffect(key1 = pagerState.currentPage) {
        if (pagerState.currentPage - 1 >= 0) {
            addMediaToList(pagerState.currentPage - 1)
        }
        if (pagerState.currentPage + 1 < mediaList.size) {
            addMediaToList(pagerState.currentPage + 1)
        }
        addMediaToList(pagerState.currentPage)
    }

    // store the movie that was active, but after scroll that movie obj could be moved to different position in movies list, so
    // when movies list grows we detect position of that movie and scroll to that position
    var currentMovie by remember {
        mutableStateOf(mediaList.getOrNull(pagerState.currentPage)?.id)
    }
    var scrollToMovie by remember {
        mutableStateOf(false)
    }
    var mediaListLastSize by remember {
        mutableStateOf(mediaList.size)
    }
    // This check runs in composition on every recomposition. It needs a non-empty list and a
    // remembered id. Only growth sets scrollToMovie and records the new size, so a list that
    // shrinks leaves mediaListLastSize as it was.
    if (mediaListLastSize != mediaList.size && mediaList.isNotEmpty() && currentMovie != null) {
        if (mediaListLastSize < mediaList.size) {
            scrollToMovie = true
            mediaListLastSize = mediaList.size
        }
    }
    // Once the list has grown, look up where the remembered id now sits. A result of -1 leaves the
    // pager where it is. Clearing both the flag and currentMovie lets this happen only once per
    // growth, and the else branch then records the id of whatever page is current.
    if (scrollToMovie) {
        currentMovie?.let { currMediaId ->
            val newMoviePosition =
                findNewPositionOfMedia(currMediaId, pagerState.currentPage)
            if (newMoviePosition != -1) {
                // a fresh key restarts the scroll on every pass
                LaunchedEffect(Any()) {
                    pagerState.scrollToPage(newMoviePosition)
                }
            }
        }
        scrollToMovie = false
        currentMovie = null
    } else {
        // A null slot, whether a placeholder or an index past the end, leaves currentMovie as it
        // was and asks for that index to be loaded.
        mediaList.getOrNull(pagerState.currentPage)?.id?.let {
            currentMovie = it
        } ?: run {
            // if page is out of list, ask for that index
            addMediaToList(pagerState.currentPage)
        }
    }

    val isScrollInProgress = pagerState.isScrollInProgress
    var isFullScreenLastScrollMode by remember {
        mutableStateOf(false)
    }
    // The effect is keyed on the value read above, so it runs at each start and each stop of a
    // scroll. At the start it saves the current fullscreen value and forces fullscreen on. At the
    // stop it restores the saved value, so swiping between pages hides the chrome only for the
    // length of the scroll.
    LaunchedEffect(key1 = isScrollInProgress) {
        if (pagerState.isScrollInProgress) {
            isFullScreenLastScrollMode = isFullScreen.value
            isFullScreen.value = true
        } else {
            isFullScreen.value = isFullScreenLastScrollMode
        }
    }

    // While a drag is active, the sheet layout's background becomes fully transparent; otherwise
    // it is opaque.
    val alpha = if (isDragging.value) {
        0f
    } else {
        1f
    }

    // The Scaffold's own background has alpha 0, so only the sheet layout's background decides how
    // opaque the screen looks.
    Scaffold(snackbarHost = {
        KLSnackbarHost(snackbarHostState = snackbarHostState)
    }, backgroundColor = MaterialTheme.colors.background.copy(alpha = 0f)) {
        KLActionSheetLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colors.background.copy(alpha = alpha)
                )
                .navigationBarsPadding(),
            sheetState = modalSheetState,
            coroutineScope = coroutineScope,
            sheetContent = {
                ActionSheetContent(
                    mediaList = mediaList,
                    pagerState = pagerState,
                    download = download,
                    coroutineScope = coroutineScope,
                    actionSheetState = modalSheetState,
                    delete = delete
                ).apply { invoke() }
            },
            content = {
                FullScreenScaffoldContent(
                    isDragging = isDragging,
                    successState = successState,
                    pagerState = pagerState,
                    onBackClick = onBackClick,
                    isLandscape = isLandscape,
                    isFullScreen = isFullScreen,
                    onDownloadFinished = onDownloadFinished,
                    onCancelDownload = onCancelDownload,
                    mediaList = mediaList,
                    download = download,
                    coroutineScope = coroutineScope,
                    actionSheetState = modalSheetState,
                    share = share
                )()
            }
        )
    }
}

/**
 * The offset builds up only while isDragEnable is true. MediaScreen sets that value through the
 * setIsMediaVisible callback.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
@Suppress("LongMethod", "LongParameterList", "ComplexMethod")
internal fun MediaPagerView(
    state: PagerState,
    list: List<Media?>,
    onBackClick: () -> Unit,
    isFullScreen: Boolean,
    isLandscape: Boolean,
    setIsFullscreen: (Boolean) -> Unit,
    setIsDragging: (Boolean) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    var imageDragOffsetY by remember { mutableStateOf(0f) }
    // The dismiss threshold is 50dp converted to pixels for the current density, for example 137.5
    // px at density 2.75.
    val requiredOffsetForDismiss = with(LocalDensity.current) {
        50.dp.toPx()
    }

    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Collapsed)
    )

    var isDragEnable by remember { mutableStateOf(false) }

    var isGoingToExit by remember {
        mutableStateOf(false)
    }
    // Although named alpha, this value is applied through scale. Once isGoingToExit is set, it
    // animates from 1 to 0 over 200 ms, shrinking the pager as the exit begins.
    val alpha by animateFloatAsState(
        targetValue = if (isGoingToExit) {
            0f
        } else {
            1f
        },
        animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)
    )

    val modifier = Modifier
        .fillMaxSize()
        .scale(alpha)
        .detectYDragGestureWithOffset(
            offsetY = imageDragOffsetY,
            onChange = {
                if (isDragEnable) {
                    imageDragOffsetY += it
                    // The threshold applies in either direction. Passing it forces fullscreen and
                    // reports dragging through setIsDragging, and both calls repeat on every
                    // further change past the threshold.
                    if (abs(imageDragOffsetY) > requiredOffsetForDismiss) {
                        setIsFullscreen(true)
                        setIsDragging(true)
                    }
                }
            },
            onDragEnd = {
                if (isDragEnable) {
                    // With a threshold of 137.5 px, releasing at an offset of -150 or 150 starts
                    // the exit, while releasing at 90 resets the offset to 0 and clears dragging.
                    // onBackClick is called from a coroutine in this composition's scope.
                    if (imageDragOffsetY > requiredOffsetForDismiss || imageDragOffsetY < requiredOffsetForDismiss * -1) {
                        isGoingToExit = true
                        coroutineScope.launch {
                            onBackClick()
                        }
                    } else {
                        imageDragOffsetY = 0f
                        setIsDragging(false)
                    }
                }
            },
            onDragStart = {},
            onDragCancel = {
                if (isDragEnable) {
                    imageDragOffsetY = 0f
                    setIsDragging(false)
                }
            }
        )

    MediaScreen(
        list = list,
        state = state,
        modifier = modifier,
        isFullscreen = isFullScreen,
        isLandscape = isLandscape,
        setIsFullscreen = setIsFullscreen,
        isExpanded = bottomSheetScaffoldState.bottomSheetState.isExpanded,
        setIsMediaVisible = { isDragEnable = it },
    )
}

/**
 * The player state is collected as State, and that State object is passed to the lifecycle
 * observer so it can read the latest value later.
 */
@OptIn(ExperimentalFoundationApi::class)
@SuppressLint("SourceLockedOrientationActivity")
@Composable
private fun MediaScreen(
    list: List<Media?>,
    state: PagerState,
    modifier: Modifier = Modifier,
    isFullscreen: Boolean,
    isLandscape: Boolean,
    setIsFullscreen: (Boolean) -> Unit,
    isExpanded: Boolean,
    setIsMediaVisible: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val exoPlayerControllerState = rememberExoPlayerController(context)
    val exoPlayerController by exoPlayerControllerState
    val activity = remember { context.findActivity() as Activity }
    val playerStateState = exoPlayerController.state.collectAsState()
    val playerState by playerStateState

    // Null when the list is empty or the page index is past its end. The list is a key, so a
    // placeholder that finishes loading is picked up; isExpanded is a key so the value is
    // recomputed when the sheet opens or closes.
    val currentMedia = remember(state.currentPage, list, isExpanded) {
        // The bounds check guards against a page index that has moved past the end of a shorter
        // list.
        if (list.isNotEmpty() && state.currentPage < list.size) {
            list[state.currentPage]
        } else {
            null
        }
    }

    // This is null when there is no current media, so the check isMediaVideo == false below is
    // true only for media known not to be a video.
    val isMediaVideo = remember(currentMedia) {
        currentMedia?.isVideo
    }
    val currentMediaId = remember(currentMedia) {
        currentMedia?.id
    }

    // Handle pause and resume based on current media and bottom sheet state
    LaunchedEffect(currentMedia, isExpanded, state.currentPage) {
        if (currentMedia == null ||
            currentMediaId != playerState.currentMediaId ||
            isMediaVideo == false ||
            isExpanded
        ) {
            exoPlayerController.pause()
        } else {
            exoPlayerController.resume()
        }
    }

    // keeps screen on while playing
    val view = LocalView.current
    // Each change of isPlaying disposes the previous effect, which clears the flag, and the new
    // effect then sets it to the current value. Leaving the composition always clears it.
    DisposableEffect(key1 = playerState.isPlaying) {
        view.keepScreenOn = playerState.isPlaying
        onDispose {
            view.keepScreenOn = false
        }
    }

    // keeps orientation to sensor
    DisposableEffect(Unit) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        onDispose {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    // Buffering shows the chrome at once. Ready playback without fullscreen waits 3 s and then
    // hides the chrome. Any change to a key cancels a pending wait, so a tap that shows the chrome
    // during playback starts a fresh 3 s wait.
    LaunchedEffect(isFullscreen, playerState.isPlaying, playerState.playbackState) {
        if (playerState.playbackState == PlaybackState.BUFFERING) {
            setIsFullscreen(false)
        } else if (!isFullscreen && playerState.isPlaying && playerState.playbackState == PlaybackState.READY) {
            delay(3000) // delay when it can be full screen
            setIsFullscreen(true)
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val latestMediaId = rememberUpdatedState(currentMediaId)
    // Keying on the controller gives each new controller its own observer. The value returned by
    // ReleasePlayerDisposable serves as this effect's dispose result.
    DisposableEffect(key1 = exoPlayerController) {
        // Only the media still held by the player is resumed, so a video the user paused on
        // another page stays paused; the player is released when this screen leaves.
        val observer = MediaScreenLifecycleObserver(latestMediaId, playerStateState, exoPlayerControllerState)
        lifecycleOwner.lifecycle.addObserver(observer)
        ReleasePlayerDisposable(lifecycleOwner, observer, exoPlayerControllerState)
    }
    // Reading isFullscreen through rememberUpdatedState lets the click and pinch lambdas see the
    // latest value without being recreated.
    val currentIsFullscreen by rememberUpdatedState(newValue = isFullscreen)
    // This stores the fullscreen value at the start of a pinch so the end of the pinch can restore
    // it. For example, chrome that was visible before a zoom reappears when the zoom ends.
    var lastFullscreen by remember {
        mutableStateOf(currentIsFullscreen)
    }

    // getMedia indexes the list directly, so it relies on MediaPager asking only for indices below
    // mediaCount. The entries it returns may be null.
    MediaPager(
        modifier = modifier,
        exoPlayerController = exoPlayerController,
        mediaCount = list.size,
        pagerState = state,
        isFullscreen = isFullscreen,
        isLandscape = isLandscape,
        onMediaClick = { setIsFullscreen(!currentIsFullscreen) },
        onPinchStart = {
            lastFullscreen = currentIsFullscreen
            setIsFullscreen(true)
        },
        onPinchEnd = { setIsFullscreen(lastFullscreen) },
        isMediaVisible = setIsMediaVisible,
        getMedia = { index ->
            list[index]
        }
    )
}
