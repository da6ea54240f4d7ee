/*
 * Builds the top bar drawn over fullscreen content, and hides it with a fade whenever fullscreen
 * mode is on. FullscreenTopBar chooses between two layouts. In landscape it shows a bare bar with
 * only a back button. In portrait it shows a bar with a gradient backdrop, share and more actions,
 * and a title slot supplied by the caller. Both layouts render through KLTopAppBar with a
 * zero-alpha background, so the content behind stays visible. Clicks go straight to the caller's
 * lambdas, and no state is kept here.
 */
package com.norrorio.android.ui.fullscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norrorio.android.R
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLTopAppBar
import kotlin.math.roundToInt

@Composable
fun FullscreenTopBar(
    isLandscape: Boolean,
    navTitle: @Composable () -> Unit,
    onMoreClick: () -> Unit,
    onShareClick: () -> Unit,
    onBackClick: () -> Unit,
    isFullScreen: Boolean,
) {
    // The bar is shown only while isFullScreen is false. Turning it true fades the bar out and
    // drops it from composition once the exit animation ends.
    AnimatedVisibility(
        visible = !isFullScreen,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The orientation check runs inside the animated block, so both layouts fade in and out
        // the same way.
        if (isLandscape) {
            LandscapeTopbar(onBackClick = onBackClick)
        } else {
            // Status bar height converted from pixels to dp
            val density = LocalDensity.current
            // The top inset is divided by density.density and rounded to a whole dp. For example,
            // 72 px at density 3.0 gives 24 dp. This value becomes the bar's top content padding,
            // which keeps the icons below the status bar.
            val statusBarsPadding =
                (WindowInsets.statusBars.getTop(density) / density.density).roundToInt().dp
            // The gradient runs from fully opaque onSurface at the top to fully transparent at the
            // bottom. It sits behind a bar whose own background is transparent. imePadding adds
            // bottom padding while the keyboard is open.
            KLTopAppBar(
                title = stringResource(id = R.string.back),
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                MaterialTheme.colors.onSurface.copy(alpha = 1f),
                                MaterialTheme.colors.onSurface.copy(alpha = 0f)
                            )
                        )
                    )
                    .imePadding(),
                actions = {
                    Column(
                        modifier = Modifier.fillMaxHeight().clickable(onClick = { onShareClick() }),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon and label share one column. That column fills the bar's height
                        // and is clickable as a whole, so the entire stack is a single share
                        // target.
                        Icon(painter = painterResource(id = R.drawable.ic_share), contentDescription = "", tint = MaterialTheme.colors.onPrimary)
                        Text(
                            text = stringResource(R.string.onboarding_share_title),
                            color = MaterialTheme.colors.onPrimary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.overline
                        )
                    }
                    KLIconButton(
                        modifier = Modifier.padding(start = 8.dp),
                        onClick = onMoreClick,
                        painter = painterResource(id = R.drawable.ic_more),
                        tint = MaterialTheme.colors.onPrimary
                    )
                },
                backgroundColor = MaterialTheme.colors.transparent.copy(alpha = 0f),
                contentPadding = PaddingValues(top = statusBarsPadding),
                navIcon = {
                    KLIconButton(
                        onClick = onBackClick,
                        painter = painterResource(id = R.drawable.ic_arrow_back),
                        tint = MaterialTheme.colors.background
                    )
                },
                navTitle = navTitle
            )
        }
    }
}

/**
 * This layout has only a back button, with an empty title slot and no actions. Unlike the portrait
 * bar, it adds no status bar padding.
 */
@Composable
private fun LandscapeTopbar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Copying the theme colour with alpha 0f makes the background fully transparent, whatever
    // alpha the theme colour itself carries.
    KLTopAppBar(
        title = stringResource(id = R.string.back),
        modifier = modifier,
        navIcon = {
            KLIconButton(
                onClick = onBackClick,
                painter = painterResource(id = R.drawable.ic_arrow_back),
                tint = MaterialTheme.colors.background
            )
        },
        navTitle = {},
        actions = {},
        backgroundColor = MaterialTheme.colors.transparent.copy(alpha = 0f)
    )
}
