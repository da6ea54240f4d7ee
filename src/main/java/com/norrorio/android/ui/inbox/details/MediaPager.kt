/*
 * Renders a horizontally swipeable set of media items, showing each page as a video player or a
 * zoomable image with status overlays on top. MediaPager asks getMedia for each page index and
 * keys pages by the media id, falling back to the index. Each page keeps its own remembered state
 * for whether the full-quality image has arrived and how far its download has got, and
 * ZoomableImageMedia fills that state through its onFullQualityDownload callback. Once both values
 * are set, QualityMessage picks which notice to show. NotUploadedView is overlaid on items that
 * have no reference, but only in portrait and outside fullscreen.
 */
package com.norrorio.android.ui.inbox.details

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.start.sync.TextWithLoadingAnimation
import com.norrorio.android.ui.inbox.details.video.ExoPlayerController
import com.norrorio.android.ui.inbox.details.video.VideoMedia
import kotlinx.coroutines.delay

/**
 * Picks one of three notices: a full-quality text that hides itself after a delay, a download
 * percentage, or an animated processing text.
 */
@Composable
private fun QualityMessage(
    modifier: Modifier,
    isFullQuality: Boolean,
    downloadPercentage: Int,
    media: Media
) {
    // Lives only as long as this composable stays in composition, so once hidden the full-quality
    // text stays hidden until the message is removed and shown again.
    val showFullQualityMessage = remember { mutableStateOf(true) }
    Row(
        modifier = modifier
            .background(
                color = MaterialTheme.colors.onBackground.copy(alpha = 0.7f),
                shape = MaterialTheme.shapes.small.copy(CornerSize(8.dp)),
            )
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isFullQuality) {
            // Keyed on Unit, so the timer starts once, when the full-quality branch first
            // composes. It is cancelled if isFullQuality turns false before 2000 ms have passed.
            LaunchedEffect(Unit) {
                delay(2000)
                showFullQualityMessage.value = false
            }
            AnimatedVisibility(showFullQualityMessage.value) {
                Text(
                    text = stringResource(R.string.full_quality_message),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colors.primaryVariant,
                    style = MaterialTheme.typography.caption,
                )
            }
        } else {
            // A null isHeicFile counts as not HEIC, and a null size counts as 0. For example, a
            // non-HEIC item of unknown size gets the processing animation rather than a
            // percentage.
            if (media.isHeicFile != true && (media.size ?: 0L) > 0) {
                // The percentage goes in as a string format argument, and the percent sign is
                // appended outside the resource, so 42 reads as the resource text followed by "%".
                Text(
                    text = "${stringResource(R.string.downloading_original_quality_message, "$downloadPercentage")}%",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.caption,
                )
            } else {
                // Dot size and bounce distance are a sixth of the h6 font size's numeric value,
                // read as dp. For example, 18 sp gives 3 dp.
                TextWithLoadingAnimation(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    size = (MaterialTheme.typography.h6.fontSize.value / 6).dp,
                    spacing = 2.dp,
                    distance = (MaterialTheme.typography.h6.fontSize.value / 6).dp,
                    color = MaterialTheme.colors.secondary,
                ) {
                    Text(
                        text = stringResource(R.string.processing_message),
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.caption,
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MediaPager(
    modifier: Modifier = Modifier,
    exoPlayerController: ExoPlayerController,
    mediaCount: Int,
    pagerState: PagerState,
    isFullscreen: Boolean,
    isLandscape: Boolean,
    onMediaClick: () -> Unit,
    onPinchStart: () -> Unit,
    onPinchEnd: () -> Unit,
    isMediaVisible: (Boolean) -> Unit,
    getMedia: (index: Int) -> Media?
) {
    // Rebuilt only when a new getMedia instance is passed. When the expression yields null, such
    // as when getMedia returns null for a page, the page index itself becomes the key.
    val getKey: (Int) -> Any = remember(getMedia) {
        { getMedia(it)?.id ?: it }
    }

    HorizontalPager(pagerState, modifier, key = getKey) { page ->
        val media = getMedia(page)
        // Remembered inside the page content, so it follows the page key. A null value means no
        // download callback has arrived yet.
        val fullImageFetched = remember {
            mutableStateOf<Boolean?>(null)
        }
        val downloadPercentage = remember {
            mutableStateOf<Int?>(null)
        }
        media?.apply {
            // Read once per page index and cached until the page value changes.
            val isVideo = remember(page) { isVideo }
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                if (isVideo) {
                    // Called during composition each time a video page composes. Image pages
                    // report visibility through ZoomableImageMedia instead.
                    isMediaVisible(true)
                    VideoMedia(
                        exoPlayerController = exoPlayerController,
                        media = this@apply,
                        isCurrent = pagerState.currentPage == page,
                        modifier = Modifier.fillMaxSize(),
                        isFullscreen = isFullscreen,
                        onClick = onMediaClick
                    )
                } else {
                    ZoomableImageMedia(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        media = this@apply,
                        zoomable = true,
                        onClick = onMediaClick,
                        onFullQualityDownload = remember(fullImageFetched, downloadPercentage) {
                            { isFull, downloadProgress ->
                                fullImageFetched.value = isFull
                                downloadPercentage.value = downloadProgress
                            }
                        },
                        isMediaVisible = isMediaVisible,
                        onPinchStart = onPinchStart,
                        onPinchEnd = onPinchEnd
                    )
                }
                // A null reference marks the item as not uploaded. The banner is suppressed in
                // fullscreen and landscape layouts.
                if (reference == null && !isFullscreen && !isLandscape) {
                    NotUploadedView(
                        Modifier
                            .padding(top = 8.dp)
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                    )
                }
                // Both values must be non-null for the non-null assertions below to hold. Only the
                // image branch sets them, so video pages never show this message.
                if (fullImageFetched.value != null && downloadPercentage.value != null) {
                    QualityMessage(
                        modifier = Modifier
                            .padding(top = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 8.dp else 88.dp)
                            .align(Alignment.TopCenter),
                        isFullQuality = fullImageFetched.value!!,
                        downloadPercentage = downloadPercentage.value!!,
                        this@apply,
                    )
                }
            }
        }
    }
}

/**
 * Shows a cloud-off icon beside a not-uploaded description. The outer 8 dp padding sits outside
 * the translucent background, and the 16 dp padding sits inside the border.
 */
@Composable
private fun NotUploadedView(modifier: Modifier) {
    Row(
        modifier = modifier
            .padding(8.dp)
            .background(
                color = MaterialTheme.colors.onBackground.copy(alpha = 0.7f),
                shape = MaterialTheme.shapes.small
            )
            .border(1.dp, MaterialTheme.colors.onsurface2, MaterialTheme.shapes.small)
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier
                .size(29.dp),
            painter = painterResource(id = R.drawable.ic_cloud_off),
            contentDescription = null,
            tint = MaterialTheme.colors.onPrimary
        )
        Text(
            text = stringResource(R.string.myphotos_detail_not_uploaded_description),
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colors.secondary
        )
    }
}
