/*
 * Lists the states a collection media upload can be in: in progress, finished or failed.
 */
package com.norrorio.shared.collection;

public enum CollectionMediaUploadStatus {
    UPLOADING,
    UPLOADED,
    FAILED,
}
