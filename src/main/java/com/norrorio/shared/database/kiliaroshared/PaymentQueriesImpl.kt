/*
 * Stores payment JSON text in the payment table; insert and delete both notify the single select
 * list, so its flows read the table again.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.payment.PaymentQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class PaymentQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PaymentQueries {
  /**
   * Holds select queries while they have listeners.
   */
  internal val select: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads every stored row; json is read with !!, so each row is expected to hold text.
   */
  public override fun select(): Query<String> = Query(-1386914493, select, driver, "Payment.sq",
      "select", "SELECT json FROM payment") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Appends a row and leaves any older rows in place.
   */
  public override fun insert(json: String): Unit {
    driver.execute(-1022187305, """INSERT INTO payment (json) VALUES (?)""", 1) {
      bindString(1, json)
    }
    notifyQueries(-1022187305, {database.paymentQueries.select})
  }

  public override fun delete(): Unit {
    driver.execute(-1384470433, """DELETE FROM payment""", 0)
    notifyQueries(-1384470433, {database.paymentQueries.select})
  }
}
