package com.norrorio.shared.collection;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

public interface CollectionQueries extends Transacter {
  public abstract Query<Collection> getCollection(String id);

  public abstract Query<String> getCollectionTitleFlag(String id);

  /**
   * archived filters the list, and limit and offset page it. Both list queries take the same
   * arguments.
   */
  public abstract Query<Collection> getAllCollections(boolean archived, long limit, long offset);

  public abstract Query<Collection> getAllCollectionsAlphabetically(boolean archived, long limit,
      long offset);

  public abstract Query<Collection> commonCollections(String ownerId, long limit, long offset);

  public abstract Query<Long> countCollections();

  public abstract Query<Long> countCommonCollections(String userId);

  public abstract Query<String> isCollectionExists(String id);

  public abstract void deleteAllCollections();

  public abstract void deleteCollection(String collectionId);

  public abstract void insertCollection(Collection item);

  /**
   * id comes last, after the new values. Most parameters are Strings, so a misordered argument
   * still compiles.
   */
  public abstract void updateCollection(String ownerId, String title,
      String ownerNickName, String ownerAvatarUrl, String ownerKey, long createdAt, long updatedAt,
      boolean archived, String coverMediaUrl, String coverThumbnailUrl, long mediaCount,
      boolean isRead, String id);

  public abstract void updateCollectionTitle(String title, boolean titleFlag, String id);
}
