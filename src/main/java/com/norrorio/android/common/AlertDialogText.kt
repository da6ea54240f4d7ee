/*
 * Sealed type that lets dialog text be passed either as a literal string or as a string resource
 * id.
 */
package com.norrorio.android.common

import android.annotation.SuppressLint
import androidx.annotation.StringRes

@SuppressLint("SupportAnnotationUsage")
sealed class AlertDialogText {
    class String(@field: StringRes val string: kotlin.String) : AlertDialogText()
    class Int(@field: StringRes val id: kotlin.Int) : AlertDialogText()
}
