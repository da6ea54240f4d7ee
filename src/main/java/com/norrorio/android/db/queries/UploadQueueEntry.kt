/*
 * Holds one media item's failure count and its newest failure message.
 */
package com.norrorio.android.db.queries

data class UploadQueueEntry(val mediaStoreId: Long, val failures: Int, val lastMessage: String?)
