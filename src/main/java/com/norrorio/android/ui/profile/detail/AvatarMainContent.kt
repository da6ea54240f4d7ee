/*
 * Shows a screen where the user frames an avatar image inside a fixed square crop window and saves
 * the result as PNG bytes. Coil loads the image from state.avatarUri, it is downscaled, and a zoom
 * limit is derived from its size; only then is the cropper composed. The save button calls
 * setCrop(true), the caller passes that back as crop, and the cropper answers through
 * onCropSuccess. The cropped bitmap is squared and compressed off the main thread before
 * updateAvatar receives the bytes. A progress dialog covers the screen while state.progress is
 * true.
 */
package com.norrorio.android.ui.profile.detail

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.size.Size
import com.norrorio.android.R
import com.norrorio.android.common.theme.NorrorioTheme
import com.norrorio.android.common.theme.background2
import com.norrorio.android.common.theme.onsurface2
import com.norrorio.android.ui.KLSystemBarsColorSideEffect
import com.norrorio.android.ui.components.KLIconButton
import com.norrorio.android.ui.components.KLPrimaryButton
import com.norrorio.android.ui.components.KLSnackbarHost
import com.norrorio.android.ui.components.KLSnackbarHostState
import com.norrorio.android.ui.components.KLTextButton
import com.norrorio.android.ui.components.KLTopAppBar
import com.norrorio.android.common.KLProgressDialog
import com.norrorio.android.util.coilImageRequest
import com.smarttoolfactory.cropper.ImageCropper
import com.smarttoolfactory.cropper.model.AspectRatio
import com.smarttoolfactory.cropper.model.OutlineType
import com.smarttoolfactory.cropper.model.RectCropShape
import com.smarttoolfactory.cropper.settings.CropDefaults
import com.smarttoolfactory.cropper.settings.CropOutlineProperty
import com.smarttoolfactory.cropper.settings.CropType
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.RowScope
import com.norrorio.android.ui.components.TopBarTitle

/**
 * Pixel size requested from Coil, and the target for the shorter side in scaleToDim.
 */
private const val MAX_DIM = 4000

/**
 * Smallest crop window side, in pixels, that the maxZoom formula allows once the image is fully
 * zoomed.
 */
private const val MIN_DIM = 110

/**
 * Share of the cropper area taken by the crop window; it is given to the cropper as overlayRatio
 * and also used in the maxZoom formula.
 */
private const val OVERLAY_RATIO = 0.9F

/**
 * Builds the crop screen from the loaded state; crop is the caller-held flag that triggers the
 * cropper, and setCrop is how the save button asks for it to be raised.
 */
