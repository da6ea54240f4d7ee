/*
 * Sends the app's usage events to analytics services through one interface with two
 * implementations. Firebase sends most events to Firebase Analytics as a name and a Bundle. Some
 * events also go to Mixpanel as a name and a JSONObject, and a few go only to Mixpanel. Mock
 * implements every method as a no-op. In Firebase, setUser sets the Firebase and Crashlytics user
 * ids at once, then identifies the user to Mixpanel in a coroutine after the user settings load.
 * logAppStarted sends nothing until that identification has happened, so setUser must run before
 * it for app starts to be counted.
 */
package com.norrorio.android.logging

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norrorio.shared.SharedContainer
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.logging.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

private const val ONESIGNAL_APP_ID = "ONESIGNAL_APP_ID_PLACEHOLDER"
private const val ONESIGNAL_APP_ID_DEBUG = "ONESIGNAL_APP_ID_DEBUG_PLACEHOLDER"

/**
 * Callers depend only on this contract, so Firebase and Mock can be swapped without changing any
 * call site.
 */
interface Analytics {
    fun logAppStarted()
    fun logUploadRun(
        quarantined: Int,
        itemsUploaded: Int,
        itemsRemaining: Int,
        bytesUploaded: Long,
        bytesRemaining: Long,
        failures: Int,
        bytesPerSecond: Long
    )

    fun logUpload(bytesFileSize: Long, tookMillis: Long)
    fun logShareFile(mimeType: String)
    fun logTrash(count: Int)
    fun sendAnalyticsEvent(event: AnalyticsEnum)
    fun logDownload()
    fun logAnswerUploadQuestion(uploadEnabled: Boolean)
    fun logShareMultiple(count: Int)
    fun logSendReport()
    fun setUploadQueueSize(size: Int)
    fun logLoginCompleted()
    fun logIntroCompleted()
    fun logIntroSkipped()
    fun logResyncAfterBackupRestore()
    fun logFreeUpSpace(removedBytes: Long)
    fun logFreeUpSpaceCheckNotificationShown()
    fun logFreeUpSpaceCheckNotificationTapped()
    fun logFreeUpSpaceAfterUploadNotificationShown()
    fun logFreeUpSpaceAfterUploadNotificationTapped()
    fun logCurrentScreen(name: String)
    fun logPublicProfileCreated()
    @Throws(JSONException::class)
    fun logShareCreated(mediaCount: Int)
    fun logCommentCreated()
    fun logCommentDeleted()
    fun setUser(userId: String)

