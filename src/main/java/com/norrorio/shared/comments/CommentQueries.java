package com.norrorio.shared.comments;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

/**
 * Comments hang off a referenceId, and there are bulk deletes per reference and per collection.
 */
public interface CommentQueries extends Transacter {
  public abstract Query<Comment> getComment(String commentId);

  public abstract Query<Comment> getReferenceComments(String referenceId);

  public abstract Query<Long> countComments(String referenceId);

  public abstract Query<String> hasMediaNewComment(String mediaId);

  public abstract void deleteAllComments();

  public abstract void deleteCommentsOfCollection(String collectionIdToDelete);

  public abstract void deleteReferenceComments(String referenceId);

  public abstract void insertComment(Comment item);

  /**
   * commentText comes before id. Both are Strings, so swapping them compiles silently.
   */
  public abstract void updateComment(String commentText, String id);

  public abstract void deleteComment(String id);

  public abstract void clearNewMediaComments(String mediaId);
}
