/*
 * Declares one factory method that returns a SQLDelight SqlDriver; each implementation decides how
 * the driver is built.
 */
package com.norrorio.shared.database;

import com.squareup.sqldelight.db.SqlDriver;

public interface DatabaseDriverFactory {
    SqlDriver createDriver();
}
