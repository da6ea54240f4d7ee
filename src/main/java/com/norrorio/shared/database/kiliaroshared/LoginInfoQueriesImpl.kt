/*
 * Keeps sign-in records in the LoginInfo table and exposes reads as observable SQLDelight queries.
 * Each Query built by select is tied to the shared select list. Every write runs its SQL on the
 * driver and then calls notifyQueries with that list, so open queries run again and their
 * listeners see the change. Reads and writes depend on the table's column order: insert binds
 * seven values by position and select reads columns 0 to 6 by index.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.login.LoginInfo
import com.norrorio.shared.login.LoginInfoQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class LoginInfoQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), LoginInfoQueries {
  /**
   * The write methods hand this list to notifyQueries, so any Query created by select is told when
   * the table changes.
   */
  internal val select: MutableList<Query<*>> = copyOnWriteList()

  override fun select(): Query<LoginInfo> {
    return select { userId, userName, userEmail, accessToken, refreshToken, expiresAtEpochMillis, phoneNumber ->
      LoginInfo(
		userId,
		userName,
		userEmail,
		accessToken,
		refreshToken,
		expiresAtEpochMillis,
		phoneNumber
	  )
    }
  }

  override fun <T : Any> select(mapper: (
    userId: String,
    userName: String,
    userEmail: String,
    accessToken: String?,
    refreshToken: String?,
    expiresAtEpochMillis: Long?,
    phoneNumber: String?
  ) -> T): Query<T> {
    return Query(-1439047841, select, driver, "LoginInfo.sq", "select", "SELECT * FROM LoginInfo") {
      // The first three columns are forced non-null with !!, so a NULL stored there makes mapping
      // throw; the other four pass through as nullable.
      mapper(
		it.getString(0)!!,
		it.getString(1)!!,
		it.getString(2)!!,
		it.getString(3),
		it.getString(4),
		it.getLong(5),
		it.getString(6)
	  )
    }
  }

  override fun insert(
    userId: String,
    userName: String,
    userEmail: String,
    accessToken: String?,
    refreshToken: String?,
    expiresAtEpochMillis: Long?,
    phoneNumber: String?
  ) {
    // VALUES has no column list, so the seven bound arguments must follow the table's own column
    // order.
    driver.execute(-1716818660, """
        |INSERT INTO LoginInfo
        |VALUES (?,?,?,?,?,?,?)
        """.trimMargin(), 7) {
          bindString(1, userId)
          bindString(2, userName)
          bindString(3, userEmail)
          bindString(4, accessToken)
          bindString(5, refreshToken)
          bindLong(6, expiresAtEpochMillis)
          bindString(7, phoneNumber)
        }
    notifyQueries(-1716818660) { database.loginInfoQueries.select }
  }

  override fun delete() {
    driver.execute(-1868484594, """DELETE FROM LoginInfo""", 0)
    notifyQueries(-1868484594) { database.loginInfoQueries.select }
  }

  override fun updatePhoneNumber(phoneNumber: String?) {
    // There is no WHERE clause, so the new phone number is written to every row.
    driver.execute(-33551477, """UPDATE LoginInfo SET phoneNumber = ?""", 1) {
          bindString(1, phoneNumber)
        }
    notifyQueries(-33551477) { database.loginInfoQueries.select }
  }

  override fun invalidate() {
    // Sets only the access token to NULL on all rows; the refresh token, expiry and user fields
    // stay as they are.
    driver.execute(655946270, """UPDATE LoginInfo SET accessToken = NULL""", 0)
    notifyQueries(655946270) { database.loginInfoQueries.select }
  }

  override fun updateLoginInfo(
    userId: String,
    userName: String,
    userEmail: String,
    phoneNumber: String?
  ) {
    // As with updatePhoneNumber, every row changes, and the token and expiry columns are left
    // untouched.
    driver.execute(-538510869, """
        |UPDATE LoginInfo SET userId = ?, userName = ?, userEmail = ?, phoneNumber = ?
        """.trimMargin(), 4) {
          bindString(1, userId)
          bindString(2, userName)
          bindString(3, userEmail)
          bindString(4, phoneNumber)
        }
    notifyQueries(-538510869) { database.loginInfoQueries.select }
  }
}
