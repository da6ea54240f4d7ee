/*
 * Shows one snackbar at a time from a KLSnackbarHostState. It slides the snackbar in from the
 * start edge, hides it after a timeout chosen from its duration, and dismisses it when the user
 * drags or taps it. KLSnackbarHost keys both its transition state and its timer coroutine on the
 * current data, so a new data object starts the cycle again. KLSnackbarTransition wraps the
 * snackbar composable in AnimatedVisibility, and KLSnackBar is the default layout, which picks its
 * icon and tint by type.
 */
package com.norrorio.android.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.warning2
import com.norrorio.android.ui.components.KLSnackbarHostState.KLSnackbarData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.takeWhile
import kotlin.math.roundToInt

/**
 * A ready-made renderer that does the same as KLSnackbarHost's default snackbar argument: it lays
 * out the data with KLSnackBar.
 */
val snackbarDataLambda: @Composable (KLSnackbarHostState.KLSnackbarData) -> Unit = {
    KLSnackBar(it)
}

/**
 * [KLSnackbarHost] is a host for a single snackbar with support for different types
 * (Error, Success, Warning).
 *
 * It shows the current [KLSnackbarData] of [snackbarHostState], hides it again after its
 * duration and lets the user dismiss it by swiping horizontally.
 *
 * @param snackbarHostState state of current showing [KLSnackbarData]
 * @param modifier optional [Modifier] for this composable
 * @param snackbar the composable used to render each [KLSnackbarData]
 */
@Composable
fun KLSnackbarHost(
    snackbarHostState: KLSnackbarHostState,
    modifier: Modifier = Modifier,
    snackbar: @Composable (KLSnackbarData) -> Unit = { data -> KLSnackBar(data = data) }
) {
    val currentSnackbarData = snackbarHostState.currentSnackbarData
    // This state is keyed on the data, so each new snackbar gets a fresh state that starts hidden.
    // Setting its target to true in the effect below is what starts the slide-in.
    val visibleState = remember(currentSnackbarData) {
        MutableTransitionState(false)
    }
    // The effect restarts whenever the data changes, which cancels the previous timer. The final
    // snapshotFlow emits false while the exit animation runs and true once the state is idle and
    // hidden. takeWhile stops at that first true, the flow completes and onCompletion calls
    // dismiss. onCompletion also runs if the effect is cancelled while it waits on the flow.
    LaunchedEffect(currentSnackbarData) {
        if (currentSnackbarData != null) {
            // Short waits 4000 ms and Long waits 10000 ms before the exit animation starts.
            // Indefinite maps to Long.MAX_VALUE, so its timeout effectively never elapses.
            val duration = when (currentSnackbarData.duration) {
                SnackbarDuration.Indefinite -> Long.MAX_VALUE
                SnackbarDuration.Long -> 10000L
                SnackbarDuration.Short -> 4000L
            }
            // show the snackbar
            visibleState.targetState = true
            // wait until timeout
            delay(duration)
            // dismiss the snackbar
            visibleState.targetState = false
            // wait for dismiss animation to finish and then notify that data was disposed
            snapshotFlow { visibleState.isIdle && !visibleState.currentState }
                .takeWhile { !it }
                .onCompletion { currentSnackbarData.dismiss() }
                .collect()
        }
    }
    // Holds the horizontal drag offset in pixels. It is remembered without a key, so it carries
    // across snackbars and goes back to 0 only when a drag ends.
    val offsetX = remember { mutableStateOf(0f) }
    // The snackbar stays composed while currentState is true or the transition is not idle, so the
    // slide-out can finish before the content is removed. Once it is hidden and idle, a Spacer
    // takes its place.
    if (currentSnackbarData != null && (visibleState.currentState || !visibleState.isIdle)) {
        KLSnackbarTransition(
            modifier = modifier
                .fillMaxSize()
                .offset {
                    // The x offset follows the drag, rounded to whole pixels, so 12.6 px becomes
                    // 13. The y offset pushes the snackbar down 32dp, which is 64 px at a density
                    // of 2.
                    IntOffset(offsetX.value.roundToInt(), 32.dp.roundToPx())
                }
                .pointerInput(Unit) {
                    // Each drag step is consumed so other pointer handlers skip it, and it moves
                    // the snackbar by dragAmount. When the finger lifts, the data is dismissed
                    // whatever the distance, and the offset is reset for the next snackbar.
                    detectHorizontalDragGestures(
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            offsetX.value += dragAmount
                        },
                        onDragEnd = {
                            currentSnackbarData.dismiss()
                            offsetX.value = 0f
                        }
                    )
                },
            visibleState = visibleState,
            data = currentSnackbarData,
            snackbar = snackbar,
        )
    } else {
        Spacer(modifier = Modifier)
    }
}

