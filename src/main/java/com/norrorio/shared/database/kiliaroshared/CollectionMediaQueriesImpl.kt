/*
 * Reads and writes the collectionMedia table through a SqlDriver, handing results back as
 * SQLDelight Query objects. Each read method wraps its arguments in a private Query subclass whose
 * execute() runs fixed SQL and whose mapper turns each cursor row into a value or a
 * CollectionMedia. Each Query is tied to one of the copy-on-write lists declared at the top of the
 * class. Every write method runs its statement and then calls notifyQueries with the same set of
 * lists, so queries with listeners re-run after any change. The typed read overloads take a
 * 21-argument mapper, and the plain overloads pass one that builds CollectionMedia in the same
 * column order.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionMediaQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Holds the shared database object so the write methods can reach query lists owned by other query
 * classes, such as commentQueries.hasCollectionNewComment, when they notify. The driver both runs
 * the statements and backs the transaction support inherited from TransacterImpl.
 */
internal class CollectionMediaQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CollectionMediaQueries {
  /**
   * Each of these lists holds the live Query objects of one statement. A Query passes its list to
   * the Query base constructor and joins it when it gains its first listener, and notifyQueries
   * reads the lists to tell those listeners to re-run. Copy-on-write lets notification iterate
   * while queries join or leave a list.
   */
  internal val getCollectionMedia: MutableList<Query<*>> = copyOnWriteList()

  internal val getCollectionMediaSortByTakenAt: MutableList<Query<*>> = copyOnWriteList()

  internal val getCollectionMediaIds: MutableList<Query<*>> = copyOnWriteList()

  internal val getCollectionMediaIdsSortByTakenAt: MutableList<Query<*>> = copyOnWriteList()

  internal val countCollectionMedia: MutableList<Query<*>> = copyOnWriteList()

  internal val getCollectionMediaReference: MutableList<Query<*>> = copyOnWriteList()

  internal val doesCollectionMediaExist: MutableList<Query<*>> = copyOnWriteList()

  internal val getOneCollectionMedia: MutableList<Query<*>> = copyOnWriteList()

  internal val doesPlaceHolderMediaExist: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every write method includes this list, so failed-upload results refresh after an uploadStatus
   * change as well as after inserts and deletes.
   */
  internal val getFailedCollectionMedia: MutableList<Query<*>> = copyOnWriteList()

