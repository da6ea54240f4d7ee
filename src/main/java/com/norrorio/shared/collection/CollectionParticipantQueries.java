package com.norrorio.shared.collection;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

/**
 * A participant is addressed by collectionId plus userId, since the single-row select, update and
 * delete all take both.
 */
public interface CollectionParticipantQueries extends Transacter {
  public abstract Query<Long> countUserOwnedCollections(String ownerId);

  public abstract Query<Long> countCollectionParticipants(String userId);

  public abstract Query<CollectionParticipant> selectCollectionParticipants(String collectionId, long limit,
      long offset);

  public abstract Query<CollectionParticipant> selectCollectionParticipant(String collectionId,
      String userId);

  public abstract void deleteAllCollectionParticipants();

  public abstract void deleteCollectionParticipants(String collectionId, String userId);

  /**
   * Removes all participants of one collection, unlike deleteCollectionParticipants, which targets
   * one user.
   */
  public abstract void deleteParticipantsOfCollection(String collectionIdToDelete);

  public abstract void insertCollectionParticipant(CollectionParticipant item);

  public abstract void updateCollectionParticipant(String collectionId, String userId, String role);
}
