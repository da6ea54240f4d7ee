/*
 * Shared identifiers grouped by Android subsystem: notification ids, channel ids, job ids and
 * pending-intent request codes.
 */
package com.norrorio.android

object Globals {

    /**
     * Posting a notification with an id already in use replaces that notification, so ids here
     * must stay distinct.
     */
    object NotificationsIds {
        const val uploadForeground = 1
        const val uploadFinished = 2
        const val freeUpSpace = 3
        const val push = 4
        const val sync = 6
    }

    object NotificationChannelIds {
        const val upload = "upload"
        const val freeUpSpace = "free_up_space"
        const val sync = "sync"
        const val feed = "feed"
        const val event = "event"
    }

    /**
     * Scheduling a job with an id already in use replaces the pending job with that id.
     */
    object JobServiceJobIds {
        const val scan = 2
        const val sync = 3
        const val upload = 4
        const val freeUpSpace = 9
    }

    object PendingIntentRequestCodes {
        const val scanAlarm = 5
        const val uploadAlarm = 6
        const val freeUpSpaceAfterUpload = 7
        const val freeUpSpaceBackgroundCheck = 8
        const val showMain = 10
        const val push = 13
        const val inAppUpdateFlexible = 14
        const val inAppUpdateImmediate = 15
    }

    /**
     * A const val is inlined into each caller, so every user of it picks up a change only after
     * recompiling.
     */
    const val userAgent = "NorrorioAndroidApp/1.37.3"
}
