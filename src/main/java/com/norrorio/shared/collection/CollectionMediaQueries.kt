/*
 * Declares the SQL operations on stored collection media rows. Every row-returning read comes in
 * two forms. One is generic, and its mapper receives all 21 column values (the nullable ones as
 * String? or Long?) and builds any non-null type T. The other returns CollectionMedia directly.
 * Listing reads are keyed by collection_id and paged by limit and offset, while single-row lookups
 * need both the row id and collection_id. Writes change one row, the rows of one collection, or
 * the whole table.
 */
package com.norrorio.shared.collection

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Reads return SqlDelight Query objects that run only when executed; writes go through Transacter,
 * so several calls can share one transaction.
 */
public interface CollectionMediaQueries : Transacter {
  /**
   * limit caps the number of rows returned and offset skips rows before them; with limit 60 and
   * offset 120, the query reads the third page of 60.
   */
  public fun <T : Any> getCollectionMedia(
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
  ): Query<T>

  /**
   * Returns the same rows as the mapper form, built as CollectionMedia.
   */
  public fun getCollectionMedia(collection_id: String, limit: Long, offset: Long): Query<CollectionMedia>

  /**
   * Takes the same arguments and mapper shape as getCollectionMedia, so a caller can switch
   * between the two by changing only the method name.
   */
  public fun <T : Any> getCollectionMediaSortByTakenAt(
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
  ): Query<T>

  public fun getCollectionMediaSortByTakenAt(collection_id: String, limit: Long, offset: Long): Query<CollectionMedia>

  /**
   * Has no limit or offset, so the caller cannot page this query.
   */
  public fun getCollectionMediaIds(collection_id: String): Query<String>

  public fun getCollectionMediaIdsSortByTakenAt(collection_id: String): Query<String>

  /**
   * The Query yields a single count, which executeAsOne reads.
   */
  public fun countCollectionMedia(collection_id: String): Query<Long>

  /**
   * Looks a row up by media_id rather than by the row id that getOneCollectionMedia uses.
   */
  public fun getCollectionMediaReference(media_id: String): Query<String>

  public fun <T : Any> getOneCollectionMedia(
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
  ): Query<T>

  public fun getOneCollectionMedia(id: String, collection_id: String): Query<CollectionMedia>

  /**
   * Keyed by media_id and collection_id, the same pair deletePlaceHolderMedia takes, so a caller
   * can test for a placeholder and then remove it.
   */
  public fun doesPlaceHolderMediaExist(media_id: String, collection_id: String): Query<Boolean>

  /**
   * Has no limit or offset, so all matching rows of the collection come back at once.
   */
  public fun <T : Any> getFailedCollectionMedia(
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
  ): Query<T>

  public fun getFailedCollectionMedia(collection_id: String): Query<CollectionMedia>

  /**
   * Takes only the row id, with no collection_id.
   */
  public fun isMediaNewMedia(id: String): Query<Boolean>

  /**
   * Takes a whole CollectionMedia, flags included, unlike updateCollectionMedia.
   */
  public fun insertCollectionMedia(collectionMedia: CollectionMedia): Unit

  /**
   * Empties the table across every collection.
   */
  public fun deleteAllCollectionMedia(): Unit

  /**
   * Removes one row by its id within collection_id.
   */
  public fun deleteCollectionMedia(collectionMedia_id: String, collection_id: String): Unit

  /**
   * Matches on media_id, like doesPlaceHolderMediaExist, not on the row id.
   */
  public fun deletePlaceHolderMedia(media_id: String, collection_id: String): Unit

  /**
   * Removes every row with this collection_id.
   */
  public fun deleteMediasOfCollection(collection_id: String): Unit

  /**
   * One call rewrites every column but the flags, so callers pass current values for fields they
   * keep.
   */
  public fun updateCollectionMedia(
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
    id: String
  ): Unit

  /**
   * Takes only the new status plus the row's id and collectionId, so callers need not pass every
   * other column as updateCollectionMedia requires.
   */
  public fun updateCollectionMediaUploadStatus(
    uploadStatus: Long,
    id: String,
    collectionId: String
  ): Unit

  /**
   * Targets one row id, while clearNewCollectionMedias does the same for a whole collection.
   */
  public fun clearNewMedia(id: String): Unit

  public fun clearNewCollectionMedias(collection_id: String): Unit
}
