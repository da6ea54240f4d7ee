/*
 * Shows a modal download dialog whose contents are picked by a DownloadState value. In PROGRESS it
 * shows a progress ring with transferred and total sizes, or just a spinner before any bytes
 * arrive. FAILED offers back and retry actions, and SUCCESS plays a one-shot animation with a done
 * button. The caller owns all state and passes the byte counts and state in again on each change.
 * Byte counts are turned into short readable sizes by the private fileSize helper.
 */
package com.norrorio.android.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.norrorio.android.R
import com.norrorio.android.common.theme.lead1
import com.norrorio.android.common.theme.lead2
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.ui.components.KLLottieAnimationView
import com.norrorio.android.ui.components.KLNegativePrimaryButton
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLTextButton

import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

/**
 * Stateless: the caller keeps bytesSentTotal, contentLength and downloadState and recomposes with
 * new values. The default contentLength of -1 means the total size is unknown. The back and done
 * buttons reuse onDismissRequest, so dismissing and finishing run the same callback.
 */
@Composable
fun KLDownloadDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
    onCancel: () -> Unit = {},
    onRetry: () -> Unit = {},
    bytesSentTotal: Long = 0,
    contentLength: Long = -1L,
    downloadState: DownloadState = DownloadState.PROGRESS
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // wrapContentHeight lets the card shrink or grow with whichever state's content is shown,
        // while fillMaxWidth keeps its width the same across states.
        Surface(
            modifier = modifier
                .wrapContentHeight()
                .fillMaxWidth(),
            shape = MaterialTheme.shapes.medium
        ) {
            // spacedBy(24.dp) puts even gaps between the state's children, so none of the children
            // below needs its own vertical padding.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                when (downloadState) {
                    DownloadState.PROGRESS -> {
                        // A count of zero or less means no data has arrived yet, and the else
                        // branch shows a generic wait message instead of sizes.
                        if (bytesSentTotal > 0) {
                            // The Box stacks its children in declaration order and centres them,
                            // so the arrow icon sits inside the ring.
                            Box(contentAlignment = Alignment.Center) {
                                // The total is known only when it is positive. Any value of zero
                                // or less, including the -1 default, switches to an indeterminate
                                // spinner, which also keeps the division below from ever dividing
                                // by zero.
                                if (contentLength > 0) {
                                    // A full ring (progress 1f) in the muted onsurface2 colour is
                                    // drawn first and acts as the track behind the real progress
                                    // arc.
                                    CircularProgressIndicator(
                                        progress = 1f,
                                        modifier = Modifier.size(98.dp),
                                        color = MaterialTheme.colors.onsurface2
                                    )
                                    // The arc is the plain byte ratio. For example, 512 of 2048
                                    // bytes gives 0.25, a quarter ring drawn in primary over the
                                    // track.
                                    CircularProgressIndicator(
                                        progress = bytesSentTotal.toFloat() / contentLength.toFloat(),
                                        modifier = Modifier.size(98.dp),
                                        color = MaterialTheme.colors.primary
                                    )
                                    Icon(
                                        painter = painterResource(R.drawable.ic_arrow_down),
                                        contentDescription = null,
                                        modifier = Modifier.size(32.dp),
                                        tint = MaterialTheme.colors.primary
                                    )
                                } else {
                                    // With no known total there is no ratio to show, so the
                                    // spinner has no progress argument and keeps animating.
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(98.dp)
                                    )
                                    Icon(
                                        painter = painterResource(R.drawable.ic_arrow_down),
                                        contentDescription = null,
                                        modifier = Modifier.size(32.dp),
                                        tint = MaterialTheme.colors.primary
                                    )
                                }
                            }
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Bytes received so far, shown as text such as "1.5kB".
                                Text(
                                    fileSize(bytesSentTotal),
                                    color = MaterialTheme.colors.onSurface,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.lead1
                                )
                                // The "of <total>" part is shown only when the total is known,
                                // giving text such as "1.5kB of 3MB". Otherwise only the received
                                // amount appears.
                                if (contentLength > 0) {
                                    Text(
                                        stringResource(R.string.of),
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        color = MaterialTheme.colors.onSurface,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.lead2
                                    )
                                    Text(
                                        fileSize(contentLength),
                                        color = MaterialTheme.colors.onSurface,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.lead1
                                    )
                                }
                            }
                        } else {
                            // Shown before the first byte arrives, whether or not the total size
                            // is known.
                            CircularProgressIndicator(modifier = Modifier.size(98.dp))
                            Text(
                                stringResource(R.string.please_wait),
                                color = MaterialTheme.colors.onSurface,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.lead1
                            )
                        }
                        // Cancel appears only in the PROGRESS state. Its label comes from
                        // ComposableSingletonsKLDownloadDialog rather than a stringResource call.
                        KLNegativePrimaryButton(onButtonClick = onCancel, text = ComposableSingletonsKLDownloadDialog.cancelButtonText)
                        Text(
                            stringResource(R.string.download_dialog_message),
                            color = MaterialTheme.colors.onSurface3,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.caption
                        )
                    }
                    // The byte counts are ignored here. Only the error icon, the message and the
                    // two actions are shown.
                    DownloadState.FAILED -> {
                        Icon(
                            painter = painterResource(R.drawable.ic_fail),
                            contentDescription = null,
                            modifier = Modifier.size(98.dp),
                            tint = MaterialTheme.colors.error
                        )
                        Text(
                            stringResource(R.string.download_dialog_fail_message),
                            color = MaterialTheme.colors.onSurface3,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.caption
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both buttons get weight 0.5, so they split the row width equally
                            // after the 16dp gap. The background is the transparent colour forced
                            // to alpha 0, so only the label shows.
                            KLTextButton(
                                modifier = Modifier.weight(0.5f, fill = true),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = MaterialTheme.colors.transparent.copy(alpha = 0.0f)
                                ),
                                onClick = onDismissRequest
                            ) { ComposableSingletonsKLDownloadDialog.backButtonText(this) }
                            // The retry button gets an explicit 56dp height. The caller is
                            // expected to reset downloadState to PROGRESS when it restarts the
                            // download.
                            KLPrimaryButton(
                                modifier = Modifier
                                    .weight(0.5f, fill = true)
                                    .height(56.dp), onButtonClick = onRetry,
                                text = ComposableSingletonsKLDownloadDialog.tryAgainButtonText
                            )
                        }
                    }
                    DownloadState.SUCCESS -> {
                        // iterations = 1 plays the completion animation once and leaves it on its
                        // last frame, rather than looping.
                        KLLottieAnimationView(
                            Modifier.size(96.dp),
                            R.raw.norrorio_done,
                            iterations = 1
                        )
                        Text(
                            stringResource(R.string.download_dialog_finish_message),
                            color = MaterialTheme.colors.onSurface,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.lead1
                        )
                        // Done calls onDismissRequest, the same callback as tapping outside the
                        // dialog or pressing back.
                        KLPrimaryButton(onButtonClick = onDismissRequest, text = ComposableSingletonsKLDownloadDialog.doneButtonText)
                    }
                    else -> {}
                }
            }
        }

    }
}

/**
 * Converts a byte count to a short string in 1024-based units, with the unit appended directly and
 * no space between.
 */
private fun fileSize(size: Long): String {
    // Zero and negative counts skip the logarithm, which is undefined for them, and print "0" with
    // no unit.
    if (size <= 0) return "0"
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    // The integer part of log base 1024 picks the unit index. For example, 1536 gives about 1.06,
    // which truncates to 1 (kB), and 500 gives about 0.9, which truncates to 0 (B).
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    // The pattern keeps at most one decimal and groups thousands, using the default locale's
    // separators. For example, 1536 / 1024 = 1.5 gives "1.5kB", and 3,000,000 / 1024² ≈ 2.86 gives
    // "2.9MB".
    return DecimalFormat("#,##0.#").format(size / 1024.0.pow(digitGroups.toDouble())) + units[digitGroups]
}
