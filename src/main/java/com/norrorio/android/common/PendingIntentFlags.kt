/*
 * Builds PendingIntent flag sets that add FLAG_IMMUTABLE on API 23 and above. On older devices
 * they fall back to the plain update or cancel flag.
 */
package com.norrorio.android.common

import android.app.PendingIntent
import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast

/**
 * The value is computed once, when the file's top-level properties are first loaded.
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
val PendingIntentFlagUpdateCurrentCompat =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    else PendingIntent.FLAG_UPDATE_CURRENT

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
val PendingIntentFlagCancelCurrentCompat =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    else PendingIntent.FLAG_CANCEL_CURRENT
