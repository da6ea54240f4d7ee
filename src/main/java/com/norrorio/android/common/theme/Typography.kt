/*
 * Builds the app's Material typography on the Montserrat family. Every style comes from one helper
 * that derives line height from font size and turns off font padding. The helper's results fill
 * the Material Typography slots and two extra lead styles, which are exposed as Typography
 * extensions.
 */
package com.norrorio.android.common.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.norrorio.android.R

/**
 * The regular font has no weight argument, so it takes Font's default normal weight; Compose picks
 * the closest file for each requested weight.
 */
private val montserrat = FontFamily(
    Font(resId = R.font.montserrat_regular),
    Font(resId = R.font.montserrat_medium, weight = FontWeight.Medium),
    Font(resId = R.font.montserrat_semi_bold, weight = FontWeight.SemiBold),
    Font(resId = R.font.montserrat_bold, weight = FontWeight.Bold),
    Font(resId = R.font.montserrat_extra_bold, weight = FontWeight.ExtraBold)
)

/**
 * Line height is fontSize times the coefficient, e.g. 20.sp × 1.45 gives 29.sp. Turning off
 * includeFontPadding drops the extra platform padding, so the line height alone sets the vertical
 * spacing.
 */
private fun lineHeightTextStyle(
    fontSize: TextUnit,
    fontWeight: FontWeight,
    lineHeightCoefficient: Float = 1.45f
): TextStyle {
    return TextStyle(
        fontSize = fontSize,
        fontWeight = fontWeight,
        lineHeight = fontSize * lineHeightCoefficient,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
}

/**
 * Slots not listed, such as h1 to h5, keep Material's default sizes but still use Montserrat
 * through defaultFontFamily.
 */
val NorrorioTypography = Typography(
    defaultFontFamily = montserrat,
    h6 = lineHeightTextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
    subtitle1 = lineHeightTextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
    subtitle2 = lineHeightTextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal),
    body1 = lineHeightTextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold),
    body2 = lineHeightTextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal),
    button = lineHeightTextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
    caption = lineHeightTextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold),
    overline = lineHeightTextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
)

private val lead_1 =
    lineHeightTextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
private val lead_2 =
    lineHeightTextStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal)

/**
 * Like the color extensions, these return the same fixed 18.sp styles for any Typography receiver.
 */
val Typography.lead1: TextStyle get() = lead_1
val Typography.lead2: TextStyle get() = lead_2
