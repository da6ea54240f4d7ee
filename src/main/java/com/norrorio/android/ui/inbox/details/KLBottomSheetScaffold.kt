/*
 * Builds a Compose scaffold where a swipeable bottom sheet slides over the main body, with a
 * snackbar at the bottom center. rememberKLBottomSheetScaffoldState bundles a SwipeableState and a
 * snackbar host state. KLBottomSheetScaffold turns the peek height and top padding into two pixel
 * anchors and passes the sheet's swipe offset to BottomSheetScaffoldStack, which places body,
 * sheet and snackbar in that order. A nested scroll connection gives the sheet upward drags before
 * the scrolling content inside it, and gives it whatever drag that content leaves over. So a list
 * inside the sheet first expands the sheet and then scrolls.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.norrorio.android.ui.inbox.details

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import kotlin.math.roundToInt

/**
 * State of a [KLBottomSheetScaffold]: the swipeable state of its bottom sheet and its snackbar host.
 */
@OptIn(ExperimentalMaterialApi::class)
class KLBottomSheetScaffoldState(
    val bottomSheetState: SwipeableState<BottomSheetValue>,
    val snackbarHostState: KLSnackbarHostState,
)

/**
 * Remembers the state of a [KLBottomSheetScaffold]: the swipeable state of the bottom sheet
 * and the snackbar host state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberKLBottomSheetScaffoldState(
    swipeableState: SwipeableState<BottomSheetValue> = rememberSwipeableState(
        BottomSheetValue.Collapsed
    ),
    snackbarHostState: KLSnackbarHostState = remember { KLSnackbarHostState() }
): KLBottomSheetScaffoldState = remember(swipeableState, snackbarHostState) {
    // Keyed on both states, so a new wrapper is built only when either state instance changes.
    KLBottomSheetScaffoldState(
        bottomSheetState = swipeableState,
        snackbarHostState = snackbarHostState
    )
}

/**
 * A scaffold with a bottom sheet that can be swiped between a collapsed state, where
 * [sheetPeekHeight] of it is visible, and an expanded state, where it starts
 * [sheetExpandTopPadding] below the top.
 */
@Composable
fun KLBottomSheetScaffold(
    modifier: Modifier = Modifier,
    scaffoldState: KLBottomSheetScaffoldState = rememberKLBottomSheetScaffoldState(),
    sheetPeekHeight: Dp,
    sheetExpandTopPadding: Dp,
    topBar: @Composable() (() -> Unit)? = null,
    snackbarHost: @Composable (KLSnackbarHostState) -> Unit = { KLSnackbarHost(it) },
    sheetContent: @Composable BoxScope.() -> Unit,
    content: @Composable (PaddingValues) -> Unit
) {
    BoxWithConstraints(modifier) {
        // Expanded anchor: the sheet's top sits sheetExpandTopPadding below the scaffold top, for
        // example 56.dp at density 2 gives 112f.
        val bottomSheetExpandedAnchorY = with(LocalDensity.current) {
            (sheetExpandTopPadding).toPx()
        }
        // For example, maxHeight 800.dp, peek 64.dp and density 2 give 1472f. This is larger than
        // the expanded anchor, so the expanded anchor becomes minBound in the scroll connection.
        val bottomSheetCollapsedAnchorY = with(LocalDensity.current) {
            // only sheetPeekHeight of the sheet stays visible when collapsed
            (maxHeight - sheetPeekHeight).toPx()
        }
        // BottomSheetScaffoldStack picks its children by position, so body, bottomSheet and
        // snackbarHost must keep this order.
        BottomSheetScaffoldStack(
            body = {
                Box(contentAlignment = Alignment.TopStart) {
                    topBar?.invoke()
                    val sheetPeekHeightPadding = PaddingValues(bottom = sheetPeekHeight)
                    // Bottom padding equal to the peek height keeps the end of the content from
                    // lying under the collapsed sheet.
                    content(sheetPeekHeightPadding)
                }
            },
            bottomSheet = {
                val anchors = mapOf(
                    bottomSheetExpandedAnchorY to BottomSheetValue.Expanded,
                    bottomSheetCollapsedAnchorY to BottomSheetValue.Collapsed
                )
                val bottomSheetModifier = Modifier.nestedScroll(
                    scaffoldState.bottomSheetState.PreUpPostDownNestedScrollConnection(
                        anchors = anchors
                    )
                ).swipeable(
                    state = scaffoldState.bottomSheetState,
                    anchors = anchors,
                    orientation = Orientation.Vertical
                ).fillMaxWidth()
                .height(height = maxHeight - sheetExpandTopPadding)
                Box(
                    modifier = bottomSheetModifier
                        .align(Alignment.BottomCenter),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The sheet is maxHeight minus sheetExpandTopPadding tall, so at the expanded
                    // anchor its bottom meets the scaffold bottom.
                    sheetContent()
                }
            },
            snackbarHost = {
                Box(contentAlignment = Alignment.TopStart) {
                    snackbarHost(scaffoldState.snackbarHostState)
                }
            },
            bottomSheetOffset = scaffoldState.bottomSheetState.offset
        )
    }
}

