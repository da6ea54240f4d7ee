/*
 * Declares the SQLDelight queries over collection participants. Counts and selects return Query
 * objects to execute or observe, while the deletes, the insert and the update return nothing. As a
 * Transacter, it lets several of these calls run in one transaction.
 */
package com.norrorio.shared.collection

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * A participant is addressed by collection_id plus its user id, since the single-row select, update
 * and delete all take both.
 */
public interface CollectionParticipantQueries : Transacter {
  public fun countUserOwnedCollections(id: String): Query<Long>

  public fun countCollectionParticipants(collection_id: String): Query<Long>

  public fun selectCollectionParticipants(
    collection_id: String,
    limit: Long,
    offset: Long
  ): Query<SelectCollectionParticipants>

  public fun selectCollectionParticipant(collection_id: String, id: String): Query<CollectionParticipant>

  public fun deleteAllCollectionParticipants(): Unit

  public fun deleteCollectionParticipants(collection_id: String, id: String): Unit

  public fun deleteParticipantsOfCollection(collection_id: String): Unit

  public fun insertCollectionParticipant(collectionParticipant: CollectionParticipant): Unit

  /**
   * role is the value written; collection_id and id, in that order, pick the row.
   */
  public fun updateCollectionParticipant(
    role: String,
    collection_id: String,
    id: String
  ): Unit
}
