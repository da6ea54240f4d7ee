/*
 * Renders a warning banner row that reports how many media uploads failed and offers one retry
 * action for all of them. The count is formatted through a plurals resource. The retry button
 * calls resendAllFailedMedia with no arguments, so choosing what to resend is left to the caller.
 * Like the other item classes, it is a composable function of LazyItemScope and can be used
 * directly as lazy list item content.
 */
package com.norrorio.android.ui.inbox.event

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.common.theme.transparent
import com.norrorio.android.common.theme.warning
import com.norrorio.android.ui.components.KLTextButton

/**
 * failedCount both picks the plural form and fills the format argument: in English, 1 selects the
 * "one" quantity and 3 the "other" form with 3 substituted. Zero is not filtered here.
 */
internal class FailedMediaItem(
    private val failedCount: Int,
    private val resendAllFailedMedia: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The border and the background use the same medium shape with 16dp corners, so the
        // warning fill matches the outline. SpaceBetween pushes the text to the start and the
        // button to the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    border = BorderStroke(1.dp, MaterialTheme.colors.onsurface2),
                    shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp))
                )
                .background(
                    color = MaterialTheme.colors.warning,
                    shape = MaterialTheme.shapes.medium.copy(CornerSize(16.dp))
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Resources come from LocalContext because stringResource takes no quantity. The
            // plural form follows the current locale's rules.
            Text(
                text = LocalContext.current.resources.getQuantityString(
                    R.plurals.upload_progress_files_failed,
                    failedCount,
                    failedCount
                ),
                modifier = Modifier
                    .padding(16.dp),
                style = MaterialTheme.typography.subtitle1,
                textAlign = TextAlign.Center
            )
            // The theme's transparent colour has its alpha forced to 0, so the button never draws
            // a fill and the warning background shows through.
            KLTextButton(
                onClick = { resendAllFailedMedia() },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.transparent.copy(alpha = 0f)
                ),
                content = {
                    Text(
                        text = stringResource(id = R.string.media_event_detail_upload_failed_ustil_now_retry_button),
                    )
                }
            )
        }
    }
}
