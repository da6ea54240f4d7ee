package com.norrorio.android.ui.navigation

fun toInternalDeeplink(deeplink: String) = "internal_$deeplink"
