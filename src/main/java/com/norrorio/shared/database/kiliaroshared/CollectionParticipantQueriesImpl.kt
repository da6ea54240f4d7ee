/*
 * Runs the SQL for the collectionParticipant table on a SqlDriver and keeps live queries in step
 * with its writes. Each read wraps its statement in a private Query subclass that binds the
 * arguments in execute and maps rows through a lambda. While such a Query has listeners, it sits
 * in one of the four lists below. Each write runs its statement and then calls notifyQueries with
 * all four participant lists plus the two common-collection lists of collectionQueries, so flows
 * over any of those reads run again after any participant change.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.collection.CollectionParticipant
import com.norrorio.shared.collection.CollectionParticipantQueries
import com.norrorio.shared.collection.SelectCollectionParticipants
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * database is used only to reach the listener lists, this class's and those of collectionQueries,
 * when a write notifies.
 */
internal class CollectionParticipantQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CollectionParticipantQueries {
  /**
   * Registry of live countUserOwnedCollections queries; copy-on-write, so a notification can walk
   * it while queries are added or removed.
   */
  internal val countUserOwnedCollections: MutableList<Query<*>> = copyOnWriteList()

  internal val countCollectionParticipants: MutableList<Query<*>> = copyOnWriteList()

  internal val selectCollectionParticipants: MutableList<Query<*>> = copyOnWriteList()

  internal val selectCollectionParticipant: MutableList<Query<*>> = copyOnWriteList()

