/*
 * Builds the Android SQLite driver for the shared database file, handing it the schema so tables
 * are created or migrated on first use, and turns on foreign key enforcement every time the
 * connection opens.
 */
package com.norrorio.shared.database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class AndroidDatabaseDriverFactory(
    private val applicationContext: Context
) : DatabaseDriverFactory {
    override fun createDriver(): SqlDriver {
        return AndroidSqliteDriver(
            schema = SharedDatabase.schema,
            context = applicationContext,
            name = "norrorio-shared.db",
            callback = object : AndroidSqliteDriver.Callback(SharedDatabase.schema) {
                override fun onOpen(db: SupportSQLiteDatabase) {
                    db.execSQL("PRAGMA foreign_keys=ON;")
                }
            }
        )
    }
}
