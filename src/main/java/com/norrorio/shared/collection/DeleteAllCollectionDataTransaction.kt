package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction to delete all collection-related data from the database.
 * This includes collections, media, participants, and comments.
 *
 * @property database The shared database instance.
 */
class DeleteAllCollectionDataTransaction(private val database: SharedDatabase) :
    (TransactionWithoutReturn) -> Unit {

    /**
     * Deletes all collections, media, participants, and comments from the database.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        with(database) {
            // No filter is applied: every row of these four tables is removed. Inside a
            // transaction, readers never see some tables cleared and others not.
            collectionQueries.deleteAllCollections()
            collectionMediaQueries.deleteAllCollectionMedia()
            collectionParticipantQueries.deleteAllCollectionParticipants()
            commentQueries.deleteAllComments()
        }
    }
}
