/*
 * Draws a full-screen error state in Jetpack Compose: a fixed heading from resources, the caller's
 * message, a row with a retry and a report button, and an image below. The caller owns both
 * actions through the onRetry and onReport lambdas; the screen passes them to its buttons and
 * never calls them itself. The background gradient and the system bar color both start from the
 * theme's primaryVariant.
 */
package com.norrorio.android.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.ui.KLSystemBarsColorSideEffect

@Composable
fun ErrorScreen(
    onRetry: () -> Unit,
    onReport: () -> Unit,
    text: String,
) {
    // Passes primaryVariant to the system bar side effect, the same color the gradient below
    // starts with at its top edge, so the status bar and the top of the screen share one shade.
    KLSystemBarsColorSideEffect(statusBarColor = MaterialTheme.colors.primaryVariant)
    // Children are centered vertically as a group, and the texts, row and image each fill the
    // width, so the Start alignment has no visible effect on the centered content.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(
                Brush.verticalGradient(
                    listOf(MaterialTheme.colors.primaryVariant, MaterialTheme.colors.primary),
                )
            )
            .fillMaxSize(),
    ) {
        Text(
            text = stringResource(id = R.string.oops),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            textAlign = TextAlign.Center,
            color = Color.White,
            style = MaterialTheme.typography.h5
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = Color.White,
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(Modifier.height(24.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Retry and Report sit centered side by side, 16 dp apart, and each button calls its
            // lambda on click.
            PrimaryButton(onClick = onRetry, text = stringResource(id = R.string.retry))
            Spacer(Modifier.width(16.dp))
            TransparentButton(onReport) {
                Text(text = "Report")
            }
        }
        Spacer(Modifier.height(64.dp))
        // ContentScale.Fit keeps the image's aspect ratio while it fills the width, so its height
        // follows the drawable's proportions.
        Image(
            painter = painterResource(id = R.drawable.welcome_image),
            contentDescription = "Error image",
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Preview
@Composable
private fun Prev() {
    // Preview with no-op callbacks and a short sample message.
    ErrorScreen(onRetry = {}, onReport = {}, text = "test")
}
