package com.norrorio.android.services

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun comment(thread: String) = RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
        mapOf(
            "notification_type" to "new_comment", "body" to "Nice one", "added_by" to "u2",
            "added_by_name" to "Ann", "fallback_thumbnail" to "", "thread_id" to thread,
            "click_action" to "norrorio://collections/$thread/comments",
        ),
    ).build()

    /** onMessageReceived works on its own coroutine; waits until [count] notifications are shown. */
    private fun awaitNotifications(count: Int, millis: Long = 10_000) {
        val end = System.currentTimeMillis() + millis
        while (notifications.allNotifications.size < count && System.currentTimeMillis() < end) {
            shadowOf(app.mainLooper).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun pushPostsANotificationUnlessItsScreenIsShown() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(FCMService::class.java).create().get()

        // The event screen of c1 is shown, as MainDrawerActivity sets the filter for it.
        service.pushNotificationFilter.set { link: Uri -> !link.toString().contains("/c1/") }
        service.onMessageReceived(comment("c1"))
        service.onMessageReceived(comment("c2"))
        awaitNotifications(1)
        Thread.sleep(500)

        assertEquals(listOf("c2"), notifications.activeNotifications.map { it.tag })
        val posted = notifications.allNotifications.single()
        assertEquals(
            "norrorio://collections/c2/comments",
            posted.extras.getCharSequence(NOTIFICATION_DEEP_LINK_KEY).toString(),
        )
    }
}
