/*
 * Declares a suspend read of UserSettings that takes no id and may return null.
 */
package com.norrorio.shared.usersettings

interface UserSettingRepository {
    suspend fun getUserSettings(): UserSettings?
}
