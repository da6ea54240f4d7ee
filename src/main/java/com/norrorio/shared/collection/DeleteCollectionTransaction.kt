package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction for deleting a collection and all its associated data.
 * It ensures that comments, media, participants, and the collection itself
 * are deleted atomically.
 *
 * @property database The shared database instance.
 * @property collectionId The ID of the collection to be deleted.
 */
class DeleteCollectionTransaction(
    private val database: SharedDatabase,
    private val collectionId: String
) : (TransactionWithoutReturn) -> Unit {

    /**
     * Deletes the collection and its associated data from the database.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        with(database) {
            // Comments, media and participants go before the collection row. An id with no rows
            // simply deletes nothing.
            commentQueries.deleteCommentsOfCollection(collectionId)
            collectionMediaQueries.deleteMediasOfCollection(collectionId)
            collectionParticipantQueries.deleteParticipantsOfCollection(collectionId)
            collectionQueries.deleteCollection(collectionId)
        }
    }
}
