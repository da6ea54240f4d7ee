/*
 * Defines the app's light Material color palette and adds extra named colors as extension
 * properties on Colors, so screens read every color through MaterialTheme.colors.
 */
package com.norrorio.android.common.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/**
 * Each value is an ARGB long; the leading FF makes every color fully opaque.
 */
private val norrorioGreen = Color(color = 0xFF1FC862)
private val norrorioBackground = Color(color = 0xFFF5F5F5)
private val norrorioBackground2 = Color(color = 0xFF000000)
private val norrorioError = Color(color = 0xFFD30606)
private val norrorioDark = Color(color = 0xFF2D264B)
private val norrorioGray = Color(color = 0xFFD7D7D7)
private val norrorioOnSurface3 = Color(color = 0xFF9B9B9B)
private val norrorioWarning = Color(color = 0xFFFFF4E5)
private val norrorioWarning2 = Color(color = 0xFFE6C240)
private val norrorioPrimaryVariant = Color(color = 0xFF129F4A)
private val norrorioTransparent = Color(color = 0xFF2D264B)
private val norrorioCtaBackground = Color(color = 0xFFE4E8EF)
private val norrorioShadow = Color(color = 0xFFB4B2BE)

/**
 * isLight = true marks the palette as light for Material components; secondary and surface are
 * plain white, so content drawn on them uses the dark tone.
 */
val NorrorioColors = Colors(
    primary = norrorioGreen,
    primaryVariant = norrorioPrimaryVariant,
    secondary = Color.White,
    secondaryVariant = Color.White,
    background = norrorioBackground,
    surface = Color.White,
    error = norrorioError,
    onPrimary = Color.White,
    onSecondary = norrorioDark,
    onBackground = norrorioDark,
    onSurface = norrorioDark,
    onError = Color.White,
    isLight = true
)

/**
 * These getters ignore their receiver and return fixed colors, so they give the same value on any
 * Colors instance, not only on NorrorioColors.
 */
val Colors.onsurface2: Color get() = norrorioGray
val Colors.onSurface3: Color get() = norrorioOnSurface3
val Colors.warning: Color get() = norrorioWarning
val Colors.warning2: Color get() = norrorioWarning2
val Colors.transparent: Color get() = norrorioTransparent
val Colors.ctaBackground: Color get() = norrorioCtaBackground
val Colors.dropShadow: Color get() = norrorioShadow
val Colors.background2: Color get() = norrorioBackground2
