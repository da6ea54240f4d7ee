/*
 * Gives the SharedDatabase interface a concrete implementation on one SqlDriver and defines the
 * SQLite layout it expects. The class passes that same driver, and itself as the transacter, to
 * every query object, so queries from different groups run against one connection and can share
 * its transactions. Schema.create builds the version-13 layout in one pass for an empty database.
 * Schema.migrate brings an older database to that same layout by replaying numbered steps in
 * ascending order. The two paths must stay in step: any table, column or index added to one has to
 * be added to the other.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Each query object receives this instance as its transacter, so a transaction opened through any
 * of them, or through this class directly, covers statements from all the others on the same
 * driver.
 */
internal class SharedDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), SharedDatabase {
  override val collectionQueries: CollectionQueriesImpl = CollectionQueriesImpl(this, driver)

  override val collectionMediaQueries: CollectionMediaQueriesImpl =
      CollectionMediaQueriesImpl(this, driver)

  override val collectionParticipantQueries: CollectionParticipantQueriesImpl =
      CollectionParticipantQueriesImpl(this, driver)

  override val commentQueries: CommentQueriesImpl = CommentQueriesImpl(this, driver)

  override val loginInfoQueries: LoginInfoQueriesImpl = LoginInfoQueriesImpl(this, driver)

  override val paymentQueries: PaymentQueriesImpl = PaymentQueriesImpl(this, driver)

  override val publicProfileQueries: PublicProfileQueriesImpl = PublicProfileQueriesImpl(this,
      driver)

  override val userSettingsQueries: UserSettingsQueriesImpl = UserSettingsQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    // 13 is the version just past the last migrate step, the one guarded by oldVersion <= 12. A
    // new step would be guarded by oldVersion <= 13, with this value raised to 14.
    public override val version: Int
      get() = 13

