/*
 * Renders the body of an upload bottom sheet from an upload snapshot passed into the constructor.
 * The top is a header row with an animated indicator, a status title and a pause/resume button.
 * While uploading, a section follows with the total file count and the current item's thumbnail,
 * byte size, percentage and progress bar. Header content is chosen purely from uploadState and
 * uploadDetail. The detail section also reads uploader.currentMediaUploadStatus as Compose state,
 * so changes to that flow recompose it. Taps are handed to UploadStatusAction and GoToMediaAction
 * together with setUploadState, showGoToCellularSettingDialog, scope and goToMedia.
 */
package com.norrorio.android.ui.photos

import android.text.format.Formatter
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norrorio.android.R
import com.norrorio.android.common.theme.ctaBackground
import com.norrorio.android.common.theme.onSurface3
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.upload.Uploader
import com.norrorio.android.util.THUMBNAIL_SIZE
import com.norrorio.android.util.coilImageRequest
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KFunction

/**
 * All constructor values are read-only and are used directly during composition, so showing a
 * different uploadState or uploadDetail means composing with a newly built instance.
 */
class UploadSheetContent(
    private val uploadState: Uploader.UploadStatus,
    private val uploader: Uploader,
    private val uploadDetail: Uploader.MediaUploadStatus?,
    private val setUploadState: (Boolean) -> Unit,
    private val showGoToCellularSettingDialog: MutableState<Boolean>,
    private val dirty1: Int,
    private val getTotalUploadCount: () -> Int,
    private val scope: CoroutineScope,
    private val goToMedia: suspend (Long) -> Unit
) {

    /**
     * Declared on ColumnScope, so it can only be called from inside a Column-scoped content
     * lambda; it emits one full-width Column that fills the sheet.
     */
    @Composable
    fun ColumnScope.invoke() {
                // Shadow and background use the same shape, 24dp top corners and square bottom
                // corners, so the shadow outline matches the white fill exactly.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        4.dp,
                        shape = MaterialTheme.shapes.medium
                            .copy(
                                topStart = CornerSize(24.dp),
                                topEnd = CornerSize(24.dp),
                                bottomEnd = CornerSize(0),
                                bottomStart = CornerSize(0)
                            )
                    )
                    .background(
                        Color.White, shape = MaterialTheme.shapes.medium
                            .copy(
                                topStart = CornerSize(24.dp),
                                topEnd = CornerSize(24.dp),
                                bottomEnd = CornerSize(0),
                                bottomStart = CornerSize(0)
                            )
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    UploadDraggableIndicator()
                    Row(
                        modifier = Modifier
                            .padding(start = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Because && binds tighter than ||, the uploadDetail null check applies
                        // only to the two uploading states. For example, WAITING_FOR_CONNECTION
                        // with a null detail still shows an animation, while UPLOADING with a null
                        // detail shows none.
                        if ((uploadState == Uploader.UploadStatus.UPLOADING || uploadState == Uploader.UploadStatus.UPLOADING_TO_COLLECTION) && uploadDetail != null || uploadState == Uploader.UploadStatus.UPLOAD_PREPARE || uploadState == Uploader.UploadStatus.WAITING_FOR_CONNECTION) {
                            // The two uploading states get the loading animation; the only other
                            // states that reach this line, UPLOAD_PREPARE and
                            // WAITING_FOR_CONNECTION, get the preparing animation.
                            UploadingIndicator(
                                if (uploadState == Uploader.UploadStatus.UPLOADING || uploadState == Uploader.UploadStatus.UPLOADING_TO_COLLECTION)
                                    R.raw.upload_loading_animation
                                else
                                    R.raw.upload_preparing_animation,
                                Modifier.size(24.dp)
                            )
                        }
                        Text(
                            text = when (uploadState) {
                                // Any status not listed in this when, including paused ones, falls
                                // through to the paused title.
                                Uploader.UploadStatus.UPLOADING, Uploader.UploadStatus.UPLOADING_TO_COLLECTION -> stringResource(
                                    R.string.upload_state_uploading_title
                                )
                                Uploader.UploadStatus.UPLOAD_PREPARE -> stringResource(R.string.upload_state_preparing_title)
                                Uploader.UploadStatus.WAITING_FOR_CONNECTION -> stringResource(R.string.upload_state_waiting)
                                else -> stringResource(R.string.upload_state_paused_title)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(
                                    vertical = if (uploadState == Uploader.UploadStatus.UPLOAD_PREPARE || uploadState == Uploader.UploadStatus.WAITING_FOR_CONNECTION || uploadState == Uploader.UploadStatus.UPLOADING_TO_COLLECTION)
                                        16.dp
                                    else
                                        0.dp
                                ),
                            style = MaterialTheme.typography.subtitle2,
                            color = if ((uploadState != Uploader.UploadStatus.UPLOADING && uploadState != Uploader.UploadStatus.UPLOADING_TO_COLLECTION || uploadDetail == null) && uploadState != Uploader.UploadStatus.UPLOAD_PREPARE)
                                MaterialTheme.colors.onSurface3
                            else
                                MaterialTheme.colors.onSurface,
                            fontWeight = FontWeight.SemiBold
                        )
                        // The button is shown for UPLOADING and for every status other than the
                        // three excluded here.
                        if (uploadState != Uploader.UploadStatus.UPLOAD_PREPARE && uploadState != Uploader.UploadStatus.WAITING_FOR_CONNECTION && uploadState != Uploader.UploadStatus.UPLOADING_TO_COLLECTION) {
                            KLIconButton(
                                onClick = remember(
                                    uploadState,
                                    setUploadState,
                                    showGoToCellularSettingDialog
                                ) { UploadStatusAction(uploadState, setUploadState, showGoToCellularSettingDialog) },
                                painter = painterResource(
                                    if (uploadState == Uploader.UploadStatus.UPLOADING)
                                        R.drawable.ic_pause_upload
                                    else
                                        R.drawable.ic_resume_upload
                                )
                            )
                        }
                    }

                    Spacer(Modifier.size(8.dp))

                    // The detail section appears only in the two uploading states.
                    if (uploadState == Uploader.UploadStatus.UPLOADING || uploadState == Uploader.UploadStatus.UPLOADING_TO_COLLECTION) {
                        // collectAsState subscribes to the uploader's flow during composition, so
                        // the section appears or disappears as that value turns non-null or null.
                        // The thumbnail row below still reads the constructor's uploadDetail, not
                        // this collected value.
                        if (uploader.currentMediaUploadStatus.collectAsState().value != null) {
                            Divider(
                                Modifier.fillMaxWidth(),
                                color = MaterialTheme.colors.ctaBackground
                            )
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colors.background)
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.upload_total_file_title),
                                    style = MaterialTheme.typography.body1,
                                    color = MaterialTheme.colors.onSurface3
                                )
                                // getTotalUploadCount is invoked each time this row composes.
                                Text(
                                    text = getTotalUploadCount().toString(),
                                    style = MaterialTheme.typography.body1,
                                    color = MaterialTheme.colors.onSurface
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // run makes uploadDetail the receiver, so mediaPath, mediaId,
                                // mediaSize and uploadedSize resolve to its properties and this
                                // refers to it. When uploadDetail is null, the row is emitted
                                // empty.
                                uploadDetail?.run {
                                    // The thumbnail is loaded at THUMBNAIL_SIZE and keyed by
                                    // mediaId. Tapping it invokes a GoToMediaAction built from
                                    // scope, goToMedia and the current detail.
                                    AsyncImage(
                                        model = (coilImageRequest(
                                            LocalContext.current,
                                            File(mediaPath),
                                            size = THUMBNAIL_SIZE,
                                            key = mediaId.toString()
                                        )),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .clip(MaterialTheme.shapes.small.copy(CornerSize(4.dp)))
                                            .size(48.dp)
                                            .clickable(
                                                onClick = GoToMediaAction(scope, goToMedia, this)
                                            ),
                                        contentScale = ContentScale.Crop
                                    )
                                    // If mediaSize is null, the size text, percentage and bar are
                                    // all skipped and only the thumbnail is shown.
                                    mediaSize?.run {
                                        Column(
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalArrangement = Arrangement.SpaceBetween,
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // formatShortFileSize gives a short locale-aware
                                                // string, for example roughly 1.5 MB for 1,500,000
                                                // bytes.
                                                Text(
                                                    text = Formatter.formatShortFileSize(
                                                        LocalContext.current,
                                                        mediaSize!!
                                                    ),
                                                    style = MaterialTheme.typography.body1,
                                                    color = MaterialTheme.colors.onSurface3
                                                )
                                                // Percentage is capped at 100%
                                                val progress =
                                                    ((uploadedSize.toDouble() / mediaSize!!.toDouble())).run {
                                                        // The ratio is computed in Double before capping.
                                                        // For example, 750 of 1000 gives 0.75 and 1200 of
                                                        // 1000 gives 1.2, which is capped to 1.0. A
                                                        // mediaSize of 0 with bytes uploaded gives infinity,
                                                        // which the cap also turns into 1.0.
                                                        if (this > 1) 1.0 else this
                                                    }.run {
                                                        // The ## percent pattern multiplies by 100 and
                                                        // prints a whole number, so 0.75 becomes 75% and
                                                        // 0.333 becomes 33%.
                                                        DecimalFormat("##%").format(this)
                                                    }
                                                Text(
                                                    text = progress,
                                                    style = MaterialTheme.typography.body1,
                                                    color = MaterialTheme.colors.onSurface3
                                                )
                                            }
                                            Spacer(Modifier.size(8.dp))
                                            // The bar's fraction is computed separately as a Float
                                            // and is not capped here. For example, 600 of 1000
                                            // bytes gives 0.6f.
                                            LinearProgressIndicator(
                                                progress = uploadedSize.toFloat() / mediaSize!!,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clip(MaterialTheme.shapes.small),
                                                color = MaterialTheme.colors.primary,
                                                backgroundColor = MaterialTheme.colors.ctaBackground
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
    }

}
