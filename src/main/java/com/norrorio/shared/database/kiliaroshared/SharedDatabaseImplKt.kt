/*
 * Exposes the schema and a driver-backed SharedDatabase as extensions on its KClass, both backed
 * by SharedDatabaseImpl.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public val KClass<SharedDatabase>.schema: SqlDriver.Schema get() = SharedDatabaseImpl.Schema

public fun KClass<SharedDatabase>.newInstance(driver: SqlDriver): SharedDatabase =
    SharedDatabaseImpl(driver)
