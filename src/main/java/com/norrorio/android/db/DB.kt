/*
 * Wraps an Android SQLiteDatabase in a small API. Transaction, write-ahead logging, foreign-key
 * and version calls pass straight through to it, while insert, update, delete and the query
 * methods go through DbUtil with vararg bind arguments. Creation and close are logged on the "db"
 * logger. Transactions follow SQLiteDatabase's order: begin, then setTransactionSuccessful, then
 * endTransaction.
 */
package com.norrorio.android.db

import android.database.sqlite.SQLiteDatabase
import java.util.logging.Logger

class DB internal constructor(private val db: SQLiteDatabase) {
  private val log = Logger.getLogger("db")

  init {
    log.info("Created db: $db")
  }

  fun beginTransaction() {
    db.beginTransaction()
  }

  fun beginTransactionNonExclusive() {
    db.beginTransactionNonExclusive()
  }

  fun close() {
    db.close()
    log.info("Closed db: $db")
  }

  fun disableWriteAheadLogging() {
    db.disableWriteAheadLogging()
  }

  fun enableWriteAheadLogging(): Boolean {
    return db.enableWriteAheadLogging()
  }

  fun endTransaction() {
    db.endTransaction()
  }

  fun setForeignKeyConstraintsEnabled(enable: Boolean) {
    db.setForeignKeyConstraintsEnabled(enable)
  }

  fun setTransactionSuccessful() {
    db.setTransactionSuccessful()
  }

  /**
   * args goes over as one array, which SQLiteDatabase.execSQL takes as its bind arguments.
   */
  fun execSQL(sql: String, vararg args: Any?) {
    db.execSQL(sql, args)
  }

  fun insert(query: String, vararg args: Any?): Long {
    // The spread operator expands args again, so DbUtil gets the arguments one by one rather than
    // a single nested array.
    return DbUtil.insert(db, query, *args)
  }

  fun update(query: String, vararg args: Any?): Long {
    return DbUtil.update(db, query, *args)
  }

  fun delete(query: String, vararg args: Any?): Long {
    return DbUtil.delete(db, query, *args)
  }

  fun query(query: String, vararg args: Any?): Cursor {
    // The raw DbUtil result is wrapped in this package's Cursor type before it is returned.
    return Cursor(DbUtil.query(db, "", query, *args))
  }

  fun queryLong(query: String, vararg args: Any?): Long {
    return DbUtil.queryLong(db, query, *args)
  }

  /**
   * Reads and writes SQLiteDatabase.version, which is SQLite's user_version value stored in the
   * database file.
   */
  var version: Int
    get() = db.version
    set(v) {
      db.version = v
    }
}
