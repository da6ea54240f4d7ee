/*
 * Fills the whole screen with the theme's background colour and centres a 96dp animation, the same
 * size the progress dialog uses.
 */
package com.norrorio.android.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.norrorio.android.ui.components.KLLottieAnimationView

@Composable
fun LoadingScreen() {

    // The background is drawn at the full size that fillMaxSize gives this box.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        KLLottieAnimationView(
            Modifier.size(96.dp),
        )
    }
}
