/*
 * Reads and writes the userSettings table through a SQLDelight driver. getUserSettings builds
 * observable queries that map three string columns, and insertOrIgnoreUserSettings adds a row and
 * then notifies those queries.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.usersettings.UserSettings
import com.norrorio.shared.usersettings.UserSettingsQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserSettingsQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserSettingsQueries {
  /**
   * Listeners of each getUserSettings query. The insert notifies this list so observers reload.
   */
  internal val getUserSettings: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position and asserted non-null, so a NULL column throws during mapping.
   */
  public fun <T : Any> getUserSettings(mapper: (
    id: String,
    external_id: String,
    onesignal_external_id_hash: String
  ) -> T): Query<T> = Query(1897810765, getUserSettings, driver, "UserSettings.sq",
      "getUserSettings", "SELECT *\nFROM userSettings") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public override fun getUserSettings(): Query<UserSettings> {
    return getUserSettings { id, external_id, onesignal_external_id_hash ->
      UserSettings(
        id,
        external_id,
        onesignal_external_id_hash
      )
    }
  }

  /**
   * OR IGNORE skips a row that breaks a table constraint, but the queries are still notified.
   */
  override fun insertOrIgnoreUserSettings(userSettings: UserSettings) {
    driver.execute(264478771,
        """
    |INSERT OR IGNORE INTO userSettings
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
          bindString(1, userSettings.id)
          bindString(2, userSettings.external_id)
          bindString(3, userSettings.onesignal_external_id_hash)
        }
    notifyQueries(264478771, { database.userSettingsQueries.getUserSettings })
  }
}
