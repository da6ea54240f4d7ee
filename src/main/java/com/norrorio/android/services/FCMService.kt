package com.norrorio.android.services

const val NOTIFICATION_CACHE_FOLDER = "notification_cache"
const val NOTIFICATION_DEEP_LINK_KEY = "deepLink"
/**
 * File-private, unlike the two constants above, which other files can use.
 */
private const val MEDIA_COUNT_KEY = "count"
