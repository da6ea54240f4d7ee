package com.norrorio.android.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.toBitmapOrNull

import coil.target.Target

import kotlin.jvm.internal.Ref

/**
 * Receives the loaded avatar and stores it as a bitmap; on error a bitmap
 * with the name's text is created instead.
 */
class FCMServiceLoadAvatarBitmapTarget(
    private val errorBitmap: Ref.ObjectRef<Bitmap?>,
    private val service: FCMService,
    private val context: Context,
    private val name: String,
    private val successBitmap: Ref.ObjectRef<Bitmap?>
) : Target {

    /**
     * Called immediately before executing the request.
     */
    override fun onStart(placeholder: Drawable?) {
    }

    /**
     * Called if the request completes successfully.
     */
    override fun onSuccess(result: Drawable) {
        // toBitmapOrNull can return null, so successBitmap may stay null even when the load
        // succeeds.
        successBitmap.element = result.toBitmapOrNull()
    }

    /**
     * Called if an error occurs while executing the request.
     */
    override fun onError(error: Drawable?) {
        // The fallback goes into a separate ref, so callers can tell which path ran.
        errorBitmap.element = service.createTextBitmap(context, name)
    }
}
