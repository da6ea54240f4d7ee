package com.norrorio.android

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Style the text with a custom TypeFace.
 * Example:
 * ```
 * spannable.setSpan(
 *      CustomTypefaceSpan(boldTypeface),
 *      index,
 *      index + length,
 *      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
 * )
 *```
 * @param typeface The [android.graphics.Typeface] to use.
 */
class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint?) {
        applyPaint(tp!!)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyPaint(textPaint)
    }

    private fun applyPaint(paint: Paint) {
        val old = paint.typeface
        // Styles the old typeface had but the new one lacks get faked; old BOLD_ITALIC (3) over
        // new ITALIC (2) leaves BOLD (1).
        val fakeStyle = (old?.style ?: 0) and typeface.style.inv()

        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fakeStyle and Typeface.ITALIC != 0) {
            // Negative skew slants glyphs rightward, imitating italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }
}