/**
 * [KLSnackBar] is the default layout of a snackbar, showing an icon matching the
 * [KLSnackbarData.type], the message and an optional action button.
 *
 * The background uses [MaterialTheme.shapes] medium shape with 16dp corners and the
 * onSurface color. Clicking the snackbar dismisses it.
 *
 * @param data [KLSnackbarData] for the snackbar
 * @param modifier modifier for the snackbar
 */
@Composable
internal fun KLSnackBar(
    data: KLSnackbarData,
    modifier: Modifier = Modifier
) {
    // Chooses the icon and its tint together from the type: the error colour for Error, primary
    // for Success and warning2 for Warning.
    val (visuals, color) = when (data.type) {
        KLSnackbarHostState.SnackbarType.Error -> {
            painterResource(R.drawable.ic_error_message) to MaterialTheme.colors.error
        }

        KLSnackbarHostState.SnackbarType.Success -> {
            painterResource(R.drawable.ic_checked_fill) to MaterialTheme.colors.primary
        }

        KLSnackbarHostState.SnackbarType.Warning -> {
            painterResource(R.drawable.ic_warning) to MaterialTheme.colors.warning2
        }
    }
    // The end padding is 16dp when there is no action, and 8dp when an action TextButton closes
    // the row.
    val end = if (data.actionLabel == null) 16.dp else 8.dp
    Box(modifier = modifier.clickable { data.dismiss() }, contentAlignment = Alignment.TopStart) {
        val shape = MaterialTheme.shapes.medium.copy(
            CornerSize(16.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp)
                .background(color = MaterialTheme.colors.onSurface, shape = shape)
                .clickable {
                    data.dismiss()
                }
                .padding(start = 16.dp, end = end),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // The 8dp end padding sits inside the 24dp size, so it forms the gap to the message
            // instead of widening the icon's slot.
            Icon(
                painter = visuals,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
                    .padding(end = 8.dp),
                tint = color
            )
            // weight(1f) gives the message all the width left after the icon and the action, which
            // keeps the action at the end of the row.
            Text(
                text = data.message,
                modifier = Modifier
                    .weight(1.0f)
                    .padding(vertical = 16.dp)
                    .align(Alignment.CenterVertically),
                color = MaterialTheme.colors.onPrimary,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1
            )
            // The action button is composed only when actionLabel is non-null. Its click calls
            // performAction on the data instead of dismissing it.
            data.actionLabel?.let { actionLabel ->
                TextButton(
                    onClick = data::performAction,
                    modifier = Modifier.align(Alignment.CenterVertically)
                ) {
                    Text(
                        text = actionLabel,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }
    }
}

@Composable
private fun KLSnackbarTransition(
    visibleState: MutableTransitionState<Boolean>,
    data: KLSnackbarData,
    modifier: Modifier = Modifier,
    snackbar: @Composable (KLSnackbarData) -> Unit
) {
    // Entry and exit both move by the content's full width, so the snackbar starts and ends fully
    // outside its own bounds. The horizontal padding is added to the modifier that KLSnackbarHost
    // passes in.
    AnimatedVisibility(
        modifier = modifier.padding(horizontal = 16.dp),
        visibleState = visibleState,
        enter = slideInHorizontally(
            // Slides the snackbar in from the start side.
            initialOffsetX = { fullWidth -> -fullWidth }
        ),
        exit = slideOutHorizontally(
            // Slides the snackbar out towards the end side.
            targetOffsetX = { fullWidth -> fullWidth }
        )
    ) {
        snackbar(data)
    }
}
