/*
 * Shows a sync screen with a logo animation played once, a progress bar that eases toward the
 * given progress, and a row of bouncing dots above a description text. TextWithLoadingAnimation
 * keeps one Animatable per dot, runs each in its own endless, staggered loop, and reads their
 * values on every frame to lift each dot. SyncContent sizes those dots from the h6 font size and
 * passes an empty content slot, so only the dots appear.
 */
package com.norrorio.android.start.sync

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2

import kotlinx.coroutines.delay

@Composable
fun TextWithLoadingAnimation(
    modifier: Modifier = Modifier,
    numberOfDots: Int = 3,
    size: Dp = 24.dp,
    spacing: Dp = 8.dp,
    distance: Dp = 24.dp,
    color: Color = MaterialTheme.colors.onSurface,
    content: @Composable () -> Unit
) {
    // remember runs once per dot in list order, so numberOfDots must stay the same across
    // recompositions to keep each dot paired with its own Animatable.
    val animatables = (1..numberOfDots).map { remember { Animatable(0f) } }
    animatables.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // Each dot starts its bounce 100 ms after the previous one.
            delay(100L * index)
            animatable.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        // One 2000 ms cycle rises to 1 by 200 ms, falls back to 0 by 400 ms, then
                        // rests 1600 ms; with three dots staggered by 100 ms, the last dot lands
                        // at 600 ms and all rest until the next cycle.
                        durationMillis = 2000
                        0.0f at 0 with LinearOutSlowInEasing
                        1.0f at 200 with LinearOutSlowInEasing
                        0.0f at 400 with LinearOutSlowInEasing
                        0.0f at 2000
                    },
                    repeatMode = RepeatMode.Restart,
                )
            )
        }
    }
    // Reading value here ties the composition to every animation frame, so the row recomposes as
    // the dots move.
    val dys = animatables.map { it.value }
    // translationY works in pixels, so the dp distance is converted with the current density
    // first.
    val distancePx = with(LocalDensity.current) { distance.toPx() }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
        Spacer(modifier = Modifier.width(spacing))
        dys.forEachIndexed { index, dy ->
            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(size)
                    .graphicsLayer {
                        // Screen y grows downward, so the sign is flipped; at dy = 1 a dot is
                        // lifted the full distance, 24 dp by default.
                        translationY = -dy * distancePx
                    }
                    .background(color, CircleShape)
            )
            // Spacers go only between dots, so three dots get two gaps and nothing trails the last
            // one.
            if (index != dys.size - 1) Spacer(modifier = Modifier.width(spacing))
        }
    }
}

@Composable
fun SyncContent(progress: Float) {

    // Jumps in the incoming progress are animated instead of snapping the bar.
    val animateProgress by animateFloatAsState(progress)
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.kiliro_logo_loading_animation))

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(48.dp),
            horizontalAlignment = Alignment.Start
        ) {
            LottieAnimation(
                composition = composition,
                modifier = Modifier.height(88.dp),
                iterations = 1
            )

            LinearProgressIndicator(
                progress = animateProgress,
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(2.5.dp))
                    .padding(horizontal = 32.dp),
                backgroundColor = MaterialTheme.colors.onsurface2
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 88.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The sp number is reused as a dp number; for a 20 sp h6, dots get 20 / 6 ≈ 3.33 dp
            // for both diameter and bounce height.
            val diameter = MaterialTheme.typography.h6.fontSize.value

            // The content slot is empty, but the 2 dp spacer after it still appears before the
            // first dot.
            TextWithLoadingAnimation(
                size = (diameter / 6).dp,
                spacing = 2.dp,
                distance = (diameter / 6).dp
            ) {
            }
            Text(
                text = stringResource(id = R.string.processing_description),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.subtitle2,
                textAlign = TextAlign.Center
            )
        }
    }
}
