/*
 * Creates an ExoPlayerController that survives recreation through the controller's saver, which
 * keeps only its VideoPlayerState.
 */
@file:JvmName("ExoPlayerControllerKt")

package com.norrorio.android.ui.inbox.details.video

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * The state argument is used only on first creation.
 */
@Composable
fun rememberExoPlayerController(context: Context, state: VideoPlayerState = VideoPlayerState()): MutableState<ExoPlayerController> = rememberSaveable(context, stateSaver = ExoPlayerController.saver(context)) {
    mutableStateOf(ExoPlayerController(context, state))
}
