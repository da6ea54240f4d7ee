/*
 * Declares the SQLDelight queries for user settings: read them as a Query, and insert-or-ignore
 * one UserSettings row.
 */
package com.norrorio.shared.usersettings

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface UserSettingsQueries : Transacter {
  public fun getUserSettings(): Query<UserSettings>

  public fun insertOrIgnoreUserSettings(userSettings: UserSettings): Unit
}
