/*
 * Declares a suspend fetch of a user's settings resource by id, which may return null.
 */
package com.norrorio.shared.usersettings

interface UserSettingService {
    suspend fun getUserSettings(userId: String): CRMUserSettingsResource?
}
