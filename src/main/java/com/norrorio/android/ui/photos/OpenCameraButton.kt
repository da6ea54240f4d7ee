/*
 * Shows a button that opens the system camera to take a JPEG picture, saving it into a MediaStore
 * image row the button inserts first. Any exception thrown while building the intent, inserting
 * the row or starting the activity is reported in two ways: an error snackbar shown in a coroutine
 * on the given scope, and a log entry with the exception through err. The scope, logger and
 * snackbar state all come from the constructor.
 */
package com.norrorio.android.ui.photos

import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norrorio.android.R
import com.norrorio.android.err
import com.norrorio.android.findActivity
import com.norrorio.android.ui.components.KLButton
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.util.getContentUri
import com.norrorio.shared.network.model.MediaType

import java.util.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenCameraButton(
    // collaborators from PhotosMainView
    private val scope: CoroutineScope,
    private val logger: Logger,
    private val snackbarHostState: KLSnackbarHostState,
) {
    @Composable
    operator fun invoke() {
        // The context is read during composition and captured by the click lambda, which uses it
        // for the content resolver, the activity lookup and the error strings.
        val context = LocalContext.current
        KLButton(
            modifier = Modifier.height(56.dp),
            onClick = {
                try {
                    val intent =
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Only the MIME type column is set here.
                    val values = ContentValues().apply {
                        put(
                            MediaStore.Images.Media.MIME_TYPE,
                            "image/jpeg"
                        )
                    }
                    // The content URI of the new row is passed as EXTRA_OUTPUT, so the camera app
                    // writes the full-size image into that row.
                    val uri =
                        context.contentResolver.insert(
                            getContentUri(MediaType.IMAGE),
                            values
                        )
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // Request code 0 is passed; any result is delivered to the found activity, not
                    // back to this class.
                    context.findActivity()
                        .startActivityForResult(intent, 0)
                } catch (e: Exception) {
                    // showSnackbar suspends and onClick is a plain callback, so it needs a
                    // coroutine; the err call below runs at once, before the snackbar is shown.
                    scope.launch {
                        val errorMessage = context.getString(
                            R.string.open_camera_failed_error_message
                        )
                        snackbarHostState.showSnackbar(
                            errorMessage,
                            KLSnackbarHostState.SnackbarType.Error,
                        )
                    }
                    err(
                        logger,
                        context.getString(
                            R.string.open_camera_failed_error_message
                        ),
                        e
                    )
                }
            },
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ),
            content = { Text(text = stringResource(id = R.string.take_photo)) },
            cornerSize = CornerSize(16.dp)
        )
    }
}