  internal val isMediaNewMedia: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The cursor indices follow the column order of SELECT * on collectionMedia. Columns 7, 8, 16
   * and 17 are passed through as nullable. Every other column is forced non-null with !!, so a
   * NULL there throws when the row is mapped.
   */
  override fun <T : Any> getCollectionMedia(
    collection_id: String,
    limit: Long,
    offset: Long,
    mapper: (
      id: String,
      added_at: String,
      added_by: String,
      collection_id: String,
      content_type: String,
      creation_reference: String,
      download_url: String,
      guessed_taken_at: String?,
      md5sum: String?,
      media_id: String,
      reference: String,
      resx: Long,
      resy: Long,
      size: Long,
      thumbnail_url: String,
      user_id: String,
      video_duration_seconds: Long?,
      video_playback_url: String?,
      uploadStatus: Long,
      isNew: Boolean,
      isPlaceHolder: Boolean
    ) -> T
  ): Query<T> = GetCollectionMediaQuery(collection_id, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18)!!,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L
    )
  }

  /**
   * Passes a mapper that builds CollectionMedia from the 21 columns in cursor order. The row's
   * collection id arrives as collection_id_ because collection_id is already the method parameter;
   * the object gets the value read from the row, not the argument.
   */
  override fun getCollectionMedia(collection_id: String, limit: Long, offset: Long):
      Query<CollectionMedia> = getCollectionMedia(collection_id, limit, offset) { id,
      added_at, added_by, collection_id_, content_type, creation_reference, download_url,
      guessed_taken_at, md5sum, media_id, reference, resx, resy, size, thumbnail_url, user_id,
      video_duration_seconds, video_playback_url, uploadStatus, isNew, isPlaceHolder ->
    CollectionMedia(
      id,
      added_at,
      added_by,
      collection_id_,
      content_type,
      creation_reference,
      download_url,
      guessed_taken_at,
      md5sum,
      media_id,
      reference,
      resx,
      resy,
      size,
      thumbnail_url,
      user_id,
      video_duration_seconds,
      video_playback_url,
      uploadStatus,
      isNew,
      isPlaceHolder
    )
  }

  /**
   * Uses the same column mapping as getCollectionMedia, including which of the 21 columns may be
   * null; only the ORDER BY in GetCollectionMediaSortByTakenAtQuery differs. A change to the
   * table's columns must be made in every copy of this mapping, or the cursor indices drift out of
   * step.
   */
  override fun <T : Any> getCollectionMediaSortByTakenAt(
    collection_id: String,
    limit: Long,
    offset: Long,
    mapper: (
      id: String,
      added_at: String,
      added_by: String,
      collection_id: String,
      content_type: String,
      creation_reference: String,
      download_url: String,
      guessed_taken_at: String?,
      md5sum: String?,
      media_id: String,
      reference: String,
      resx: Long,
      resy: Long,
      size: Long,
      thumbnail_url: String,
      user_id: String,
      video_duration_seconds: Long?,
      video_playback_url: String?,
      uploadStatus: Long,
      isNew: Boolean,
      isPlaceHolder: Boolean
    ) -> T
  ): Query<T> = GetCollectionMediaSortByTakenAtQuery(collection_id, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18)!!,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L
    )
  }

  /**
   * Builds CollectionMedia exactly as the plain getCollectionMedia overload does, but on top of
   * the taken-at ordering.
   */
  override fun getCollectionMediaSortByTakenAt(
    collection_id: String,
    limit: Long,
    offset: Long
  ): Query<CollectionMedia> = getCollectionMediaSortByTakenAt(collection_id, limit, offset) {
      // Here id needs no rename, because the method itself has no id parameter, unlike
      // getOneCollectionMedia.
      id, added_at, added_by, collection_id_, content_type, creation_reference,
      download_url, guessed_taken_at, md5sum, media_id, reference, resx, resy, size, thumbnail_url,
      user_id, video_duration_seconds, video_playback_url, uploadStatus, isNew, isPlaceHolder ->
    CollectionMedia(
      id,
      added_at,
      added_by,
      collection_id_,
      content_type,
      creation_reference,
      download_url,
      guessed_taken_at,
      md5sum,
      media_id,
      reference,
      resx,
      resy,
      size,
      thumbnail_url,
      user_id,
      video_duration_seconds,
      video_playback_url,
      uploadStatus,
      isNew,
      isPlaceHolder
    )
  }

  /**
   * Returns only the id column, in the same added_at then id order as getCollectionMedia but with
   * no LIMIT or OFFSET, so it lists every row of the collection. Ids and pages therefore line up:
   * the 41st id is the first row of the page read with offset 40.
   */
  override fun getCollectionMediaIds(collection_id: String): Query<String> =
      GetCollectionMediaIdsQuery(collection_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Gives the id list that lines up with getCollectionMediaSortByTakenAt pages, the way
   * getCollectionMediaIds lines up with getCollectionMedia.
   */
  override fun getCollectionMediaIdsSortByTakenAt(collection_id: String): Query<String> =
      GetCollectionMediaIdsSortByTakenAtQuery(collection_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * COUNT(*) yields exactly one row even for an empty or unknown collection, so the !! never sees
   * null and the result is 0 in that case.
   */
  override fun countCollectionMedia(collection_id: String): Query<Long> =
      CountCollectionMediaQuery(collection_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The argument named media_id is bound to the id column in GetCollectionMediaReferenceQuery, not
   * to the media_id column, so callers must pass a row id. No matching row gives an empty result,
   * and a NULL reference value would throw at the !!.
   */
  override fun getCollectionMediaReference(media_id: String): Query<String> =
      GetCollectionMediaReferenceQuery(media_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Matches both id and collection_id, so the same id filed under another collection gives no row.
   * The cursor mapping is identical to getCollectionMedia.
   */
  override fun <T : Any> getOneCollectionMedia(
    id: String,
    collection_id: String,
    mapper: (
      id: String,
      added_at: String,
      added_by: String,
      collection_id: String,
      content_type: String,
      creation_reference: String,
      download_url: String,
      guessed_taken_at: String?,
      md5sum: String?,
      media_id: String,
      reference: String,
      resx: Long,
      resy: Long,
      size: Long,
      thumbnail_url: String,
      user_id: String,
      video_duration_seconds: Long?,
      video_playback_url: String?,
      uploadStatus: Long,
      isNew: Boolean,
      isPlaceHolder: Boolean
    ) -> T
  ): Query<T> = GetOneCollectionMediaQuery(id, collection_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18)!!,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L
    )
  }

  /**
   * The row id arrives as id_ because id is the method's own parameter; the object gets the value
   * read from the row.
   */
  override fun getOneCollectionMedia(id: String, collection_id: String): Query<CollectionMedia>
      = getOneCollectionMedia(id, collection_id) { id_, added_at, added_by, collection_id_,
      content_type, creation_reference, download_url, guessed_taken_at, md5sum, media_id, reference,
      resx, resy, size, thumbnail_url, user_id, video_duration_seconds, video_playback_url,
      uploadStatus, isNew, isPlaceHolder ->
    CollectionMedia(
      id_,
      added_at,
      added_by,
      collection_id_,
      content_type,
      creation_reference,
      download_url,
      guessed_taken_at,
      md5sum,
      media_id,
      reference,
      resx,
      resy,
      size,
      thumbnail_url,
      user_id,
      video_duration_seconds,
      video_playback_url,
      uploadStatus,
      isNew,
      isPlaceHolder
    )
  }

  /**
   * Gives true when a placeholder row with this media_id exists in the collection.
   */
  override fun doesPlaceHolderMediaExist(media_id: String, collection_id: String): Query<Boolean> =
      DoesPlaceHolderMediaExistQuery(media_id, collection_id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Selects the rows of one collection whose uploadStatus equals 2. There is no ORDER BY, so the
   * row order is whatever SQLite returns. updateCollectionMediaUploadStatus and
   * updateCollectionMedia are the writes that move a row into or out of this result.
   */
  override fun <T : Any> getFailedCollectionMedia(
    collection_id: String,
    mapper: (
      id: String,
      added_at: String,
      added_by: String,
      collection_id: String,
      content_type: String,
      creation_reference: String,
      download_url: String,
      guessed_taken_at: String?,
      md5sum: String?,
      media_id: String,
      reference: String,
      resx: Long,
      resy: Long,
      size: Long,
      thumbnail_url: String,
      user_id: String,
      video_duration_seconds: Long?,
      video_playback_url: String?,
      uploadStatus: Long,
      isNew: Boolean,
      isPlaceHolder: Boolean
    ) -> T
  ): Query<T> = GetFailedCollectionMediaQuery(collection_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18)!!,
      cursor.getLong(19)!! == 1L,
      cursor.getLong(20)!! == 1L
    )
  }

  /**
   * Builds CollectionMedia from the failed rows with the same mapping as the other plain
   * overloads.
   */
  override fun getFailedCollectionMedia(collection_id: String): Query<CollectionMedia> =
      getFailedCollectionMedia(collection_id) { id, added_at, added_by, collection_id_,
      content_type, creation_reference, download_url, guessed_taken_at, md5sum, media_id, reference,
      resx, resy, size, thumbnail_url, user_id, video_duration_seconds, video_playback_url,
      uploadStatus, isNew, isPlaceHolder ->
    CollectionMedia(
      id,
      added_at,
      added_by,
      collection_id_,
      content_type,
      creation_reference,
      download_url,
      guessed_taken_at,
      md5sum,
      media_id,
      reference,
      resx,
      resy,
      size,
      thumbnail_url,
      user_id,
      video_duration_seconds,
      video_playback_url,
      uploadStatus,
      isNew,
      isPlaceHolder
    )
  }

  /**
   * EXISTS returns a single 0 or 1 row, so the mapper gives false both for a row whose isNew is 0
   * and for an id with no row at all. clearNewMedia and clearNewCollectionMedias are the writes
   * that turn true into false.
   */
  override fun isMediaNewMedia(id: String): Query<Boolean> = IsMediaNewMediaQuery(id) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Writes a whole CollectionMedia in one statement. Because VALUES has no column list, the 21
   * placeholders must follow the table's column order, which is also the order the readers' cursor
   * indices assume.
   */
  override fun insertCollectionMedia(collectionMedia: CollectionMedia) {
    // INSERT OR IGNORE skips, without raising, a row that would break a table constraint, so
    // re-inserting an existing row keeps the stored values; updateCollectionMedia is the way to
    // change them. The number is the statement identifier the driver uses to cache the prepared
    // statement, and the same number goes to notifyQueries.
    driver.execute(-794034556, """
        |INSERT OR IGNORE INTO collectionMedia
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 21) {
          // Bind indices start at 1, so each one is the reader's cursor index plus one; for
          // example, id is bound at 1 and read at 0.
          bindString(1, collectionMedia.id)
          bindString(2, collectionMedia.added_at)
          bindString(3, collectionMedia.added_by)
          bindString(4, collectionMedia.collection_id)
          bindString(5, collectionMedia.content_type)
          bindString(6, collectionMedia.creation_reference)
          bindString(7, collectionMedia.download_url)
          // guessed_taken_at and md5sum may be null; bindString then stores NULL, matching the
          // nullable reads at cursor indices 7 and 8.
          bindString(8, collectionMedia.guessed_taken_at)
          bindString(9, collectionMedia.md5sum)
          bindString(10, collectionMedia.media_id)
          bindString(11, collectionMedia.reference)
          bindLong(12, collectionMedia.resx)
          bindLong(13, collectionMedia.resy)
          bindLong(14, collectionMedia.size)
          bindString(15, collectionMedia.thumbnail_url)
          bindString(16, collectionMedia.user_id)
          // video_duration_seconds and video_playback_url may be null, matching the nullable reads
          // at cursor indices 16 and 17.
          bindLong(17, collectionMedia.video_duration_seconds)
          bindString(18, collectionMedia.video_playback_url)
          bindLong(19, collectionMedia.uploadStatus)
          // Booleans are stored as 1 or 0, and the readers turn only 1 back into true, so any
          // other stored value reads as false.
          bindLong(20, if (collectionMedia.isNew) 1L else 0L)
          bindLong(21, if (collectionMedia.isPlaceHolder) 1L else 0L)
        }
    // Runs after the statement, even when OR IGNORE skipped the row. Inside a transaction the
    // library holds the notification until commit. The twelve lists are joined with + into one
    // list, and the comment query hasCollectionNewComment is among them, so a media change also
    // refreshes that comment query.
    notifyQueries(-794034556) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  override fun deleteAllCollectionMedia() {
    // Removes every row of every collection. The statement has no placeholders, so the parameter
    // count is 0 and no binder is passed.
    driver.execute(875720473, """DELETE FROM collectionMedia""", 0)
    notifyQueries(875720473) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * The argument media_id is bound to the id column, so this removes the row whose id, not whose
   * media_id, equals it, and only within the given collection. No match deletes nothing, but the
   * queries are still notified.
   */
  override fun deleteCollectionMedia(media_id: String, collection_id: String) {
    driver.execute(924694866, """
        |DELETE FROM collectionMedia
        |WHERE id = ?
        |AND  collection_id = ?
        """.trimMargin(), 2) {
          bindString(1, media_id)
          bindString(2, collection_id)
        }
    notifyQueries(924694866) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Matches the media_id column together with isPlaceHolder = 1, so a non-placeholder row with the
   * same media_id in that collection stays. doesPlaceHolderMediaExist tests the same condition, so
   * after this call it reads false for these arguments.
   */
  override fun deletePlaceHolderMedia(media_id: String, collection_id: String) {
    driver.execute(714623525, """
        |DELETE FROM collectionMedia
        |WHERE isPlaceHolder = 1
        |AND media_id = ? AND collection_id = ?
        """.trimMargin(), 2) {
          bindString(1, media_id)
          bindString(2, collection_id)
        }
    notifyQueries(714623525) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Removes all rows whose collection_id equals the argument; deleteAllCollectionMedia is the
   * variant with no filter.
   */
  override fun deleteMediasOfCollection(collection_id: String) {
    driver.execute(2112732568, """
        |DELETE FROM collectionMedia
        |WHERE collection_id = ?
        """.trimMargin(), 1) {
          bindString(1, collection_id)
        }
    notifyQueries(2112732568) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Rewrites every data column of the row whose id matches, but leaves isNew and isPlaceHolder as
   * they are. The filter uses id alone, so passing a different collectionId moves the row into
   * that collection.
   */
  override fun updateCollectionMedia(
    addedAt: String,
    addedBy: String,
    collectionId: String,
    contentType: String,
    creationReference: String,
    downloadUrl: String,
    guessedTakenAt: String?,
    md5sum: String?,
    mediaId: String,
    reference: String,
    resx: Long,
    resy: Long,
    size: Long,
    thumbnailUrl: String,
    userId: String,
    videoDurationSeconds: Long?,
    videoPlaybackUrl: String?,
    uploadStatus: Long,
    id: String
  ) {
    // Nineteen placeholders: the first 18 are SET values in the order the columns are listed, and
    // the last is the id in WHERE.
    driver.execute(-2120243596, """
        |UPDATE collectionMedia
        |SET added_at = ?,
        |    added_by = ?,
        |    collection_id = ?,
        |    content_type = ?,
        |    creation_reference = ?,
        |    download_url = ?,
        |    guessed_taken_at = ?,
        |    md5sum = ?,
        |    media_id = ?,
        |    reference = ?,
        |    resx = ?,
        |    resy = ?,
        |    size = ?,
        |    thumbnail_url = ?,
        |    user_id = ?,
        |    video_duration_seconds = ?,
        |    video_playback_url = ?,
        |    uploadStatus = ?
        |WHERE id = ?
        """.trimMargin(), 19) {
          bindString(1, addedAt)
          bindString(2, addedBy)
          bindString(3, collectionId)
          bindString(4, contentType)
          bindString(5, creationReference)
          bindString(6, downloadUrl)
          bindString(7, guessedTakenAt)
          bindString(8, md5sum)
          bindString(9, mediaId)
          bindString(10, reference)
          bindLong(11, resx)
          bindLong(12, resy)
          bindLong(13, size)
          bindString(14, thumbnailUrl)
          bindString(15, userId)
          bindLong(16, videoDurationSeconds)
          bindString(17, videoPlaybackUrl)
          bindLong(18, uploadStatus)
          // id is the last parameter and is bound last, at index 19, to match the WHERE clause.
          bindString(19, id)
        }
    notifyQueries(-2120243596) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Changes only uploadStatus, for the row matching both id and collection_id. Writing 2 puts the
   * row into getFailedCollectionMedia results, and any other value takes it out.
   */
  override fun updateCollectionMediaUploadStatus(
    uploadStatus: Long,
    id: String,
    collection_id: String
  ) {
    driver.execute(-1176800793, """
        |UPDATE collectionMedia
        |SET uploadStatus = ?
        |WHERE id = ? AND collection_id = ?
        """.trimMargin(), 3) {
          bindLong(1, uploadStatus)
          bindString(2, id)
          bindString(3, collection_id)
        }
    notifyQueries(-1176800793) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * The isNew = 1 condition leaves rows that are already 0 untouched, so a repeated call changes
   * nothing, yet each call still notifies every listed query.
   */
  override fun clearNewMedia(id: String) {
    driver.execute(-1316582104, """
        |UPDATE collectionMedia
        |SET isNew = 0
        |WHERE id = ? AND isNew = 1
        """.trimMargin(), 1) {
          bindString(1, id)
        }
    notifyQueries(-1316582104) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Clears isNew on every row of the collection that still has it set, after which isMediaNewMedia
   * reads false for each of them.
   */
  override fun clearNewCollectionMedias(collection_id: String) {
    driver.execute(1529604489, """
        |UPDATE collectionMedia
        |SET isNew = 0
        |WHERE collection_id = ? AND isNew = 1
        """.trimMargin(), 1) {
          bindString(1, collection_id)
        }
    notifyQueries(1529604489) {
      database.collectionMediaQueries.getCollectionMediaIds +
          database.collectionMediaQueries.getFailedCollectionMedia +
          database.commentQueries.hasCollectionNewComment +
          database.collectionMediaQueries.getCollectionMediaIdsSortByTakenAt +
          database.collectionMediaQueries.doesCollectionMediaExist +
          database.collectionMediaQueries.getCollectionMedia +
          database.collectionMediaQueries.getCollectionMediaReference +
          database.collectionMediaQueries.getOneCollectionMedia +
          database.collectionMediaQueries.isMediaNewMedia +
          database.collectionMediaQueries.doesPlaceHolderMediaExist +
          database.collectionMediaQueries.getCollectionMediaSortByTakenAt +
          database.collectionMediaQueries.countCollectionMedia
    }
  }

  /**
   * Keeps its arguments as fields so that each execute() re-runs the same SQL with them whenever a
   * listener asks for fresh results; different arguments need a new Query object. Passing
   * getCollectionMedia to the base constructor ties this query to the list that the writes notify.
   */
  private inner class GetCollectionMediaQuery<out T : Any>(
    public val collection_id: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionMedia, mapper) {
    /**
     * Orders by newest added_at first and breaks ties by id, so pages read with LIMIT and OFFSET
     * neither overlap nor skip rows when two items share an added_at. For example, limit 20 with
     * offset 40 returns the 41st to 60th rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-662387079, """
    |SELECT * FROM collectionMedia
    |WHERE collection_id = ? ORDER BY added_at DESC, id DESC LIMIT ? OFFSET ?
    """.trimMargin(), 3) {
      bindString(1, collection_id)
      bindLong(2, limit)
      bindLong(3, offset)
    }

    override fun toString(): String = "CollectionMedia.sq:getCollectionMedia"
  }

  private inner class GetCollectionMediaSortByTakenAtQuery<out T : Any>(
    public val collection_id: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionMediaSortByTakenAt, mapper) {
    /**
     * In a DESC ordering SQLite places NULL values last, so items without guessed_taken_at follow
     * all dated ones and are ordered among themselves by id.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1838787852, """
    |SELECT * FROM collectionMedia
    |WHERE collection_id = ? ORDER BY guessed_taken_at DESC, id DESC LIMIT ? OFFSET ?
    """.trimMargin(), 3) {
      bindString(1, collection_id)
      bindLong(2, limit)
      bindLong(3, offset)
    }

    override fun toString(): String = "CollectionMedia.sq:getCollectionMediaSortByTakenAt"
  }

  private inner class GetCollectionMediaIdsQuery<out T : Any>(
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionMediaIds, mapper) {
    /**
     * Uses the same ordering as GetCollectionMediaQuery, without LIMIT or OFFSET.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2093639297, """
    |SELECT id FROM collectionMedia
    |WHERE collection_id = ? ORDER BY added_at DESC, id DESC
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:getCollectionMediaIds"
  }

  private inner class GetCollectionMediaIdsSortByTakenAtQuery<out T : Any>(
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionMediaIdsSortByTakenAt, mapper) {
    /**
     * Uses the same ordering as GetCollectionMediaSortByTakenAtQuery, so undated items again come
     * last.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1186303034, """
    |SELECT id FROM collectionMedia
    |WHERE collection_id = ? ORDER BY guessed_taken_at DESC, id DESC
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:getCollectionMediaIdsSortByTakenAt"
  }

  private inner class CountCollectionMediaQuery<out T : Any>(
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countCollectionMedia, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2034576736, """
    |SELECT COUNT(*) FROM collectionMedia
    |WHERE collection_id = ?
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:countCollectionMedia"
  }

  private inner class GetCollectionMediaReferenceQuery<out T : Any>(
    public val media_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getCollectionMediaReference, mapper) {
    /**
     * The single placeholder is matched against the id column, whatever the field's name says.
     */
    override fun execute(): SqlCursor = driver.executeQuery(8245458, """
    |SELECT reference FROM collectionMedia
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, media_id)
    }

    override fun toString(): String = "CollectionMedia.sq:getCollectionMediaReference"
  }

  private inner class GetOneCollectionMediaQuery<out T : Any>(
    public val id: String,
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getOneCollectionMedia, mapper) {
    /**
     * Both conditions must hold, so a row id alone is not enough to find the row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(28771629, """
    |SELECT * FROM collectionMedia
    |WHERE id = ? AND collection_id = ?
    """.trimMargin(), 2) {
      bindString(1, id)
      bindString(2, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:getOneCollectionMedia"
  }

  private inner class DoesPlaceHolderMediaExistQuery<out T : Any>(
    public val media_id: String,
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(doesPlaceHolderMediaExist, mapper) {
    /**
     * EXISTS stops at the first matching row and always yields one row holding 0 or 1, which the
     * mapper reads at index 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1806776708, """
    |SELECT EXISTS(
    |    SELECT 1 FROM collectionMedia
    |    WHERE isPlaceHolder = 1 AND media_id = ? AND collection_id = ?
    |)
    """.trimMargin(), 2) {
      bindString(1, media_id)
      bindString(2, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:doesPlaceHolderMediaExist"
  }

  private inner class GetFailedCollectionMediaQuery<out T : Any>(
    public val collection_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getFailedCollectionMedia, mapper) {
    /**
     * Filters on uploadStatus = 2 and returns every column, so the shared 21-column mapping
     * applies.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1630351812, """
    |SELECT * FROM collectionMedia
    |WHERE collection_id = ? AND uploadStatus = 2
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }

    override fun toString(): String = "CollectionMedia.sq:getFailedCollectionMedia"
  }

  private inner class IsMediaNewMediaQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isMediaNewMedia, mapper) {
    /**
     * Returns one row of 0 or 1 and never an empty result, so the mapper's !! at index 0 cannot
     * fail.
     */
    override fun execute(): SqlCursor = driver.executeQuery(854396149, """
    |SELECT EXISTS(
    |    SELECT 1 FROM collectionMedia
    |    WHERE id = ? AND isNew = 1
    |)
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "CollectionMedia.sq:isMediaNewMedia"
  }
}
