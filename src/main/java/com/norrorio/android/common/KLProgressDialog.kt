/*
 * Shows a modal progress dialog with an animation above a title, and the title is wrapped in a
 * loading-text animation. The title defaults to a string resource and the dismiss callback
 * defaults to a no-op. With the default callback, back presses and outside taps report nothing to
 * the caller. The caller decides how long it stays visible by keeping it in composition.
 */
package com.norrorio.android.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.norrorio.android.R
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.start.sync.TextWithLoadingAnimation
import com.norrorio.android.ui.components.KLLottieAnimationView

@Composable
fun KLProgressDialog(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.please_wait),
    onDismissRequest: () -> Unit = {}
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // wrapContentHeight is chained after the caller's modifier, so the surface's height still
        // follows its content.
        Surface(
            modifier = modifier.wrapContentHeight(),
            shape = MaterialTheme.shapes.medium,
        ) {
            // There is no vertical padding here; the space under the title comes from the 24dp
            // bottom padding on the text wrapper.
            Column(
                modifier = Modifier
                    .padding(horizontal = 40.dp, vertical = 0.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                KLLottieAnimationView(Modifier.size(96.dp))
                // Both size and distance take the h6 font size number and use it as dp divided by
                // six. For example, a 20sp h6 gives about 3.33dp for each.
                TextWithLoadingAnimation(
                    Modifier
                        .padding(
                            start = 8.dp,
                            top = 0.dp,
                            end = 8.dp,
                            bottom = 24.dp
                        ),
                    size = (MaterialTheme.typography.h6.fontSize.value / 6).dp,
                    spacing = 2.dp,
                    distance = (MaterialTheme.typography.h6.fontSize.value / 6).dp
                ) {
                    Text(
                        text = title,
                        color = MaterialTheme.colors.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.lead1
                    )
                }
            }
        }
    }
}
