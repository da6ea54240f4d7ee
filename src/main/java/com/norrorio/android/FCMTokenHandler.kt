package com.norrorio.android

import com.google.firebase.messaging.FirebaseMessaging
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.logger.Logger
import kotlinx.coroutines.tasks.await

class FCMTokenHandler(
    private val shared: SharedContainer,
    private val userManager: UserManager,
) {
    val log = Logger(FCMTokenHandler::class.simpleName ?: "FCMTokenHandler")

    /**
     * Retrieves the FCM token and registers it with the back end if there is a logged user in
     * [UserManager].
     * NOTE: does not ensure that it is an immediate operation, so normally needs to be launched in
     * a coroutine scope.
     */
    suspend fun ensureFcmTokenRegistered() {
        // A retrieval failure is logged and ends the call; nothing retries here.
        val fcmToken = try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            log.warn("Failed to retrieve FCM Token", e)
            return
        }
        // The token value itself is never written to the log.
        log.info("Retrieved FCM Token")
        // Only updates the back end if there is a logged user
        if (userManager.getCredentials() == null) return
        // Back-end failures are logged and swallowed, so the caller's coroutine does not fail.
        try {
            shared.notificationService.updateToken(fcmToken)
            log.info("FCM Token registered in the back end successfully.")
        } catch (e: Exception) {
            log.warn("Failed to register FCM token in the back end", e)
        }
    }
}
