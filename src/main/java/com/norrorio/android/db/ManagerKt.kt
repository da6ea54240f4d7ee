/*
 * Opens the app's SQLite database and brings it to the schema version the app expects, then wraps
 * it in a Manager. A fresh file is built from create, index and init-data raw scripts; an older
 * file runs one migration script per version step until it reaches the target. After migrating, a
 * one-time check per device compares the stored media ids with the device media store and rebuilds
 * the database if they disagree. During the step from version 28, settings are copied out of the
 * old kv table and SharedPreferences into DataStoreManager, and the kv tables are then dropped.
 */
package com.norrorio.android.db

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.preference.PreferenceManager
import android.provider.BaseColumns
import android.provider.MediaStore
import com.norrorio.android.R
import com.norrorio.android.db.operations.RunScript
import com.norrorio.android.db.operations.SetRemoteSyncState
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.err
import com.norrorio.android.logging.Analytics
import com.norrorio.android.ui.inbox.CollectionFeedViewModel
import com.norrorio.android.util.ScreenType
import com.norrorio.shared.collection.CollectionSortType
import java.io.File
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Shared logger for this file, also used through the err extension in the catch blocks.
 */
val log: Logger = Logger.getLogger("db_manager")

/**
 * Default target schema. Raising it needs matching entries in all three creation maps for the new
 * number and a migrate entry for the number below it.
 */
private const val LATEST_VERSION = 31

/**
 * Runs the table script first, then the index script, then the init-data script, since indexes and
 * seed rows need the tables to exist. The version is written last, so the next open skips creation
 * and migration.
 */
private fun createDatabase(context: Context, dbName: String, version: Int): DB {
    return open(context, dbName).also {
        RunScript(
            "create_tables",
            {
                context.resources.openRawResource(getCreateTablesResource(version))
            },
        ).execute(it)

        RunScript(
            "create_indexes",
            {
                context.resources.openRawResource(getCreateIndexesResource(version))
            },
        ).execute(it)

        RunScript(
            "init_data",
            {
                context.resources.openRawResource(getInitDataResource(version))
            },
        ).execute(it)

        it.version = version

        it.setForeignKeyConstraintsEnabled(true)
    }
}

/**
 * A newly created empty file reports version 0, which falls into the below-9 branch and is built
 * from scratch. Any SQLiteException raised while migrating or during the device check discards the
 * file and rebuilds it at the target version.
 */
