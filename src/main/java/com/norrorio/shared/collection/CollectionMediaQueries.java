package com.norrorio.shared.collection;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

/**
 * Reads return SqlDelight Query objects that run only when executed; writes go through Transacter,
 * so several calls can share one transaction.
 */
public interface CollectionMediaQueries extends Transacter {
  public abstract Query<String> getCollectionMediaIds(String collectionId);

  public abstract Query<CollectionMedia> getCollectionMediaReference(String id);

  public abstract Query<String> isMediaNewMedia(String id);

  public abstract Query<CollectionMedia> getOneCollectionMedia(String collectionId, String id);

  public abstract Query<CollectionMedia> getCollectionMediaSortByTakenAt(String collectionId,
      long limit, long offset);

  public abstract Query<String> getCollectionMediaIdsSortByTakenAt(String collectionId);

  public abstract Query<CollectionMedia> getCollectionMedia(String collectionId, long limit,
      long offset);

  public abstract Query<CollectionMedia> getFailedCollectionMedia(String collectionId);

  /**
   * Existence checks return Query<String>, so presence is read from whether a row comes back, not
   * from a boolean.
   */
  public abstract Query<String> doesPlaceHolderMediaExist(String collectionId, String id);

  public abstract Query<Long> countCollectionMedia(String collectionId);

  public abstract void deleteAllCollectionMedia();

  public abstract void deleteCollectionMedia(String collectionId, String id);

  public abstract void deleteMediasOfCollection(String collectionIdToDelete);

  public abstract void deletePlaceHolderMedia(String collectionIdToDelete, String id);

  public abstract void insertCollectionMedia(CollectionMedia item);

  /**
   * One call rewrites every column, so callers must pass current values for fields they keep.
   * remotePath is the only nullable number here.
   */
  public abstract void updateCollectionMedia(String id, String collectionId, String ownerId,
      String ownerNickName, String ownerAvatarUrl, String type, String title, String path, String remoteId,
      String takenAtText, long width, long height, long takenAt, String uploadStatus, String localPath,
      Long remotePath, String downloadedStatus, long createdAt, String ownerKey);

  public abstract void updateCollectionMediaUploadStatus(long createdAt, String id,
      String collectionId);

  public abstract void clearNewCollectionMedias(String collectionId);

  public abstract void clearNewMedia(String newMediaForPushNotification);
}