@Composable
fun AvatarMainContent(state: AvatarViewModel.State.Init,
                      crop: Boolean,
                      setCrop: (Boolean) -> Unit,
                      snackbarHostState: KLSnackbarHostState,
                      onNavigateBack: () -> Unit,
                      updateAvatar: (ByteArray) -> Unit,
                      onCropStart: () -> Unit) {
    NorrorioTheme {
        KLSystemBarsColorSideEffect(MaterialTheme.colors.background2, MaterialTheme.colors.background2, false, false)
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                KLTopAppBar(
                    title = "",
                    navIcon = {
                        KLIconButton(
                            onClick = onNavigateBack,
                            painter = painterResource(id = R.drawable.ic_arrow_back),
                            tint = MaterialTheme.colors.secondary)
                    },
                    actions = {},
                    backgroundColor = MaterialTheme.colors.background2)
            },
            snackbarHost = {
                KLSnackbarHost(snackbarHostState = snackbarHostState)
            },
            backgroundColor = MaterialTheme.colors.background2,
        ) {
            Box(
                modifier = Modifier.padding(it),
                contentAlignment = Alignment.Center) {
                // Stays null until the Coil request succeeds, so nothing but the bars and the
                // progress dialog is drawn before then.
                var imageBitmap by remember {
                    mutableStateOf<ImageBitmap?>(null)
                }
                // In onSuccess this is written before imageBitmap, so the cropper is first
                // composed with the computed limit rather than this default.
                var maxZoom by remember {
                    mutableStateOf(2F)
                }
                val context = LocalContext.current
                // Keyed on Unit, so the request runs once while this content stays in composition;
                // a later change of state.avatarUri does not start a new load.
                DisposableEffect(Unit) {
                    val imageRequest = coilImageRequest(
                        context = context,
                        data = state.avatarUri,
                        size = Size(MAX_DIM, MAX_DIM),
                        onSuccess = { _, result ->
                            val bitmapImg = result.drawable.toBitmap().scaleToDim().asImageBitmap()
                            maxZoom = min(bitmapImg.width, bitmapImg.height) * OVERLAY_RATIO / MIN_DIM
                            imageBitmap = bitmapImg
                        })
                    // The returned disposable cancels the request in onDispose, so a load that
                    // finishes after the screen is gone does not write to state.
                    val disposable = Coil.imageLoader(context).enqueue(imageRequest)

                    onDispose {
                        disposable.dispose()
                    }
                }
                imageBitmap?.let { imgBitmap ->
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        // The scope is cancelled when this content leaves composition, which also
                        // stops a compression still in progress.
                        val coroutineScope = rememberCoroutineScope()
                        ImageCropper(
                            modifier = Modifier.weight(1F),
                            imageBitmap = imgBitmap,
                            contentDescription = null,
                            cropStyle = CropDefaults.style(
                                true,
                                false,
                                outlineColor = MaterialTheme.colors.onsurface2),
                            cropProperties = CropDefaults.properties(
                                cropType = CropType.Static,
                                handleSize = 1F,
                                maxZoom = maxZoom,
                                overlayRatio = OVERLAY_RATIO,
                                aspectRatio = AspectRatio(ratio = 1F),
                                cropOutlineProperty = CropOutlineProperty(
                                    OutlineType.Rect, RectCropShape(0, ""))),
                            crop = crop,
                            onStartCrop = onCropStart,
                            onCropSuccess = { cropBitmap ->
                                coroutineScope.launch {
                                    // Compression runs on the Default dispatcher to keep the main
                                    // thread free; updateAvatar is called after withContext
                                    // returns, back on the scope's dispatcher.
                                    val byteArray = withContext(Dispatchers.Default) {
                                        ByteArrayOutputStream().use {
                                            // The bitmap is trimmed to a square in case the
                                            // cropper's output is not exactly square; PNG is
                                            // lossless, so the quality argument of 1 is ignored.
                                            cropBitmap.asAndroidBitmap().cropToSquare()
                                                .compress(Bitmap.CompressFormat.PNG, 1, it)
                                            // use closes the stream after its bytes are copied
                                            // out, including when compress throws.
                                            return@use it.toByteArray()
                                        }
                                    }
                                    updateAvatar(byteArray)
                                }
                            })
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 24.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top) {
                            // Leaves the screen the same way as the top bar's back arrow, without
                            // saving.
                            KLTextButton(
                                onClick = onNavigateBack,
                                modifier = Modifier.size(width = 148.dp, height = 64.dp),
                                colors = ButtonDefaults.buttonColors(
                                    backgroundColor = Color.Transparent,
                                    contentColor = Color.White)) {
                                Text(text = stringResource(id = R.string.go_back))
                            }
                            Spacer(modifier = Modifier.width(16.dp))
                            // Saving does not upload directly; it raises the crop flag, and the
                            // bytes arrive through onCropSuccess and updateAvatar.
                            KLPrimaryButton(
                                modifier = Modifier.size(width = 148.dp, height = 64.dp),
                                text = {
                                    Text(text = stringResource(id = R.string.save_changes))
                                },
                                onButtonClick = { setCrop(true) })
                        }
                    }
                }
                // Drawn last in the Box, so the dialog sits over the cropper while state.progress
                // is true.
                if (state.progress) {
                    KLProgressDialog()
                }
            }
        }
    }
}

/**
 * Scales the shorter side down to n and keeps the aspect ratio; images whose shorter side is
 * already n or smaller are returned unchanged. Example: 6000x8000 gives ratio 1.5 and becomes
 * 4000x5333, while 3000x9000 gives ratio 0.75 and is returned unchanged.
 */
private fun Bitmap.scaleToDim(n: Int = MAX_DIM): Bitmap {
    val ratio = min(width, height) / n.toFloat()
    if (ratio <= 1F) {
        return this
    }
    return Bitmap.createScaledBitmap(this, (width / ratio).roundToInt(), (height / ratio).roundToInt(), true)
}

/**
 * Keeps the top-left square whose side is the shorter dimension, so extra width or height on the
 * right or bottom is dropped. Example: 300x302 becomes the 300x300 region starting at (0, 0); a
 * square bitmap is returned as the same instance.
 */
private fun Bitmap.cropToSquare(): Bitmap {
    if (width == height) {
        return this
    }
    val length = min(width, height)
    return Bitmap.createBitmap(this, 0, 0, length, length)
}

/**
 * Top bar title that shows the back label in the surface color.
 */
internal val topBarTitle: @Composable () -> Unit = {
    TopBarTitle(stringResource(id = R.string.back), color = MaterialTheme.colors.surface)
}

/**
 * Row content showing the back label.
 */
internal val backButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.back))
}

/**
 * Row content showing the save label.
 */
internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.save))
}
