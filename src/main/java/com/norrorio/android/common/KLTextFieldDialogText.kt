/*
 * Holds dialog text as either a string resource id or a literal; the nested names shadow
 * kotlin.Int and kotlin.String.
 */
package com.norrorio.android.common

import android.annotation.SuppressLint
import androidx.annotation.StringRes

@SuppressLint("SupportAnnotationUsage")
sealed class KLTextFieldDialogText {
    class Int(@StringRes val id: kotlin.Int) : KLTextFieldDialogText()
    class String(val string : kotlin.String) : KLTextFieldDialogText()
}