fun createManager(
    context: Context,
    dbName: String,
    asyncContext: CoroutineContext,
    version: Int = LATEST_VERSION,
    analytics: Analytics,
    dataStoreManager: DataStoreManager
): Manager {
    var db = open(context, dbName)
    val initialVersion = db.version

    // Files older than version 9 have no migration path, so they are deleted and recreated rather
    // than upgraded.
    if (initialVersion < 9) {
        db.close()
        context.deleteDatabase(dbName)
        db = createDatabase(context, dbName, version)
    } else {
        try {
            var currentVersion = initialVersion
            // Applies one script per step, so with initialVersion 27 and version 31 the loop runs
            // migrate_from_27 through migrate_from_30, and the step from 28 also copies data into
            // the DataStore.
            while (currentVersion < version) {
                // Resets the remote sync state to 0 before the 18 to 19 script runs, and only on
                // that step.
                if (currentVersion == 18) {
                    SetRemoteSyncState(0, dataStoreManager).execute(db)
                }

                RunScript(
                    "migrate_from_$currentVersion",
                    {
                        context.resources.openRawResource(getMigrateFromResource(currentVersion, context, dataStoreManager, db))
                    },
                ).execute(db)

                currentVersion++
            }

            // Blocks the calling thread until the DataStore yields its first value. On upgrades
            // that pass through version 28, this flag was just copied from the default
            // SharedPreferences.
            val checkFirstTimeRunningOnThisDevice = runBlocking { dataStoreManager.getFirstTimeRunningOnThisDevice().first() }

            if (checkFirstTimeRunningOnThisDevice) {
                log.info("First time running on this device.")
                var recreateDb = false
                // SQL max over an empty table gives one NULL row, so a database with no device
                // media skips the check entirely.
                val maxMediaStrId = db.query("SELECT max(media_store_id) FROM device_media").use { cursor ->
                    if (cursor.moveToNext()) cursor.getLongOrNull(0) else null
                }
                // Example: the DB holds media_store_id 500, but the newest media store _ID is 420.
                // The stored ids point past what the device has, so the database is rebuilt.
                if (maxMediaStrId != null) {
                    log.info("DB has device media. Checking if state is bad.")
                    // The state is bad when the media store is empty or its highest id is below the one in the DB.
                    try {
                        // Asks the external files collection for _ID values in descending order
                        // with a limit argument of "1", so the first row, if any, is the device's
                        // highest id.
                        val localMaxMediaStoreId =
                            context.contentResolver.queryCompat(
                                MediaStore.Files.getContentUri("external"),
                                arrayOf(BaseColumns._ID),
                                null,
                                null,
                                BaseColumns._ID + " DESC",
                                "1",
                            ).use { cursor ->
                                if (cursor != null && cursor.moveToNext()) cursor.getLong(0) else null
                            }

                        if (localMaxMediaStoreId == null) {
                            recreateDb = true
                        } else if (localMaxMediaStoreId < maxMediaStrId) {
                            recreateDb = true
                        }
                    } catch (e: SecurityException) {
                        log.err("Failed to check for bad state.", e)
                    }
                    if (recreateDb) {
                        log.info("Has bad state. Will recreate DB.")
                        analytics.logResyncAfterBackupRestore()
                        db.close()
                        db = recreateDB(context, dbName, version)
                    } else {
                        log.info("State OK.")
                    }
                }
                // The flag is cleared on asyncContext without waiting, so createManager can return
                // before the false value is stored.
                CoroutineScope(asyncContext).launch {
                    dataStoreManager.saveFirstTimeRunningOnThisDevice(false)
                }
            }
        } catch (e: SQLiteException) {
            log.err("Failed to migrate database. Will try to recreate the database.", e)
            db.close()
            db = recreateDB(context, dbName, version)
        }
    }

    // Enabled on every path, including ones where createDatabase already did it, since the handle
    // may have come from open() directly.
    db.setForeignKeyConstraintsEnabled(true)

    return Manager(db, asyncContext)
}

private fun recreateDB(context: Context, dbName: String, version: Int): DB {
    context.deleteDatabase(dbName)
    return createDatabase(context, dbName, version)
}

/**
 * CREATE_IF_NECESSARY means a missing file becomes an empty database instead of an error; the
 * directory is created first so that open can succeed on a fresh install.
 */
fun open(context: Context, dbName: String): DB {
    val dbPath = context.getDatabasePath(dbName)
    val dbDir = File(dbPath.absolutePath).parentFile
    // Make sure the database directory exists before opening.
    dbDir?.mkdirs()
    val db = SQLiteDatabase.openDatabase(
        dbPath.absolutePath,
        null,
        SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.CREATE_IF_NECESSARY,
    )
    // Turns on write-ahead logging for this connection, which lets reads go on while a write is in
    // progress.
    db.enableWriteAheadLogging()
    return DB(db)
}

/**
 * Copies each kv value into DataStoreManager in turn. Any exception is logged and stops the copy,
 * so later keys are not saved and both kv tables stay in place.
 */