    // Writes the final layout directly instead of replaying migrate, so it has no trace of the
    // recent table that step 1 adds and step 7 drops. Tables come first and indexes last, because
    // each CREATE INDEX needs its table to exist.
    public override fun create(driver: SqlDriver): Unit {
      driver.execute(null, """
          |CREATE TABLE payment (
          |    json TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE userSettings (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    external_id TEXT NOT NULL,
          |    onesignal_external_id_hash TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE publicProfile (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    created_at TEXT,
          |    name TEXT,
          |    avatar_url TEXT DEFAULT NULL,
          |    contact_name TEXT DEFAULT NULL,
          |    phone_number TEXT DEFAULT NULL UNIQUE,
          |    contact_avatar_uri TEXT DEFAULT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE LoginInfo (
          |    userId TEXT NOT NULL,
          |    userName TEXT NOT NULL,
          |    userEmail TEXT NOT NULL,
          |    accessToken TEXT,
          |    refreshToken TEXT,
          |    expiresAtEpochMillis INTEGER,
          |    phoneNumber TEXT DEFAULT ''
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE comment (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    user_id TEXT NOT NULL,
          |    created_at TEXT NOT NULL,
          |    reference TEXT NOT NULL,
          |    message TEXT NOT NULL,
          |    publicprofile_id TEXT,
          |    isSent INTEGER NOT NULL DEFAULT 1,
          |    isNew INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE collectionParticipant (
          |    id TEXT NOT NULL,
          |    collection_id TEXT NOT NULL,
          |    role TEXT NOT NULL,
          |    UNIQUE(id, collection_id)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE collection (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    created_at TEXT NOT NULL,
          |    creator_id TEXT NOT NULL,
          |    key TEXT,
          |    last_activity_at TEXT NOT NULL,
          |    link TEXT,
          |    media_count INTEGER NOT NULL,
          |    participant_count INTEGER NOT NULL,
          |    participant_writable INTEGER NOT NULL,
          |    privacy_mode TEXT NOT NULL,
          |    title TEXT,
          |    unknown_member_ids INTEGER NOT NULL,
          |    title_set INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE collectionMedia(
          |    id TEXT NOT NULL PRIMARY KEY,
          |    added_at TEXT NOT NULL,
          |    added_by TEXT NOT NULL,
          |    collection_id TEXT NOT NULL,
          |    content_type TEXT NOT NULL,
          |    creation_reference TEXT NOT NULL,
          |    download_url TEXT NOT NULL,
          |    guessed_taken_at TEXT,
          |    md5sum TEXT,
          |    media_id TEXT NOT NULL,
          |    reference TEXT NOT NULL,
          |    resx INTEGER NOT NULL,
          |    resy INTEGER NOT NULL,
          |    size INTEGER NOT NULL,
          |    thumbnail_url TEXT NOT NULL,
          |    user_id TEXT NOT NULL,
          |    video_duration_seconds INTEGER,
          |    video_playback_url TEXT,
          |    uploadStatus INTEGER NOT NULL DEFAULT 1,
          |    isNew INTEGER NOT NULL DEFAULT 0,
          |    isPlaceHolder INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Most of these indexes pair a sort column with id, which gives a fixed order to rows that
      // share the same sort value.
      driver.execute(null, "CREATE INDEX comment_last_activity ON comment(created_at DESC, id)", 0)
      driver.execute(null, "CREATE INDEX collection_last_activity ON collection(last_activity_at DESC, id)", 0)
      driver.execute(null, "CREATE INDEX collection_created_at_desc ON collection(created_at DESC, id)", 0)
      driver.execute(null, "CREATE INDEX collection_created_at_asc ON collection(created_at ASC, id)", 0)
      driver.execute(null, "CREATE INDEX collection_title ON collection(title ASC, id)", 0)
      driver.execute(null, "CREATE INDEX collection_media_added_at ON collectionMedia(added_at DESC, id DESC)", 0)
      driver.execute(null, "CREATE INDEX collection_media_taken_at ON collectionMedia(guessed_taken_at DESC, id DESC)", 0)
    }

    // A step keyed N runs when oldVersion <= N and newVersion > N, so exactly the steps from
    // oldVersion to newVersion - 1 run, in source order. For example, oldVersion 9 and newVersion
    // 13 run steps 9, 10, 11 and 12, while 13 to 13 runs nothing. Later steps depend on the tables
    // left by earlier ones, so their order must not change.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
      // The recent table exists only between this step and step 7, which drops it.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE recent (
            |    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    phone_number TEXT UNIQUE NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // payment has a single json column and no later step changes it.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE payment (
            |    json TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // publicProfile starts with three columns. Step 8 appends four more, and step 9 rebuilds the
      // table to add the UNIQUE constraint.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """
            |CREATE TABLE publicProfile (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    created_at TEXT,
            |    name TEXT
            |)
            """.trimMargin(), 0)
      }
      // These tables are created without the columns that later steps append (isSent,
      // uploadStatus, title_set, isNew, isPlaceHolder). That way a database coming from any
      // version ends with the same column set that create produces.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """
            |CREATE TABLE collection (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    created_at TEXT NOT NULL,
            |    creator_id TEXT NOT NULL,
            |    key TEXT,
            |    last_activity_at TEXT NOT NULL,
            |    link TEXT,
            |    media_count INTEGER NOT NULL,
            |    participant_count INTEGER NOT NULL,
            |    participant_writable INTEGER NOT NULL,
            |    privacy_mode TEXT NOT NULL,
            |    title TEXT,
            |    unknown_member_ids INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX collection_last_activity ON collection(last_activity_at DESC, id)", 0)
        driver.execute(null, """
            |CREATE TABLE collectionMedia(
            |    id TEXT NOT NULL PRIMARY KEY,
            |    added_at TEXT NOT NULL,
            |    added_by TEXT NOT NULL,
            |    collection_id TEXT NOT NULL,
            |    content_type TEXT NOT NULL,
            |    creation_reference TEXT NOT NULL,
            |    download_url TEXT NOT NULL,
            |    guessed_taken_at TEXT,
            |    md5sum TEXT,
            |    media_id TEXT NOT NULL,
            |    reference TEXT NOT NULL,
            |    resx INTEGER NOT NULL,
            |    resy INTEGER NOT NULL,
            |    size INTEGER NOT NULL,
            |    thumbnail_url TEXT NOT NULL,
            |    user_id TEXT NOT NULL,
            |    video_duration_seconds INTEGER,
            |    video_playback_url TEXT
            |)
            """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX collection_media_added_at ON collectionMedia(added_at DESC, id)", 0)
        // UNIQUE(id, collection_id) allows one row per id in each collection, so inserting a
        // duplicate pair fails.
        driver.execute(null, """
            |CREATE TABLE collectionParticipant (
            |    id TEXT NOT NULL,
            |    collection_id TEXT NOT NULL,
            |    role TEXT NOT NULL,
            |    UNIQUE(id, collection_id)
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE comment (
            |  id TEXT NOT NULL PRIMARY KEY,
            |  user_id TEXT NOT NULL,
            |  created_at TEXT NOT NULL,
            |  reference TEXT NOT NULL,
            |  message TEXT NOT NULL,
            |  publicprofile_id TEXT
            |)
            """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX comment_last_activity ON comment(created_at DESC, id)", 0)
      }
      // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, and every
      // existing comment gets isSent = 1.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """
            |ALTER TABLE comment ADD COLUMN
            | isSent INTEGER NOT NULL DEFAULT 1
            """.trimMargin(), 0)
      }
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null, """
            |ALTER TABLE collectionMedia ADD COLUMN
            | uploadStatus INTEGER NOT NULL DEFAULT 1
            """.trimMargin(), 0)
        driver.execute(null, """
            |ALTER TABLE LoginInfo ADD COLUMN
            |  phoneNumber TEXT DEFAULT ''
            """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX collection_media_taken_at ON collectionMedia(guessed_taken_at DESC, id DESC)", 0)
        // LoginInfo is rebuilt by copy, drop and rename so that its declaration matches create.
        // INSERT ... SELECT * copies by position. That works because phoneNumber was just appended
        // last, which gives both tables the same seven columns in the same order.
        driver.execute(null, """
            |CREATE TABLE LoginInfoNew (
            |    userId TEXT NOT NULL,
            |    userName TEXT NOT NULL,
            |    userEmail TEXT NOT NULL,
            |    accessToken TEXT,
            |    refreshToken TEXT,
            |    expiresAtEpochMillis INTEGER,
            |    phoneNumber TEXT DEFAULT ''
            |)
            """.trimMargin(), 0)
        driver.execute(null, "INSERT INTO LoginInfoNew SELECT * FROM LoginInfo",
            0)
        driver.execute(null, "DROP TABLE LoginInfo", 0)
        driver.execute(null, "ALTER TABLE LoginInfoNew RENAME TO LoginInfo", 0)
        // Existing collections get title_set = 0.
        driver.execute(null, """
            |ALTER TABLE collection ADD COLUMN
            | title_set INTEGER NOT NULL DEFAULT 0
            """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX collection_created_at_desc ON collection(created_at DESC, id)", 0)
        driver.execute(null, "CREATE INDEX collection_created_at_asc ON collection(created_at ASC, id)", 0)
        driver.execute(null, "CREATE INDEX collection_title ON collection(title ASC, id)", 0)
      }
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null, "DROP TABLE recent", 0)
      }
      if (oldVersion <= 8 && newVersion > 8) {
        // The explicit BEGIN and COMMIT group the four ALTERs so they are committed together.
        driver.execute(null, "BEGIN TRANSACTION", 0)
        driver.execute(null, "ALTER TABLE publicProfile ADD COLUMN avatar_url TEXT DEFAULT NULL", 0)
        driver.execute(null, "ALTER TABLE publicProfile ADD COLUMN contact_name TEXT DEFAULT NULL", 0)
        driver.execute(null, "ALTER TABLE publicProfile ADD COLUMN phone_number TEXT DEFAULT NULL", 0)
        driver.execute(null, "ALTER TABLE publicProfile ADD COLUMN contact_avatar_uri TEXT DEFAULT NULL", 0)
        driver.execute(null, "COMMIT", 0)
      }
      if (oldVersion <= 9 && newVersion > 9) {
        // Blanking phone_number first means the copy into a table with a UNIQUE phone_number
        // cannot fail on duplicate numbers, because SQLite allows many NULLs in a UNIQUE column.
        // As a result, every profile loses its stored number in this step.
        driver.execute(null, "UPDATE publicProfile SET phone_number = NULL", 0)
        driver.execute(null, """
            |CREATE TABLE publicProfileNew (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    created_at TEXT,
            |    name TEXT,
            |    avatar_url TEXT DEFAULT NULL,
            |    contact_name TEXT DEFAULT NULL,
            |    phone_number TEXT DEFAULT NULL UNIQUE,
            |    contact_avatar_uri TEXT DEFAULT NULL
            |)
            """.trimMargin(), 0)
        // SELECT * maps columns by position. After step 8, publicProfile has id, created_at, name,
        // avatar_url, contact_name, phone_number and contact_avatar_uri, which is the same order
        // as publicProfileNew.
        driver.execute(null, "INSERT INTO publicProfileNew SELECT * FROM publicProfile", 0)
        driver.execute(null, "DROP TABLE publicProfile", 0)
        driver.execute(null, "ALTER TABLE publicProfileNew RENAME TO publicProfile", 0)
      }
      // Existing media rows and comments get isNew = 0.
      if (oldVersion <= 10 && newVersion > 10) {
        driver.execute(null, """
            |ALTER TABLE collectionMedia ADD COLUMN
            | isNew INTEGER NOT NULL DEFAULT 0
            """.trimMargin(), 0)
        driver.execute(null, """
            |ALTER TABLE comment ADD COLUMN
            | isNew INTEGER NOT NULL DEFAULT 0
            """.trimMargin(), 0)
      }
      // userSettings is created in its final form and is not altered afterwards.
      if (oldVersion <= 11 && newVersion > 11) {
        driver.execute(null, """
            |CREATE TABLE userSettings (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    external_id TEXT NOT NULL,
            |    onesignal_external_id_hash TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 12 && newVersion > 12) {
        driver.execute(null, """
            |ALTER TABLE collectionMedia ADD COLUMN
            | isPlaceHolder INTEGER NOT NULL DEFAULT 0
            """.trimMargin(), 0)
        // Existing rows first get isPlaceHolder = 0 from the column default, and this UPDATE then
        // sets it to 1 wherever uploadStatus is not 1. A row with uploadStatus 1 keeps 0, while a
        // row with 2 becomes 1.
        driver.execute(null, """
            |UPDATE collectionMedia
            |SET isPlaceHolder = 1
            |WHERE uploadStatus != 1
            """.trimMargin(), 0)
      }
    }
  }
}
