/*
 * Declares SQL operations on stored collections, each read returned as a SqlDelight Query. Lists
 * are paged by limit and offset. Counts come in an unfiltered form and in one taking privateOnly,
 * which matches the flag of the list queries.
 */
package com.norrorio.shared.collection

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface CollectionQueries : Transacter {
  public fun getCollection(id: String): Query<Collection>

  public fun getCollectionTitleFlag(id: String): Query<Boolean>

  /**
   * privateOnly filters the list, and limit and offset page it. Both list queries take the same
   * arguments.
   */
  public fun getAllCollections(
    privateOnly: Boolean,
    limit: Long,
    offset: Long
  ): Query<Collection>

  public fun getAllCollectionsAlphabetically(
    privateOnly: Boolean,
    limit: Long,
    offset: Long
  ): Query<Collection>

  /**
   * Filters by commonUserId instead of privateOnly. It pairs with countCommonCollections, which
   * takes the same id.
   */
  public fun commonCollections(
    commonUserId: String,
    limit: Long,
    offset: Long
  ): Query<Collection>

  public fun countCollections(): Query<Long>

  /**
   * This overload's privateOnly corresponds to the flag that getAllCollections and
   * getAllCollectionsAlphabetically take.
   */
  public fun countCollections(privateOnly: Boolean): Query<Long>

  public fun countCommonCollections(commonUserId: String): Query<Long>

  public fun isCollectionExists(id: String): Query<Boolean>

  public fun deleteAllCollections(): Unit

  public fun deleteCollection(collectionId: String): Unit

  public fun insertCollection(collection: Collection): Unit

  /**
   * The id comes last, after the new values.
   */
  public fun updateCollection(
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
  ): Unit

  /**
   * Sets only the title and its title_set flag, whereas updateCollection must be given every
   * column.
   */
  public fun updateCollectionTitle(
    title: String?,
    title_set: Boolean,
    collectionId: String
  ): Unit
}
