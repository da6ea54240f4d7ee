package com.norrorio.android.services

import android.net.Uri

/**
 * Fragments or Activities that are related to content carried by push notifications
 * could set a filter to be able to decide whether to show or hide push notifications.
 */
class PushNotificationFilter {
    /**
     * Defaults to showing every notification; only set() and reset() can change it.
     */
    var isNeedToShow: (dl: Uri) -> Boolean = { true }
        private set

    fun reset() {
        isNeedToShow = { true }
    }

    fun set(isNeedToShow: (dl: Uri) -> Boolean) {
        this.isNeedToShow = isNeedToShow
    }
}
