package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction for adding multiple collection media items to the database.
 * It ensures that all insertions are atomic and placeholders are removed where necessary.
 *
 * @property collectionMediaList List of collection media items to insert.
 * @property database The shared database instance.
 */
class AddMultipleCollectionMediaTransaction(
    private val collectionMediaList: List<CollectionMedia>,
    private val database: SharedDatabase,
) : (TransactionWithoutReturn) -> Unit {

    /**
     * Inserts multiple collection media items into the database.
     * If a placeholder media exists, it is removed before inserting the new media.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Items are handled in list order, and an empty list writes nothing.
        collectionMediaList.forEach { collectionMedia ->
            if (
                database.collectionMediaQueries
                    .doesPlaceHolderMediaExist(
                        collectionMedia.media_id,
                        collectionMedia.collection_id
                    )
                    .executeAsOne()
            ) {
                // A placeholder row for the same media and collection pair is removed first, so
                // the real item replaces it instead of sitting beside it.
                database.collectionMediaQueries.deletePlaceHolderMedia(
                    collectionMedia.media_id,
                    collectionMedia.collection_id
                )
            }

            // The insert runs whether or not a placeholder was found. executeAsOne above throws if
            // its query returns no row.
            database.collectionMediaQueries.insertCollectionMedia(collectionMedia)
        }
    }
}
