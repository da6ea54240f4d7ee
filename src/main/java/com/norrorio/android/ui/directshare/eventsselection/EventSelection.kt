/*
 * Shows a searchable, paged list of events that the user taps to select or deselect, with a tile
 * at the top for creating a new event. EventSelection stacks a LazyColumn and a search box in one
 * Box, and shifts the search box upward as the first list item scrolls off. Each EventItem toggles
 * membership in the caller's selection set by reporting its current selected state. The caller
 * applies the add or remove and passes back a new set. EventImagesPreview and MediaCountView draw
 * each row's stacked thumbnails and its media count badge.
 */
package com.norrorio.android.ui.directshare.eventsselection

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.MaterialTheme.colors
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.paging.compose.LazyPagingItems

import coil.compose.AsyncImage

import com.norrorio.android.R
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.dashedBorder
import com.norrorio.android.ui.components.ParticipantView
import com.norrorio.android.ui.directshare.SearchInput
import com.norrorio.android.ui.preferredAvatar
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.collection.CombinedCollectionItem

import kotlin.math.roundToInt

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EventSelection(
    pagingItems: LazyPagingItems<CombinedCollectionItem>,
    selectionIdSet: Set<String>,
    onSelectionAdd: (id: String) -> Unit,
    onSelectionRemove: (id: String) -> Unit,
    onCreateEvent: () -> Unit,
    modifier: Modifier = Modifier,
    searchTerm: String,
    onSearch: (String) -> Unit
) {
    val keyboard = LocalSoftwareKeyboardController.current
    // The limit is converted to whole pixels because IntOffset takes ints; the search box can
    // never be pushed up further than this value.
    val searchboxHeight = with(LocalDensity.current) {
        260.dp.toPx()
    }.roundToInt()
    val offsetY = remember { mutableStateOf(0f) }
    val listState = rememberLazyListState()
    // Keyed on searchTerm because the lambda captures the term, so a new term rebuilds the derived
    // state. derivedStateOf re-reads listState on every scroll frame. Example: with an empty term
    // and the first item scrolled 100px, the offset is -100. Once a later item is first visible,
    // the offset is the full -searchboxHeight. While a term is entered the box stays pinned at 0.
    val searchboxOffsetY by remember(searchTerm) {
        derivedStateOf {
            if (searchTerm.isEmpty()) {
                if (listState.firstVisibleItemIndex == 0) {
                    (-listState.firstVisibleItemScrollOffset).coerceIn(-searchboxHeight, 0)
                } else {
                    -searchboxHeight
                }
            } else 0
        }
    }
    // True as soon as the list has moved at all from its very top; it only feeds the divider under
    // the search box.
    val scrollSeparatorVisible by remember(listState) {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    }
    LaunchedEffect(searchTerm) {
        offsetY.value = 0f
    }

    val nestedScrollConnection = object : NestedScrollConnection {}

    // The Column below is declared after the LazyColumn, so it draws over the list rows that
    // scroll beneath it.
    Box(
        modifier = modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopCenter
    ) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(
                start = 16.dp,
                top = (56 + 32).dp, // search box height + paddingv
                end = 16.dp,
                bottom = 190.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The "no results" row replaces everything, including the create tile, only when all
            // three conditions hold. An empty list with no search term still shows the create
            // tile.
            if (
                pagingItems.itemCount == 0 &&
                pagingItems.loadState.append.endOfPaginationReached &&
                searchTerm.isNotEmpty()
            ) {
                item(content = ComposableSingletonsEventSelectionKt.noResultsItem)
            } else {
                item {
                    CreateEventItem(
                        onClick = onCreateEvent,
                        modifier = Modifier
                            .heightIn(min = 68.dp)
                            .fillMaxWidth()
                    )
                }
                // Indexing pagingItems for a row asks the Paging library to load more as rows come
                // into view. A null entry is a not-yet-loaded placeholder and renders nothing.
                items(pagingItems.itemCount) { index ->
                    val rowItem = pagingItems[index]
                    // The callback gets the row's selection state from before the tap, not the new
                    // one. True means the row is selected now, so the tap removes it; false adds
                    // it. The keyboard is hidden first so the search field's keyboard does not
                    // cover the list after a pick.
                    rowItem?.let { item ->
                        EventItem(
                            item = item,
                            isSelected = selectionIdSet.contains(item.collection.id),
                            onSelectionChange = { isChecked ->
                                keyboard?.hide()
                                if (isChecked) {
                                    //remove
                                    onSelectionRemove(item.collection.id)
                                } else {
                                    //add
                                    onSelectionAdd(item.collection.id)
                                }
                            }
                        )
                    }
                }
            }
        }
        // The offset is read in the layout lambda, so scrolling moves the search box without
        // recomposing this Column.
        Column(
            modifier = Modifier
                .offset {
                    IntOffset(0, searchboxOffsetY)
                }
                .background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val label = stringResource(
                id = R.string.search_events
            )
            SearchInput(
                searchTerm,
                onSearch,
                modifier = Modifier
                    .padding(16.dp)
                    .height(56.dp),
                label
            )
            // The divider shows only while searching and after the results have scrolled. With an
            // empty term the box slides away instead, so no divider is needed.
            AnimatedVisibility(
                visible = searchTerm.isNotEmpty() && scrollSeparatorVisible
            ) {
                Divider(
                    color = MaterialTheme.colors.onsurface2,
                    thickness = 1.dp
                )
            }
        }
    }
}

