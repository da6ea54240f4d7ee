/*
 * Wraps a Material modal bottom sheet as an action sheet: the caller's sheet content sits in a
 * rounded card above a separate Cancel card, on a transparent sheet so only the two cards show.
 * While the sheet's target value is not Hidden, the composable can tint the status and navigation
 * bars with the drop-shadow color, and it registers a back handler. Back and Cancel both hide the
 * sheet by launching on the supplied coroutine scope. ActionButton draws the Cancel card and, as a
 * ColumnScope extension, can also be used inside sheet content.
 */
package com.norrorio.android.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.norrorio.android.R
import com.norrorio.android.common.theme.dropShadow
import com.norrorio.android.common.theme.lead2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns sheetState and must show the sheet itself, since this code only calls hide().
 * The default scope is remembered with this composition, so pending hide launches are cancelled if
 * it leaves composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun KLActionSheetLayout(
    modifier: Modifier = Modifier,
    sheetState: ModalBottomSheetState,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    sheetElevation: Dp = 0.dp,
    statusbarScrim: Boolean = true,
    sheetContent: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val systemUiController = rememberSystemUiController()
    // Both colors are read here because the DisposableEffect block is not composable and cannot
    // read MaterialTheme itself. The background color is what the bars are restored to.
    val defaultContainerColor = MaterialTheme.colors.background
    val dropShadowColor = MaterialTheme.colors.dropShadow

    if (statusbarScrim) {
        // Keyed on targetValue, so the bars recolor as soon as a show or hide starts, not when the
        // animation ends. onDispose runs before each re-key and on leaving composition, resetting
        // the navigation bar color, status bar color and dark icons.
        DisposableEffect(sheetState.targetValue) {
            // Any target other than Hidden counts as showing, so a half-expanded sheet also gets
            // the drop-shadow bars.
            if (sheetState.targetValue != ModalBottomSheetValue.Hidden) {
                systemUiController.setNavigationBarColor(
                    color = dropShadowColor
                )
                systemUiController.setStatusBarColor(dropShadowColor)
            } else {
                systemUiController.setNavigationBarColor(
                    color = defaultContainerColor
                )
                systemUiController.setStatusBarColor(defaultContainerColor)
            }
            onDispose {
                systemUiController.setNavigationBarColor(
                    color = defaultContainerColor
                )
                systemUiController.setStatusBarColor(defaultContainerColor)
                systemUiController.navigationBarDarkContentEnabled = true
                systemUiController.statusBarDarkContentEnabled = true
            }
        }
    }

    // The handler exists only while the target is not Hidden. It is removed as soon as a hide
    // starts, so later back presses reach other handlers instead of hiding the sheet again.
    if (sheetState.targetValue != ModalBottomSheetValue.Hidden) {
        BackHandler(
            onBack = { coroutineScope.launch { sheetState.hide() } }
        )
    }

    ModalBottomSheetLayout(
        modifier = modifier,
        sheetContent = {
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .background(
                        color = MaterialTheme.colors.background,
                        shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp))
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // With null sheetContent, the Column has no children and no vertical padding, so
                // it takes no height and only Cancel appears.
                sheetContent?.invoke(this)
            }
            Spacer(modifier = Modifier.height(8.dp))
            ActionButton(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clickable {
                        // hide() suspends, so it must be launched. The clickable sits after the
                        // padding, which keeps the 8dp inset outside the tappable area.
                        coroutineScope.launch { sheetState.hide() }
                    },
                text = stringResource(id = R.string.cancel)
            )
            Spacer(modifier = Modifier.height(8.dp))
        },
        sheetState = sheetState,
        sheetElevation = sheetElevation,
        sheetBackgroundColor = Color.Transparent,
        sheetContentColor = Color.Transparent,
        content = content
    )

}

@Composable
fun ColumnScope.ActionButton(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MaterialTheme.colors.onSurface
) {
    // The caller's modifier comes first, so its padding and click area wrap around the full-width
    // rounded background. The text's 24dp vertical padding sets the card's height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colors.background,
                shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp))
            )
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 16.dp, vertical = 24.dp),
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.lead2
        )
    }
}
