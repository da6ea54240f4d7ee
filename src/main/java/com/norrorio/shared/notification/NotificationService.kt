package com.norrorio.shared.notification

interface NotificationService {
    /**
     * Registers the device's push token for the logged-in user.
     */
    suspend fun updateToken(token: String): NotificationToken
}
