package com.norrorio.shared.comments

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Comments hang off a media reference, and there are bulk deletes per reference and per collection.
 */
public interface CommentQueries : Transacter {
  public fun getComment(id: String): Query<Comment>

  public fun getReferenceComments(reference: String): Query<Comment>

  public fun countComments(reference: String): Query<Long>

  public fun hasMediaNewComment(reference: String): Query<Boolean>

  public fun deleteAllComments(): Unit

  public fun deleteCommentsOfCollection(collection_id: String): Unit

  public fun deleteReferenceComments(reference: String): Unit

  public fun insertComment(comment: Comment): Unit

  /**
   * message comes before id.
   */
  public fun updateComment(message: String, id: String): Unit

  public fun deleteComment(id: String): Unit

  public fun clearNewMediaComments(reference: String): Unit
}