private suspend fun migrateToDataStore(
    appContext: Context,
    dataStoreManager: DataStoreManager,
    db: DB,
) {
    try {
        // Fetch data from old key-value base (kv table)
        val wsOffset = db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.WEBSOCKET_OFFSET.raw)
        dataStoreManager.saveWebsocketOffset(wsOffset)

        // Only a stored value of exactly 1 counts as true; 0, 2 or any other number gives false.
        val enableUpload =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ENABLE_UPLOAD.raw) == 1L
        dataStoreManager.saveEnableUpload(enableUpload)

        val allowCel =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ALLOW_CELLULAR_UPLOAD.raw) == 1L
        dataStoreManager.saveAllowCellularUpload(allowCel)

        val lastScanned =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.LAST_SCANNED_MEDIA_STORE_ID.raw)
        dataStoreManager.saveLastScannedMediaStoreId(lastScanned)

        val allowShareUsageData =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ALLOW_SHARE_ANONYMOUS_USAGE_DATA.raw) == 1L
        dataStoreManager.saveAllowShareAnonymousUserUsage(allowShareUsageData)

        val askedForSmsVerificationInStart =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ASKED_FOR_SMS_VERIFICATION_IN_START.raw) == 1L
        dataStoreManager.saveAskedForSmsVerificationInStart(askedForSmsVerificationInStart)

        val lastTimeAskForUpgrade =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ASK_FOR_UPGRADE_ACCOUNT.raw)
        dataStoreManager.saveLastTimeAskForUpgrade(lastTimeAskForUpgrade)

        val notificationPermissionAsked =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.ASK_FOR_NOTIFICATION_PERMISSION.raw) == 1L
        dataStoreManager.saveNotificationPermissionAsked(notificationPermissionAsked)

        // A missing row or a NULL value falls back to "en-US".
        var communicatedLanguage =
            db.query("SELECT v FROM kv WHERE k = ?", KVKey.COMMUNICATED_LANGUAGE.raw).use { cursor ->
                if (cursor.moveToNext()) cursor.getStringOrNull(0) else null
            }
        if (communicatedLanguage == null) {
            communicatedLanguage = "en-US"
        }
        dataStoreManager.saveCommunicatedLanguage(communicatedLanguage)

        // Falls back to 0 when the row is missing or its value is NULL.
        var upgradeDialogType = db.query("SELECT v FROM kv WHERE k = ?", KVKey.UPGRADE_DIALOG_TYPE.raw).use { cursor ->
                if (cursor.moveToNext()) cursor.getIntOrNull(0) else null
            }
        if (upgradeDialogType == null) {
            upgradeDialogType = 0
        }

        dataStoreManager.saveUpgradeDialogType(upgradeDialogType)

        val lastSetFilterTime =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.LAST_SET_FILTER_TIME.raw)

        // A row with a NULL value maps through fromInt(0). A missing row uses the feed filter
        // default instead. Either way, the enum ordinal is what gets saved.
        val lastSetFilterSort =
            (db.query("SELECT v FROM kv WHERE k = ?", KVKey.LAST_SET_FILTER_SORT.raw).use { cursor ->
                if (cursor.moveToNext()) CollectionSortType.fromInt(cursor.getIntOrNull(0) ?: 0) else null
            } ?: CollectionFeedViewModel.FeedFilterDefaults.sortType).ordinal

        val lastSetFilterPrivateOnly =
            db.queryLong("SELECT v FROM kv WHERE k = ?", KVKey.LAST_SET_FILTER_PRIVATE_ONLY.raw) == 1L

        dataStoreManager.saveLastSetFilter(lastSetFilterTime, lastSetFilterSort, lastSetFilterPrivateOnly)
        // From SharedPreferences to DataStore
        val preferences: SharedPreferences = appContext.getSharedPreferences("norrorio", 0)
        // Unknown or renamed screen names fall back to FEED, because the name is matched against
        // the current enum values.
        var screenTypeName = preferences.getString("currentScreenTypeKey", ScreenType.FEED.name)

        var screenType =
            ScreenType.values().find { screenTypeName == it.name } ?: ScreenType.FEED

        dataStoreManager.saveCurrentScreenType(screenType.name)

        var defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

        // Defaults to true when the key was never written, so devices without the key still get
        // the media check in createManager.
        val isFirstTimeRunning =
            defaultSharedPreferences.getBoolean("first_time_running_on_this_device", true)

        dataStoreManager.saveFirstTimeRunningOnThisDevice(isFirstTimeRunning)


        // Tables to be removed
        db.execSQL("DROP TABLE kv")
        db.execSQL("DROP TABLE kv_description")
    } catch (e: Exception) {
        // Log the error
        log.err("Migrating to the DataStore failed!", e)
    }
}


/**
 * Supports versions 11 to 31 only; any other version throws NotImplementedError, which
 * createManager does not catch.
 */
private fun getCreateIndexesResource(version: Int): Int {
    return when (version) {
        11 -> R.raw.create_indexes_11
        12 -> R.raw.create_indexes_12
        13 -> R.raw.create_indexes_13
        14 -> R.raw.create_indexes_14
        15 -> R.raw.create_indexes_15
        16 -> R.raw.create_indexes_16
        17 -> R.raw.create_indexes_17
        18 -> R.raw.create_indexes_18
        19 -> R.raw.create_indexes_19
        20 -> R.raw.create_indexes_20
        21 -> R.raw.create_indexes_21
        22 -> R.raw.create_indexes_22
        23 -> R.raw.create_indexes_23
        24 -> R.raw.create_indexes_24
        25 -> R.raw.create_indexes_25
        26 -> R.raw.create_indexes_26
        27 -> R.raw.create_indexes_27
        28 -> R.raw.create_indexes_28
        29 -> R.raw.create_indexes_29
        30 -> R.raw.create_indexes_30
        31 -> R.raw.create_indexes_31
        else -> throw NotImplementedError()
    }
}

