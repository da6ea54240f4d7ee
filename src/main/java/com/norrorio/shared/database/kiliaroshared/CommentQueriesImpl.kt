/*
 * Runs the SQL for the comment table and tells live comment queries when it changes. Reads build
 * private Query subclasses that bind their argument in execute and map rows by column position.
 * Each mutation runs its statement and then notifies all five listener lists, whatever rows it
 * actually touched. The two boolean flags travel as the integers 0 and 1 in both directions.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.comments.Comment
import com.norrorio.shared.comments.CommentQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * database serves only to reach commentQueries' lists when notifying.
 */
internal class CommentQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CommentQueries {
  /**
   * One list per read; a query joins its list while it has listeners and leaves it when the last
   * one goes.
   */
  internal val getComment: MutableList<Query<*>> = copyOnWriteList()

  internal val getReferenceComments: MutableList<Query<*>> = copyOnWriteList()

  internal val countComments: MutableList<Query<*>> = copyOnWriteList()

  internal val hasMediaNewComment: MutableList<Query<*>> = copyOnWriteList()

  internal val hasCollectionNewComment: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Maps SELECT * by position in the same order that insertComment binds. Id, user, time,
   * reference and message must be present, the public profile id may be null, and the last two
   * columns become isSent and isNew by comparing with 1.
   */
  public override fun getComment(id: String): Query<Comment> = GetCommentQuery(id) { cursor ->
    Comment(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * Same row mapping as getComment, but for every comment on one reference; an unknown reference
   * gives an empty list.
   */
  public override fun getReferenceComments(reference: String): Query<Comment> =
      GetReferenceCommentsQuery(reference) { cursor ->
    Comment(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!! == 1L,
      cursor.getLong(7)!! == 1L
    )
  }

  /**
   * COUNT(*) returns one row even for an unknown reference, so the !! holds and the result is 0.
   */
  public override fun countComments(reference: String): Query<Long> =
      CountCommentsQuery(reference) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * EXISTS yields exactly 1 or 0, so the Boolean is true only when at least one comment on the
   * reference still has isNew = 1.
   */
  public override fun hasMediaNewComment(reference: String): Query<Boolean> =
      HasMediaNewCommentQuery(reference) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  public override fun deleteAllComments(): Unit {
    driver.execute(-1617925651, """
    |DELETE FROM comment
    """.trimMargin(), 0)
    notifyQueries(-1617925651, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  /**
   * Finds the comments through collectionMedia: every comment whose reference appears in that
   * collection's media rows is removed. collectionMedia itself is not changed, so only the comment
   * lists are notified.
   */
  public override fun deleteCommentsOfCollection(collection_id: String): Unit {
    driver.execute(1848128012, """
    |DELETE FROM comment
    |WHERE reference IN (SELECT reference FROM collectionMedia WHERE collection_id = ?)
    """.trimMargin(), 1) {
      bindString(1, collection_id)
    }
    notifyQueries(1848128012, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  public override fun deleteReferenceComments(reference: String): Unit {
    driver.execute(-1181823009, """
    |DELETE FROM comment
    |WHERE reference = ?
    """.trimMargin(), 1) {
      bindString(1, reference)
    }
    notifyQueries(-1181823009, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  /**
   * Binds all eight columns by position with no column list, so the order here must match the
   * table's. INSERT OR IGNORE drops a row that breaks a uniqueness constraint without error and
   * leaves the stored comment as it was.
   */
  public override fun insertComment(comment: Comment): Unit {
    driver.execute(-1036424624, """
    |INSERT OR IGNORE INTO comment
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      bindString(1, comment.id)
      bindString(2, comment.user_id)
      bindString(3, comment.created_at)
      bindString(4, comment.reference)
      bindString(5, comment.message)
      bindString(6, comment.publicprofile_id)
      // Booleans are stored as 1 or 0, matching the == 1L test used when reading.
      bindLong(7, if (comment.isSent) 1L else 0L)
      bindLong(8, if (comment.isNew) 1L else 0L)
    }
    notifyQueries(-1036424624, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  /**
   * Changes only the message; flags and time stay as stored.
   */
  public override fun updateComment(message: String, id: String): Unit {
    driver.execute(1229683425, """
    |UPDATE comment
    |SET message = ?
    |WHERE id = ?
    """.trimMargin(), 2) {
      bindString(1, message)
      bindString(2, id)
    }
    notifyQueries(1229683425, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  public override fun deleteComment(id: String): Unit {
    driver.execute(-1294815026, """
    |DELETE FROM comment
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }
    notifyQueries(-1294815026, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  /**
   * Only rows still flagged new are updated, but listeners are notified even when no row was.
   */
  public override fun clearNewMediaComments(reference: String): Unit {
    driver.execute(296612036, """
    |UPDATE comment
    |SET isNew = 0
    |WHERE reference = ? AND isNew = 1
    """.trimMargin(), 1) {
      bindString(1, reference)
    }
    notifyQueries(296612036, {database.commentQueries.getComment +
        database.commentQueries.getReferenceComments +
        database.commentQueries.countComments +
        database.commentQueries.hasMediaNewComment +
        database.commentQueries.hasCollectionNewComment})
  }

  /**
   * Looks up one comment by id; no match gives an empty result.
   */
  private inner class GetCommentQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getComment, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1837364575, """
    |SELECT * FROM comment
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "Comment.sq:getComment"
  }

  /**
   * Newest first by created_at, which is bound as text and so sorted as text; equal times fall
   * back to id ascending, which keeps the order stable.
   */
  private inner class GetReferenceCommentsQuery<out T : Any>(
    public val reference: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getReferenceComments, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1006574545, """
    |SELECT * FROM comment
    |WHERE reference = ?
    |ORDER BY created_at DESC, id
    """.trimMargin(), 1) {
      bindString(1, reference)
    }

    public override fun toString(): String = "Comment.sq:getReferenceComments"
  }

  private inner class CountCommentsQuery<out T : Any>(
    public val reference: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(countComments, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1469541738, """
    |SELECT COUNT(*) FROM comment
    |WHERE reference = ?
    """.trimMargin(), 1) {
      bindString(1, reference)
    }

    public override fun toString(): String = "Comment.sq:countComments"
  }

  private inner class HasMediaNewCommentQuery<out T : Any>(
    public val reference: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasMediaNewComment, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1582733373, """
    |SELECT EXISTS(
    |    SELECT 1 FROM comment
    |    WHERE reference = ? AND isNew = 1
    |)
    """.trimMargin(), 1) {
      bindString(1, reference)
    }

    public override fun toString(): String = "Comment.sq:hasMediaNewComment"
  }
}