/**
 * Needs exactly the three children that the Layout block emits. The body decides the layout size,
 * and the other two are measured with loose minimums and drawn over it.
 */
@Composable
private fun BottomSheetScaffoldStack(
    body: @Composable () -> Unit,
    bottomSheet: @Composable () -> Unit,
    snackbarHost: @Composable () -> Unit,
    bottomSheetOffset: State<Float>
) {
    Layout(
        {
            body()
            bottomSheet()
            snackbarHost()
        }
    ) { measurables, constraints ->
        val placeholder: Placeable = measurables.first().measure(constraints)
        // The layout takes the body's size, so the sheet and the snackbar never enlarge the
        // scaffold.
        layout(
            placeholder.width,
            placeholder.height
        ) {
            // Placement
            placeholder.placeRelative(0, 0)
            // Zero minimums let the sheet and the snackbar keep their own size instead of being
            // stretched to the body's minimum constraints.
            val sheetsPlaceables = measurables
                .drop(1)
                .map {
                    it.measure(constraints.copy(minWidth = 0, minHeight = 0))
                }
            // The sheet's y is the swipe offset rounded to whole pixels. The offset is read inside
            // the placement block, so a change in it re-runs placement as the sheet moves.
            val bottomSheetPlaceable = sheetsPlaceables[0]
            val snackbarPlaceable = sheetsPlaceables[1]
            // Placement
            bottomSheetPlaceable.placeRelative(
                0,
                bottomSheetOffset.value.roundToInt()
            )
            // Centered horizontally and aligned to the bottom. For example, a body 1080 wide and a
            // snackbar 800 wide give x = 140.
            snackbarPlaceable.placeRelative(
                (placeholder.width - snackbarPlaceable.width) / 2,
                placeholder.height - snackbarPlaceable.height // Snackbar height
            )
        }
    }
}

@ExperimentalMaterialApi
internal fun <T : Any> SwipeableState<T>.PreUpPostDownNestedScrollConnection(
    anchors: Map<Float, BottomSheetValue>
) = object : NestedScrollConnection {
    // Smallest anchor y, which is the expanded position. The !! throws if anchors is empty.
    val minBound = anchors.keys.minOrNull()!!
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val insetsY: Float = available.toFloat()
        // Negative y means an upward finger drag. performDrag moves the sheet and returns the part
        // it consumed, and only the rest reaches the child. So an upward drag expands the sheet
        // until it reaches the expanded anchor, and only then scrolls the list.
        return if (insetsY < 0 && source == NestedScrollSource.Drag) {
            val weConsume = this@PreUpPostDownNestedScrollConnection.performDrag(insetsY)
            weConsume.toOffset()
        } else {
            Offset.Zero
        }
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Whatever drag the child did not use, in either direction, goes to the sheet. For
        // example, a list already at its top lets a downward drag pull the sheet toward collapsed.
        return if (source == NestedScrollSource.Drag) {
            val weConsume = this@PreUpPostDownNestedScrollConnection.performDrag(
                available.toFloat()
            )
            weConsume.toOffset()
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        val insetsY: Float = Offset(available.x, available.y).toFloat()
        // True while the sheet sits below the expanded anchor, for example offset 900f > minBound
        // 112f.
        val canScroll = minBound < this@PreUpPostDownNestedScrollConnection.offset.value
        // An upward fling while the sheet is not fully expanded is spent on the sheet, and the
        // whole velocity is reported as consumed, so the child does not fling.
        return if (insetsY < 0 && canScroll) {
            this@PreUpPostDownNestedScrollConnection.performFling(insetsY)
            // We're in the middle of top drawer swipe; we want to anchor
            // at the next available point (open/close)
            available
        } else {
            // We're past the initial swipe anchor. Let the child scroller handle everything
            Velocity.Zero
        }
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        val insetsY: Float = Offset(available.x, available.y).toFloat()
        // Leftover fling velocity settles the sheet on an anchor, and all of it is reported as
        // consumed.
        this@PreUpPostDownNestedScrollConnection.performFling(insetsY)
        return available
    }

    // Only the vertical axis is used, and x is always dropped.
    private fun Float.toOffset(): Offset = Offset(0f, this)
    private fun Offset.toFloat(): Float = this.y
}
