/*
 * Wraps text in a Spannable with a bundled Open Sans font applied over its whole length, one
 * helper per weight.
 */
package com.norrorio.android

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

import androidx.core.content.res.ResourcesCompat

object Spannables {
    fun mainLight(context: Context, text: String): Spannable {
        val font = ResourcesCompat.getFont(context, R.font.open_sans_light)!!
        val sb = SpannableStringBuilder(text)
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start take the font, while text appended
        // at the end does not.
        sb.setSpan(CustomTypefaceSpan(font), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return sb
    }

    fun mainRegular(context: Context, text: String): Spannable {
        val font = ResourcesCompat.getFont(context, R.font.open_sans_regular)!!
        val sb = SpannableStringBuilder(text)
        sb.setSpan(CustomTypefaceSpan(font), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return sb
    }
}