    class Firebase(
        context: Context,
        private val shared: SharedContainer,
    ) : Analytics {
        // Created eagerly from the constructor's context, unlike the Mixpanel instance below.
        private val fa = FirebaseAnalytics.getInstance(context)
        // Coroutines launched from this scope run on the main dispatcher; only setUser uses it.
        private val scope = MainScope()
        // Created on first access, which may be inside setUser's coroutine or in any method that
        // tracks to Mixpanel; Kotlin's default lazy makes the first creation synchronized.
        private val mp: MixpanelAPI by lazy {
            MixpanelAPI.getInstance(context, "MIXPANEL_TOKEN_PLACEHOLDER", true)
        }

        override fun logCurrentScreen(name: String) {
            fa.logEvent("screen_view", Bundle().apply { putString("screen_name", name) })
        }

        // The method parameter is a fixed string, so every login is reported the same way.
        override fun logLoginCompleted() {
            fa.logEvent("login", Bundle().apply { putString("method", "hermes") })
        }

        // Firebase and Crashlytics get the id synchronously, but Mixpanel is identified later by
        // the settings' external_id rather than by userId.
        override fun setUser(userId: String) {
            log.info("Setting user id: $userId")
            fa.setUserId(userId)
            FirebaseCrashlytics.getInstance().setUserId(userId)
            scope.launch {
                // A failed fetch is only logged at info level and yields null. Mixpanel then stays
                // unidentified, which keeps logAppStarted suppressed.
                val userSettings = try {
                    shared.userSettingRepository.getUserSettings()
                } catch (e: Exception) {
                    log.info("Fetching user settings failed: $e")
                    null
                }
                if (userSettings != null) {
                    // Identify the user to Mixpanel by its external id.
                    mp.identify(userSettings.external_id)
                }
            }
        }

        override fun logAppStarted() {
            // The guard skips both services, so an early app start is missing from Firebase as
            // well as from Mixpanel.
            if (!mp.people.isIdentified) {
                log.warning("Suppressed app_started because user is unidentified.")
                return
            }
            fa.logEvent("app_started", null)
            mp.track("app_started")
        }

        override fun logFreeUpSpace(removedBytes: Long) {
            // Bundle(1) only sets the initial capacity; the same byte count also goes to Mixpanel.
            fa.logEvent("free_up_space", Bundle(1).apply { putLong("bytes_removed", removedBytes) })
            mp.track("free_up_space", JSONObject().put("bytes_removed", removedBytes))
        }

        override fun logFreeUpSpaceAfterUploadNotificationShown() {
            fa.logEvent("free_up_space_upload_shown", null)
        }

        override fun logFreeUpSpaceAfterUploadNotificationTapped() {
            fa.logEvent("free_up_space_upload_tapped", null)
        }

        override fun logFreeUpSpaceCheckNotificationShown() {
            fa.logEvent("free_up_space_check_shown", null)
        }

        override fun logFreeUpSpaceCheckNotificationTapped() {
            fa.logEvent("free_up_space_check_tapped", null)
        }

        override fun logDownload() {
            fa.logEvent("download", null)
        }

        override fun logShareFile(mimeType: String) {
            // Shares one "share" event name with logShareMultiple; content_type tells them apart.
            // A single image/png file gives content_type "image/png" with count 1.
            fa.logEvent(
                "share", Bundle(2).apply {
                    putString("content_type", mimeType)
                    putInt("count", 1)
                }
            )
        }

        override fun logShareMultiple(count: Int) {
            fa.logEvent(
                "share", Bundle(2).apply {
                    putString("content_type", "multiple")
                    putInt("count", count)
                }
            )
        }

        override fun logTrash(count: Int) {
            fa.logEvent("trash", Bundle(1).apply { putInt("count", count) })
        }

        override fun sendAnalyticsEvent(event: AnalyticsEnum) {
            // The event name comes from the enum constant name in lower case, so a constant
            // SOME_EVENT is logged as "some_event".
            fa.logEvent(event.name.lowercase(), null)
        }

        override fun logAnswerUploadQuestion(uploadEnabled: Boolean) {
            fa.logEvent("answer_upload_question", Bundle(1).apply { putBoolean("upload_enabled", uploadEnabled) })
        }

        override fun logUpload(bytesFileSize: Long, tookMillis: Long) {
            fa.logEvent(
                "upload",
                Bundle(2).apply {
                    putLong("bytes_file_size", bytesFileSize)
                    putLong("took_millis", tookMillis)
                }
            )
        }

        override fun logUploadRun(
            quarantined: Int,
            itemsUploaded: Int,
            itemsRemaining: Int,
            bytesUploaded: Long,
            bytesRemaining: Long,
            failures: Int,
            bytesPerSecond: Long
        ) {
            // Seven values are put into the bundle; the 2 passed to Bundle is only a capacity
            // hint, and the Bundle grows as needed.
            fa.logEvent(
                "upload_run",
                Bundle(2).apply {
                    putInt("items_quarantined", quarantined)
                    putInt("items_uploaded", itemsUploaded)
                    putInt("items_remaining", itemsRemaining)
                    putLong("bytes_uploaded", bytesUploaded)
                    putLong("bytes_remaining", bytesRemaining)
                    putInt("failures", failures)
                    putLong("bytes_per_second", bytesPerSecond)
                }
            )

            // Here we log a similar event to Mixpanel.
            val params = JSONObject().apply {
                put("items_quarantined", quarantined)
                put("items_uploaded", itemsUploaded)
                put("items_remaining", itemsRemaining)
                put("bytes_uploaded", bytesUploaded)
                put("bytes_remaining", bytesRemaining)
                put("failures", failures)
                put("bytes_per_second", bytesPerSecond)
            }
            log.info("Logging upload run: $params")
            mp.track("upload_run", params)
        }

        override fun logSendReport() {
            fa.logEvent("send_report", null)
        }

        override fun setUploadQueueSize(size: Int) {
            // Stored as a user property rather than an event, and converted to text, so 42 becomes
            // "42".
            fa.setUserProperty("upload_queue_size", size.toString())
        }

        override fun logIntroCompleted() {
            fa.logEvent("intro_completed", null)
        }

        override fun logIntroSkipped() {
            fa.logEvent("intro_skipped", null)
        }

        override fun logResyncAfterBackupRestore() {
            fa.logEvent("resync_after_backup_restore", null)
        }

        // These Mixpanel-only events use capitalized, space-separated names, unlike the snake_case
        // names sent to Firebase.
        override fun logPublicProfileCreated() {
            mp.track("Public profile created")
        }

        override fun logCommentCreated() {
            mp.track("Comment created")
        }

        override fun logCommentDeleted() {
            mp.track("Comment deleted")
        }

        // JSONObject.put declares JSONException, and the interface passes that declaration on to
        // callers.
        @Throws(JSONException::class)
        override fun logShareCreated(mediaCount: Int) {
            mp.track("Share created", JSONObject().put("Media count", mediaCount))
        }

        companion object {
            /**
             * One logger, named "analytics", is shared by all Firebase instances.
             */
            private val log = Logger.getLogger("analytics")
        }
    }

    /**
     * Every override is empty, so nothing is sent and no Firebase or Mixpanel instance is ever
     * created.
     */
    class Mock : Analytics {
        override fun logAppStarted() {
        }

        override fun logUploadRun(
            quarantined: Int,
            itemsUploaded: Int,
            itemsRemaining: Int,
            bytesUploaded: Long,
            bytesRemaining: Long,
            failures: Int,
            bytesPerSecond: Long
        ) {
        }

        override fun logUpload(bytesFileSize: Long, tookMillis: Long) {
        }

        override fun logShareFile(mimeType: String) {
        }

        override fun logTrash(count: Int) {
        }

        override fun sendAnalyticsEvent(event: AnalyticsEnum) {
        }

        override fun logDownload() {
        }

        override fun logAnswerUploadQuestion(uploadEnabled: Boolean) {
        }

        override fun logShareMultiple(count: Int) {
        }

        override fun logSendReport() {
        }

        override fun setUploadQueueSize(size: Int) {
        }

        override fun logLoginCompleted() {
        }

        override fun logIntroCompleted() {
        }

        override fun logIntroSkipped() {
        }

        override fun logResyncAfterBackupRestore() {
        }

        override fun logFreeUpSpace(removedBytes: Long) {
        }

        override fun logFreeUpSpaceCheckNotificationShown() {
        }

        override fun logFreeUpSpaceCheckNotificationTapped() {
        }

        override fun logFreeUpSpaceAfterUploadNotificationShown() {
        }

        override fun logFreeUpSpaceAfterUploadNotificationTapped() {
        }

        override fun logCurrentScreen(name: String) {
        }

        override fun logPublicProfileCreated() {
        }

        override fun logShareCreated(mediaCount: Int) {
        }

        override fun logCommentCreated() {
        }

        override fun logCommentDeleted() {
        }

        override fun setUser(userId: String) {
        }
    }
}