/**
 * Same range as the index map; createDatabase reaches all three maps with one version, so they
 * must stay in step.
 */
fun getCreateTablesResource(version: Int): Int {
    return when (version) {
        11 -> R.raw.create_tables_11
        12 -> R.raw.create_tables_12
        13 -> R.raw.create_tables_13
        14 -> R.raw.create_tables_14
        15 -> R.raw.create_tables_15
        16 -> R.raw.create_tables_16
        17 -> R.raw.create_tables_17
        18 -> R.raw.create_tables_18
        19 -> R.raw.create_tables_19
        20 -> R.raw.create_tables_20
        21 -> R.raw.create_tables_21
        22 -> R.raw.create_tables_22
        23 -> R.raw.create_tables_23
        24 -> R.raw.create_tables_24
        25 -> R.raw.create_tables_25
        26 -> R.raw.create_tables_26
        27 -> R.raw.create_tables_27
        28 -> R.raw.create_tables_28
        29 -> R.raw.create_tables_29
        30 -> R.raw.create_tables_30
        31 -> R.raw.create_tables_31
        else -> throw NotImplementedError()
    }
}

/**
 * Seed-data scripts keyed by the same versions as the table and index maps.
 */
private fun getInitDataResource(version: Int): Int {
    return when (version) {
        11 -> R.raw.init_data_11
        12 -> R.raw.init_data_12
        13 -> R.raw.init_data_13
        14 -> R.raw.init_data_14
        15 -> R.raw.init_data_15
        16 -> R.raw.init_data_16
        17 -> R.raw.init_data_17
        18 -> R.raw.init_data_18
        19 -> R.raw.init_data_19
        20 -> R.raw.init_data_20
        21 -> R.raw.init_data_21
        22 -> R.raw.init_data_22
        23 -> R.raw.init_data_23
        24 -> R.raw.init_data_24
        25 -> R.raw.init_data_25
        26 -> R.raw.init_data_26
        27 -> R.raw.init_data_27
        28 -> R.raw.init_data_28
        29 -> R.raw.init_data_29
        30 -> R.raw.init_data_30
        31 -> R.raw.init_data_31
        else -> throw NotImplementedError()
    }
}

/**
 * Keyed by the version being migrated from, so entry 30 yields the script that reaches 31.
 */
private fun getMigrateFromResource(
    version: Int,
    context: Context,
    dataStoreManager: DataStoreManager,
    db: DB
): Int {
    return when (version) {
        9 -> R.raw.migrate_9_to_10
        10 -> R.raw.migrate_10_to_11
        11 -> R.raw.migrate_11_to_12
        12 -> R.raw.migrate_12_to_13
        13 -> R.raw.migrate_13_to_14
        14 -> R.raw.migrate_14_to_15
        15 -> R.raw.migrate_15_to_16
        16 -> R.raw.migrate_16_to_17
        17 -> R.raw.migrate_17_to_18
        18 -> R.raw.migrate_18_to_19
        19 -> R.raw.migrate_19_to_20
        20 -> R.raw.migrate_20_to_21
        21 -> R.raw.migrate_21_to_22
        22 -> R.raw.migrate_22_to_23
        23 -> R.raw.migrate_23_to_24
        24 -> R.raw.migrate_24_to_25
        25 -> R.raw.migrate_25_to_26
        26 -> R.raw.migrate_26_to_27
        27 -> R.raw.migrate_27_to_28
        // The DataStore copy runs before the resource id is returned. The kv tables are therefore
        // read, and possibly dropped, before migrate_28_to_29 is opened.
        28 -> {
            runBlocking {
                migrateToDataStore(context, dataStoreManager, db)
            }
            R.raw.migrate_28_to_29
        }
        29 -> R.raw.migrate_29_to_30
        30 -> R.raw.migrate_30_to_31
        else -> throw NotImplementedError()
    }
}