  /**
   * COUNT(*) always yields exactly one row, so getLong(0)!! holds; a user with no owner rows gives
   * 0.
   */
  public override fun countUserOwnedCollections(id: String): Query<Long> =
      CountUserOwnedCollectionsQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same single-row count, here per collection; a collection with no participants gives 0 rather
   * than no row.
   */
  public override fun countCollectionParticipants(collection_id: String): Query<Long> =
      CountCollectionParticipantsQuery(collection_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Pages the participants of one collection: limit 20 with offset 40 returns at most matches 41
   * to 60. Only id and role are read with !!; the four profile columns may be null.
   */
  public override fun selectCollectionParticipants(
    collection_id: String,
    limit: Long,
    offset: Long
  ): Query<SelectCollectionParticipants> = SelectCollectionParticipantsQuery(collection_id, limit,
      offset) { cursor ->
    SelectCollectionParticipants(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  /**
   * Maps the first three columns of SELECT * by position into CollectionParticipant, so the
   * table's column order must follow the constructor's. An absent pair gives an empty result
   * rather than an error.
   */
  public override fun selectCollectionParticipant(collection_id: String, id: String):
      Query<CollectionParticipant> = SelectCollectionParticipantQuery(collection_id, id) { cursor ->
    CollectionParticipant(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public override fun deleteAllCollectionParticipants(): Unit {
    driver.execute(-1151735620, """DELETE FROM collectionParticipant""", 0)
    // The lists are passed in a lambda, so they are read only when the notification runs; inside a
    // transaction the library holds it until commit.
    notifyQueries(-1151735620, {database.collectionParticipantQueries.countUserOwnedCollections +
        database.collectionParticipantQueries.countCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipant +
        database.collectionQueries.commonCollections +
        database.collectionQueries.countCommonCollections})
  }

  /**
   * Deletes one participant, matched on both collection id and user id; a missing pair deletes
   * nothing, but listeners are still notified.
   */
  public override fun deleteCollectionParticipants(collection_id: String, id: String): Unit {
    driver.execute(1307307853, """
    |DELETE FROM collectionParticipant
    |WHERE collection_id = ? AND id = ?
    """.trimMargin(), 2) {
      bindString(1, collection_id)
      bindString(2, id)
    }
    notifyQueries(1307307853, {database.collectionParticipantQueries.countUserOwnedCollections +
        database.collectionParticipantQueries.countCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipant +
        database.collectionQueries.commonCollections +
        database.collectionQueries.countCommonCollections})
  }

  /**
   * Removes every participant of one collection and leaves other collections untouched.
   */
  public override fun deleteParticipantsOfCollection(collection_id: String): Unit {
    driver.execute(-1706236370, """
    |DELETE FROM collectionParticipant
    |WHERE collection_id = ?
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }
    notifyQueries(-1706236370, {database.collectionParticipantQueries.countUserOwnedCollections +
        database.collectionParticipantQueries.countCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipant +
        database.collectionQueries.commonCollections +
        database.collectionQueries.countCommonCollections})
  }

  /**
   * With INSERT OR IGNORE, a row that breaks a uniqueness constraint of the table is dropped
   * without error, so inserting an existing participant keeps its old role;
   * updateCollectionParticipant is what changes it.
   */
  public override fun insertCollectionParticipant(collectionParticipant: CollectionParticipant):
      Unit {
    driver.execute(1985430939, """
    |INSERT OR IGNORE INTO collectionParticipant (id, collection_id, role)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindString(1, collectionParticipant.id)
      bindString(2, collectionParticipant.collection_id)
      bindString(3, collectionParticipant.role)
    }
    notifyQueries(1985430939, {database.collectionParticipantQueries.countUserOwnedCollections +
        database.collectionParticipantQueries.countCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipant +
        database.collectionQueries.commonCollections +
        database.collectionQueries.countCommonCollections})
  }

  /**
   * Parameters bind in statement order: role first, then the two keys of the WHERE clause.
   */
  public override fun updateCollectionParticipant(
    role: String,
    collection_id: String,
    id: String
  ): Unit {
    driver.execute(-624394287, """
    |UPDATE collectionParticipant
    |SET role = ?
    |WHERE collection_id = ? AND id = ?
    """.trimMargin(), 3) {
      bindString(1, role)
      bindString(2, collection_id)
      bindString(3, id)
    }
    notifyQueries(-624394287, {database.collectionParticipantQueries.countUserOwnedCollections +
        database.collectionParticipantQueries.countCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipants +
        database.collectionParticipantQueries.selectCollectionParticipant +
        database.collectionQueries.commonCollections +
        database.collectionQueries.countCommonCollections})
  }

  private inner class CountUserOwnedCollectionsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countUserOwnedCollections, mapper) {
    /**
     * Counts only rows for the given user whose stored role is exactly the text 'owner'.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1995340135, """
    |SELECT COUNT(*) FROM collectionParticipant
    |WHERE id = ? AND role = 'owner'
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "CollectionParticipant.sq:countUserOwnedCollections"
  }

  private inner class CountCollectionParticipantsQuery<out T : Any>(
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countCollectionParticipants, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1092381958, """
    |SELECT COUNT(*) FROM collectionParticipant
    |WHERE collection_id = ?
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }

    public override fun toString(): String = "CollectionParticipant.sq:countCollectionParticipants"
  }

  /**
   * limit and offset are kept as fields, so execute binds the same page each time the query runs
   * again after a notification.
   */
  private inner class SelectCollectionParticipantsQuery<out T : Any>(
    public val collection_id: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectCollectionParticipants, mapper) {
    /**
     * LEFT JOIN keeps a participant that has no publicProfile row and fills its four profile
     * columns with null.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1303771640, """
    |SELECT collectionParticipant.id, collectionParticipant.role, publicProfile.name,
    |    publicProfile.contact_name, publicProfile.contact_avatar_uri, publicProfile.avatar_url
    |FROM collectionParticipant
    |LEFT JOIN publicProfile ON publicProfile.id = collectionParticipant.id
    |WHERE collectionParticipant.collection_id = ?
    |LIMIT ? OFFSET ?
    """.trimMargin(), 3) {
      bindString(1, collection_id)
      bindLong(2, limit)
      bindLong(3, offset)
    }

    public override fun toString(): String =
        "CollectionParticipant.sq:selectCollectionParticipants"
  }

  /**
   * Keyed on both collection id and user id, so the same user in two collections gives two
   * separate queries.
   */
  private inner class SelectCollectionParticipantQuery<out T : Any>(
    public val collection_id: String,
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectCollectionParticipant, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1457094101, """
    |SELECT * FROM collectionParticipant
    |WHERE collection_id = ? AND id = ?
    """.trimMargin(), 2) {
      bindString(1, collection_id)
      bindString(2, id)
    }

    public override fun toString(): String = "CollectionParticipant.sq:selectCollectionParticipant"
  }
}