/**
 * Renders one selectable event card. Its flows are collected with empty or zero starting values,
 * so the first frame shows no media and no participants until they emit. Selection changes the
 * fill to the background color and the border to the primary color.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun EventItem(
    item: CombinedCollectionItem,
    isSelected: Boolean,
    onSelectionChange: (Boolean) -> Unit
) {
    val participants by item.participants.collectAsState(initial = listOf())
    val participantsCount by item.participantsCount.collectAsState(initial = 0)
    val media by item.media.collectAsState(initial = listOf())
    val mediaCount by item.mediaCount.collectAsState(initial = 0)

    val background = if (isSelected) {
        colors.background
    } else {
        colors.surface
    }
    val shape = RoundedCornerShape(14.dp)
    val border = BorderStroke(
        width = 1.dp,
        color = if (isSelected) {
            colors.primary
        } else {
            colors.onsurface2
        }
    )
    // Tapping anywhere on the card passes the pre-tap state to onSelectionChange, so the parent
    // toggles it.
    Surface(
        onClick = {
            onSelectionChange(isSelected)
        },
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = background,
        border = border
    ) {
        Row(
            modifier = Modifier
                .height(96.dp)
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box {
                EventImagesPreview(
                    media = media.map {
                        it.collectionMedia.thumbnail_url
                    },
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(start = 8.dp, top = 16.dp, end = 8.dp)
                )
                // The badge is hidden when the media list is empty. Its number comes from
                // mediaCount, not from the list size, so it can exceed the three thumbnails shown.
                if (media.isNotEmpty()) {
                    MediaCountView(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = 12.dp, bottom = 14.dp),
                        count = mediaCount
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 12.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // The fallback string covers both null and empty titles. In the else branch the
                // title is non-null, which is why the non-null assertion holds there.
                val title = if (item.collection.title.isNullOrEmpty()) {
                    stringResource(id = R.string.event_title_add_here)
                } else {
                    item.collection.title!!
                }
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    color = MaterialTheme.colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body1
                )
                // Tapping the avatars toggles selection the same way as tapping the card, so the
                // card's click is not lost over this area.
                ParticipantView(
                    avatars = participants.map {
                        it.preferredAvatar()
                    },
                    participantCount = participantsCount,
                    needIcon = false,
                    onClick = {
                        onSelectionChange(isSelected)
                    }
                )
            }
        }
    }
}

/**
 * Always lays out three slots whatever the media count. Filled slots load a thumbnail, and empty
 * slots get a plain tinted box. Only the first slot, when empty, gets the empty-feed icon, so a
 * card with no media shows one framed icon on top.
 */
@Composable
fun EventImagesPreview(
    media: List<String>,
    modifier: Modifier = Modifier,
    size: Dp = 54.dp
) {
    val list = media.take(3)
    // The negative spacing is the slot size plus 4dp. Each next slot therefore starts 4dp above
    // the previous one's top. With the default 54dp size, the spacing is -58dp, and tops fall at
    // 0, -4 and -8dp, so the slots behind peek out above the front one.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(-(4.dp + size)),
        horizontalAlignment = Alignment.Start
    ) {
        for (index in 0..2) {
            // z runs 3, 2, 1 and horizontal scale runs 1.0, 0.8, 0.6, so slot 0 is full width and
            // drawn over the others. Height is never scaled, so the 4dp steps stay even.
            val z = 3f - index
            // each following image is drawn narrower and behind the previous one
            val scale = 1f - (index / 5f)
            // getOrNull covers both a list shorter than three and a null URL in the list; either
            // case falls through to the placeholder box.
            if (list.getOrNull(index) != null) {
                // Fixed width and height query parameters are appended to every thumbnail URL
                // before it is handed to the image request.
                val request = coilImageRequest(
                    context = LocalContext.current,
                    data = list[index] + "?w=250&h=250",
                )
                AsyncImage(
                    model = request,
                    modifier = Modifier
                        .scale(scale, 1f)
                        .zIndex(z)
                        .size(size)
                        .border(BorderStroke(1.dp, colors.surface), shape = RoundedCornerShape(4.dp))
                        .padding(1.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop,
                    contentDescription = null
                )
            } else {
                Box(
                    modifier = Modifier
                        .scale(scale, 1f)
                        .zIndex(z)
                        .size(size)
                        .border(BorderStroke(1.dp, colors.surface), RoundedCornerShape(4.dp))
                        .padding(1.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(colors.ctaBackground),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (index == 0) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_feed_empty),
                            modifier = Modifier
                                .padding(6.dp)
                                .dashedBorder(1.dp, 4.dp, colors.onSurface3)
                                .size(40.dp)
                                .padding(4.dp)
                                .align(Alignment.Center),
                            contentDescription = null
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the media count as a pill badge with the number centered.
 */
@Composable
fun MediaCountView(
    modifier: Modifier = Modifier,
    count: Int
) {
    // CornerSize(50) is a percentage, so the corners are half the height. At 20dp high and at
    // least 20dp wide, a one-digit count gives a circle and longer counts stretch into a pill.
    val shape = MaterialTheme.shapes.medium.copy(
        CornerSize(50)
    )
    // The 70% alpha background keeps the thumbnails faintly visible behind the badge, while the
    // surface-colored text stays readable on it.
    Row(
        modifier = modifier
            .height(20.dp)
            .widthIn(min = 20.dp)
            .background(
                color = colors.transparent.copy(alpha = 0.7f),
                shape = shape
            )
            .border(1.dp, colors.onSurface3, shape),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = count.toString(),
            modifier = Modifier
                .padding(horizontal = 4.dp),
            color = colors.surface,
            style = MaterialTheme.typography.overline,
            textAlign = TextAlign.Center
        )
    }
}
