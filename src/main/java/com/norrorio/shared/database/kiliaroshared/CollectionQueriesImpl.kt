/*
 * Stores collections in a local SQL table through a SqlDriver and hands out live, re-runnable
 * reads over it. Each read method builds a SQLDelight Query whose execute() re-runs its SQL with
 * the arguments it captured. The Query's mapper turns each cursor row into either a caller-defined
 * value or a Collection. Every Query is tied to one of the eight copy-on-write lists held as
 * fields, so listeners are tracked per statement. Each write runs its statement first and then
 * calls notifyQueries with all eight lists, so every live read over this table re-runs after any
 * insert, update or delete.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.collection.Collection
import com.norrorio.shared.collection.CollectionQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl so the notifyQueries calls below go through SQLDelight's transaction
 * handling. Inside an open transaction, notification is deferred until the transaction commits
 * instead of firing after each statement.
 */
internal class CollectionQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CollectionQueries {
  /**
   * Live getCollection queries: a Query adds itself here while it has listeners, and every write
   * passes this list to notifyQueries so those listeners hear of changes. Copy-on-write lets
   * notification iterate while queries add or remove themselves.
   */
  internal val getCollection: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by both getAllCollections overloads, because every GetAllCollectionsQuery hands this
   * list to its Query base.
   */
  internal val getAllCollections: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by both getAllCollectionsAlphabetically overloads.
   */
  internal val getAllCollectionsAlphabetically: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live title-flag lookups.
   */
  internal val getCollectionTitleFlag: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live existence checks.
   */
  internal val isCollectionExists: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by the unfiltered countCollections() and the privateOnly variant, so one notification
   * re-runs both kinds of count.
   */
  internal val countCollections: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared by both commonCollections overloads.
   */
  internal val commonCollections: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the live counts of the participant join.
   */
  internal val countCommonCollections: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Generic form that reads the 13 columns by position, 0 to 12, and hands them to mapper in that
   * order. Columns unwrapped with !! throw NullPointerException if the row holds NULL there, while
   * key, link and title stay nullable. Both flags are stored as integers and count as true only
   * when exactly 1, so a stored 2 reads as false.
   */
  public fun <T : Any> getCollection(id: String, mapper: (
    created_at: String,
    creator_id: String,
    id: String,
    key: String?,
    last_activity_at: String,
    link: String?,
    media_count: Long,
    participant_count: Long,
    participant_writable: Boolean,
    privacy_mode: String,
    title: String?,
    unknown_member_ids: Long,
    title_set: Boolean
  ) -> T): Query<T> = GetCollectionQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12)!! == 1L
    )
  }

  /**
   * Builds a Collection through the generic overload. The lambda names its parameter id_ so it
   * does not shadow this method's id. The Query yields no row when the id is unknown.
   */
  public override fun getCollection(id: String): Query<Collection> = getCollection(id) {
      created_at, creator_id, id_, key, last_activity_at, link, media_count, participant_count,
      participant_writable, privacy_mode, title, unknown_member_ids, title_set ->
    Collection(
      created_at,
      creator_id,
      id_,
      key,
      last_activity_at,
      link,
      media_count,
      participant_count,
      participant_writable,
      privacy_mode,
      title,
      unknown_member_ids,
      title_set
    )
  }

  /**
   * Uses the same positional mapping as getCollection, over one page of rows filtered by
   * privateOnly and ordered by last_activity_at. See GetAllCollectionsQuery for how the filter
   * works.
   */
  public fun <T : Any> getAllCollections(
    privateOnly: Boolean,
    limit: Long,
    offset: Long,
    mapper: (
      created_at: String,
      creator_id: String,
      id: String,
      key: String?,
      last_activity_at: String,
      link: String?,
      media_count: Long,
      participant_count: Long,
      participant_writable: Boolean,
      privacy_mode: String,
      title: String?,
      unknown_member_ids: Long,
      title_set: Boolean
    ) -> T
  ): Query<T> = GetAllCollectionsQuery(privateOnly, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12)!! == 1L
    )
  }

  /**
   * Collection-typed form that delegates to the generic overload above.
   */
  public override fun getAllCollections(
    privateOnly: Boolean,
    limit: Long,
    offset: Long
  ): Query<Collection> = getAllCollections(privateOnly, limit, offset) {
      // Lambda parameters are matched by position, not by name, so their order must follow the
      // mapper signature exactly.
      created_at, creator_id, id, key, last_activity_at, link, media_count, participant_count,
      participant_writable, privacy_mode, title, unknown_member_ids, title_set ->
    Collection(
      created_at,
      creator_id,
      id,
      key,
      last_activity_at,
      link,
      media_count,
      participant_count,
      participant_writable,
      privacy_mode,
      title,
      unknown_member_ids,
      title_set
    )
  }

  /**
   * Uses the same mapping and filter as getAllCollections, but pages in title order instead of
   * activity order.
   */
  public fun <T : Any> getAllCollectionsAlphabetically(
    privateOnly: Boolean,
    limit: Long,
    offset: Long,
    mapper: (
      created_at: String,
      creator_id: String,
      id: String,
      key: String?,
      last_activity_at: String,
      link: String?,
      media_count: Long,
      participant_count: Long,
      participant_writable: Boolean,
      privacy_mode: String,
      title: String?,
      unknown_member_ids: Long,
      title_set: Boolean
    ) -> T
  ): Query<T> = GetAllCollectionsAlphabeticallyQuery(privateOnly, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12)!! == 1L
    )
  }

  /**
   * Collection-typed form of the alphabetical page.
   */
  public override fun getAllCollectionsAlphabetically(
    privateOnly: Boolean,
    limit: Long,
    offset: Long
  ): Query<Collection> = getAllCollectionsAlphabetically(privateOnly, limit, offset) {
      created_at, creator_id, id, key, last_activity_at, link, media_count, participant_count,
      participant_writable, privacy_mode, title, unknown_member_ids, title_set ->
    Collection(
      created_at,
      creator_id,
      id,
      key,
      last_activity_at,
      link,
      media_count,
      participant_count,
      participant_writable,
      privacy_mode,
      title,
      unknown_member_ids,
      title_set
    )
  }

  /**
   * Yields the title_set flag for one id. An unknown id yields no row rather than false.
   */
  public override fun getCollectionTitleFlag(id: String): Query<Boolean> = GetCollectionTitleFlagQuery(id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Always yields exactly one row because EXISTS returns 0 or 1, so an unknown id gives false.
   */
  public override fun isCollectionExists(id: String): Query<Boolean> = IsCollectionExistsQuery(id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Counts every row with no filter. It is built from SQLDelight's generic Query constructor with
   * its statement and labels given inline instead of through a private subclass. It still
   * registers in countCollections, so it re-runs on the same writes as the filtered count.
   */
  public override fun countCollections(): Query<Long> = Query(155731645, countCollections,
      driver, "Collection.sq", "countCollections",
      "SELECT COUNT(*) FROM collection") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts with the same privateOnly filter as getAllCollections, so it matches the rows that
   * query can page through.
   */
  public override fun countCollections(privateOnly: Boolean): Query<Long> = CountCollectionsQuery(privateOnly) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Pages collections that have a collectionParticipant row whose id equals commonUserId, newest
   * last_activity_at first. A collection with several matching participant rows appears once per
   * such row.
   */
  public fun <T : Any> commonCollections(
    commonUserId: String,
    limit: Long,
    offset: Long,
    mapper: (
      created_at: String,
      creator_id: String,
      id: String,
      key: String?,
      last_activity_at: String,
      link: String?,
      media_count: Long,
      participant_count: Long,
      participant_writable: Boolean,
      privacy_mode: String,
      title: String?,
      unknown_member_ids: Long,
      title_set: Boolean
    ) -> T
  ): Query<T> = CommonCollectionsQuery(commonUserId, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!! == 1L,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12)!! == 1L
    )
  }

  /**
   * Collection-typed form of the participant join.
   */
  public override fun commonCollections(
    commonUserId: String,
    limit: Long,
    offset: Long
  ): Query<Collection> = commonCollections(commonUserId, limit, offset) {
      created_at, creator_id, id, key, last_activity_at, link, media_count, participant_count,
      participant_writable, privacy_mode, title, unknown_member_ids, title_set ->
    Collection(
      created_at,
      creator_id,
      id,
      key,
      last_activity_at,
      link,
      media_count,
      participant_count,
      participant_writable,
      privacy_mode,
      title,
      unknown_member_ids,
      title_set
    )
  }

  /**
   * Counts the same join as commonCollections without LIMIT, giving the total that paging through
   * commonCollections can reach.
   */
  public override fun countCommonCollections(commonUserId: String): Query<Long> = CountCommonCollectionsQuery(commonUserId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inserts one row, binding all 13 values by position. OR IGNORE means a row that breaks a
   * constraint is skipped without an error and the stored row stays unchanged; the notification
   * below still fires.
   */
  public override fun insertCollection(collection: Collection) {
    // The integer identifies this statement to the driver, which may cache the prepared statement
    // under it. The same number is passed to notifyQueries.
    driver.execute(2010952686, """
    |INSERT OR IGNORE INTO collection
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 13) {
      // The INSERT names no columns, so these bind positions, starting with id, fill the table's
      // columns in their declared order.
      bindString(1, collection.id)
      bindString(2, collection.created_at)
      bindString(3, collection.creator_id)
      bindString(4, collection.key)
      bindString(5, collection.last_activity_at)
      bindString(6, collection.link)
      bindLong(7, collection.media_count)
      bindLong(8, collection.participant_count)
      // Booleans are written as 1 or 0, which the == 1L checks in the readers turn back into true
      // or false.
      bindLong(9, if (collection.participant_writable) 1L else 0L)
      bindString(10, collection.privacy_mode)
      bindString(11, collection.title)
      bindLong(12, collection.unknown_member_ids)
      bindLong(13, if (collection.title_set) 1L else 0L)
    }
    // Notifies all eight lists, not only those this insert could affect. Reading them through
    // database.collectionQueries inside the lambda fetches the lists when notification actually
    // runs.
    notifyQueries(2010952686, {database.collectionQueries.getAllCollections +
        database.collectionQueries.getAllCollectionsAlphabetically +
        database.collectionQueries.isCollectionExists +
        database.collectionQueries.getCollection +
        database.collectionQueries.countCollections +
        database.collectionQueries.countCommonCollections +
        database.collectionQueries.getCollectionTitleFlag +
        database.collectionQueries.commonCollections})
  }

  /**
   * Empties the table. The statement has zero parameters, so no binder is passed.
   */
  public override fun deleteAllCollections() {
    driver.execute(-1571535370, """DELETE FROM collection""", 0)
    // Sends the same full notification as insertCollection, even when the table was already empty.
    notifyQueries(-1571535370, {database.collectionQueries.getAllCollections +
        database.collectionQueries.getAllCollectionsAlphabetically +
        database.collectionQueries.isCollectionExists +
        database.collectionQueries.getCollection +
        database.collectionQueries.countCollections +
        database.collectionQueries.countCommonCollections +
        database.collectionQueries.getCollectionTitleFlag +
        database.collectionQueries.commonCollections})
  }

  /**
   * Deletes rows whose id equals collectionId. An unknown id changes nothing but still notifies.
   */
  public override fun deleteCollection(collectionId: String) {
    driver.execute(272167008, """
    |DELETE FROM collection
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, collectionId)
    }
    notifyQueries(272167008, {database.collectionQueries.getAllCollections +
        database.collectionQueries.getAllCollectionsAlphabetically +
        database.collectionQueries.isCollectionExists +
        database.collectionQueries.getCollection +
        database.collectionQueries.countCollections +
        database.collectionQueries.countCommonCollections +
        database.collectionQueries.getCollectionTitleFlag +
        database.collectionQueries.commonCollections})
  }

  /**
   * Overwrites every column except id on the row matching collectionId, which is bound last for
   * the WHERE clause. If no row matches, nothing changes and no error is raised.
   */
  public override fun updateCollection(
    createdAt: String,
    creatorId: String,
    key: String?,
    lastActiviteAt: String,
    link: String?,
    media_count: Long,
    participant_count: Long,
    participant_writable: Boolean,
    privacyMode: String,
    title: String?,
    unknown_member_ids: Long,
    title_set: Boolean,
    collectionId: String
  ) {
    driver.execute(509335038, """
    |UPDATE collection
    |SET created_at = ?,
    |    creator_id = ?,
    |    key = ?,
    |    last_activity_at = ?,
    |    link = ?,
    |    media_count = ?,
    |    participant_count = ?,
    |    participant_writable = ?,
    |    privacy_mode = ?,
    |    title = ?,
    |    unknown_member_ids = ?,
    |    title_set = ?
    |WHERE id = ?
    """.trimMargin(), 13) {
      // Bind positions 1 to 12 follow the SET list order. Reordering one without the other writes
      // values into the wrong columns.
      bindString(1, createdAt)
      bindString(2, creatorId)
      bindString(3, key)
      bindString(4, lastActiviteAt)
      bindString(5, link)
      bindLong(6, media_count)
      bindLong(7, participant_count)
      bindLong(8, if (participant_writable) 1L else 0L)
      bindString(9, privacyMode)
      bindString(10, title)
      bindLong(11, unknown_member_ids)
      bindLong(12, if (title_set) 1L else 0L)
      // Position 13 fills WHERE id = ?.
      bindString(13, collectionId)
    }
    notifyQueries(509335038, {database.collectionQueries.getAllCollections +
        database.collectionQueries.getAllCollectionsAlphabetically +
        database.collectionQueries.isCollectionExists +
        database.collectionQueries.getCollection +
        database.collectionQueries.countCollections +
        database.collectionQueries.countCommonCollections +
        database.collectionQueries.getCollectionTitleFlag +
        database.collectionQueries.commonCollections})
  }

  /**
   * Changes only title and title_set and leaves the other columns alone. Passing null stores NULL
   * as the title.
   */
  public override fun updateCollectionTitle(
    title: String?,
    title_set: Boolean,
    collectionId: String
  ) {
    driver.execute(-788436230, """
    |UPDATE collection
    |SET title = ?,
    |    title_set = ?
    |WHERE id = ?
    """.trimMargin(), 3) {
      bindString(1, title)
      bindLong(2, if (title_set) 1L else 0L)
      bindString(3, collectionId)
    }
    // Sends the same full notification as the other writes.
    notifyQueries(-788436230, {database.collectionQueries.getAllCollections +
        database.collectionQueries.getAllCollectionsAlphabetically +
        database.collectionQueries.isCollectionExists +
        database.collectionQueries.getCollection +
        database.collectionQueries.countCollections +
        database.collectionQueries.countCommonCollections +
        database.collectionQueries.getCollectionTitleFlag +
        database.collectionQueries.commonCollections})
  }

  /**
   * Re-runs its SELECT with the captured id each time the Query executes, including after every
   * notification.
   */
  private inner class GetCollectionQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollection, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(144367677, """
    |SELECT * FROM collection
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    /**
     * Labels the query by source file and statement name, e.g. in logs.
     */
    public override fun toString(): String = "Collection.sq:getCollection"
  }

  private inner class GetAllCollectionsQuery<out T : Any>(
    public val privateOnly: Boolean,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getAllCollections, mapper) {
    /**
     * The CASE lets the bound flag choose the filter: with 1, only rows where participant_count =
     * 1 pass; with 0, ELSE 1 lets every row through. For example, participant counts 1, 3 and 1
     * with privateOnly set give two rows.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1236205741, """
        |SELECT * FROM collection
        |WHERE
        |    CASE
        |        WHEN ? THEN participant_count = 1
        |        ELSE 1
        |    END
        |ORDER BY last_activity_at DESC LIMIT ? OFFSET ?
        """.trimMargin(), 3) {
          bindLong(1, if (privateOnly) 1L else 0L)
          // LIMIT comes before OFFSET: limit 20 with offset 40 returns the 41st to 60th rows of
          // the ordering.
          bindLong(2, limit)
          bindLong(3, offset)
        }

    public override fun toString(): String = "Collection.sq:getAllCollections"
  }

  private inner class GetAllCollectionsAlphabeticallyQuery<out T : Any>(
    public val privateOnly: Boolean,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getAllCollectionsAlphabetically, mapper) {
    /**
     * NOCASE folds ASCII letter case before comparing, so "apple" sorts before "Banana". In
     * ascending order SQLite puts NULL titles before all others.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-310399624, """
        |SELECT * FROM collection
        |WHERE
        |    CASE
        |        WHEN ? THEN participant_count = 1
        |        ELSE 1
        |    END
        |ORDER BY title COLLATE NOCASE ASC LIMIT ? OFFSET ?
        """.trimMargin(), 3) {
          bindLong(1, if (privateOnly) 1L else 0L)
          bindLong(2, limit)
          bindLong(3, offset)
        }

    public override fun toString(): String = "Collection.sq:getAllCollectionsAlphabetically"
  }

  private inner class GetCollectionTitleFlagQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionTitleFlag, mapper) {
    /**
     * Selects only the flag column, which is why the mapper reads index 0.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1967119911, """
    |SELECT title_set FROM collection
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "Collection.sq:getCollectionTitleFlag"
  }

  private inner class IsCollectionExistsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isCollectionExists, mapper) {
    /**
     * The inner SELECT 1 can stop at the first matching row, while the outer SELECT always returns
     * a single row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-194411045, """
        |SELECT EXISTS(
        |    SELECT 1 FROM collection
        |    WHERE id = ?
        |)
        """.trimMargin(), 1) {
          bindString(1, id)
        }

    public override fun toString(): String = "Collection.sq:isCollectionExists"
  }

  private inner class CommonCollectionsQuery<out T : Any>(
    public val commonUserId: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(commonCollections, mapper) {
    /**
     * The participant match sits in the ON clause of an inner join, so it filters rows just as a
     * WHERE clause would. Rows are ordered by the collection's last_activity_at text, descending.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(2070368211, """
        |SELECT collection.*
        |FROM collection
        |INNER JOIN collectionParticipant
        |ON collection.id = collectionParticipant.collection_id AND ? =  collectionParticipant.id
        |ORDER BY collection.last_activity_at
        |DESC LIMIT ? OFFSET ?
        """.trimMargin(), 3) {
          bindString(1, commonUserId)
          bindLong(2, limit)
          bindLong(3, offset)
        }

    public override fun toString(): String = "Collection.sq:commonCollections"
  }

  /**
   * Backs countCollections(privateOnly). It binds only the filter flag, with no paging.
   */
  private inner class CountCollectionsQuery<out T : Any>(
    public val privateOnly: Boolean,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countCollections, mapper) {
    /**
     * Uses the same CASE filter as GetAllCollectionsQuery, so the count matches the rows that
     * query pages through.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1458236315, """
    |SELECT COUNT(*) FROM collection
    |WHERE
    |    CASE
    |        WHEN ? THEN participant_count = 1
    |        ELSE 1
    |    END
    """.trimMargin(), 1) {
      bindLong(1, if (privateOnly) 1L else 0L)
    }

    public override fun toString(): String = "Collection.sq:countCollections"
  }

  private inner class CountCommonCollectionsQuery<out T : Any>(
    public val commonUserId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countCommonCollections, mapper) {
    /**
     * Counts joined rows, so a collection matching several participant rows is counted once per
     * row, just as commonCollections lists it.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1329493458, """
    |SELECT COUNT(*) FROM collection
    |INNER JOIN collectionParticipant
    |ON collection.id = collectionParticipant.collection_id AND ? =  collectionParticipant.id
    """.trimMargin(), 1) {
      bindString(1, commonUserId)
    }

    public override fun toString(): String = "Collection.sq:countCommonCollections"
  }
}
