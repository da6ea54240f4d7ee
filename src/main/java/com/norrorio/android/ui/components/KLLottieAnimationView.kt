/*
 * Plays a Lottie animation from a raw resource, defaulting to the loading animation looped without
 * end.
 */
package com.norrorio.android.ui.components

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.norrorio.android.R

@Composable
fun KLLottieAnimationView(
    modifier: Modifier = Modifier,
    @RawRes resourceId: Int = R.raw.norrorio_loading,
    iterations: Int = LottieConstants.IterateForever
) {
    // The composition loads asynchronously and is null until ready, so nothing is drawn at first;
    // a different resourceId gives a new spec and a reload.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(resourceId)
    )
    // IterateForever loops endlessly, while a positive count plays that many times and then stops.
    LottieAnimation(
        composition = composition,
        modifier = modifier,
        iterations = iterations
    )
}
