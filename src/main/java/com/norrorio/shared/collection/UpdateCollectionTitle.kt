/*
 * Sets a collection's title inside a transaction by reading the stored row and writing it back
 * with only the title and the named-group flag changed.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

private fun TransactionWithoutReturn.updateCollectionTitle(
    database: SharedDatabase,
    collectionId: String,
    title: String?
) {
    // executeAsOne throws when no collection has this id, so the caller must pass an existing one.
    val collection = database.collectionQueries.getCollection(collectionId).executeAsOne()
    // Every other column is copied from the row just read. For example, a title of "  " is stored
    // as-is but sets the flag to false.
    database.collectionQueries.updateCollection(
        collection.created_at,
        collection.creator_id,
        collection.key,
        collection.last_activity_at,
        collection.link,
        collection.media_count,
        collection.participant_count,
        collection.participant_writable,
        collection.privacy_mode,
        title,
        collection.unknown_member_ids,
        // a collection with a non-blank title is treated as a named group
        !title.isNullOrBlank(),
        collectionId,
    )
}
