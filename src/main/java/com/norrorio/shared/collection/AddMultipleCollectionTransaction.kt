package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction for adding multiple collections to the database.
 * It ensures that all collection insertions are atomic.
 *
 * @property collectionList List of collections to insert.
 * @property repository Repository for accessing collection-related data.
 * @property database The shared database instance.
 * @property userId The ID of the current user.
 * @property userName The name of the current user.
 */
class AddMultipleCollectionTransaction(
    private val collectionList: List<Collection>,
    private val repository: CollectionRepositoryReal,
    private val database: SharedDatabase,
    private val userId: String,
    private val userName: String
) : (TransactionWithoutReturn) -> Unit {

    /**
     * Inserts multiple collections into the database.
     * If a collection has no title, its participants title becomes its title before insertion.
     * Otherwise, it sets `title_set`.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // An empty list writes nothing. Inside a SQLDelight transaction, an exception from any
        // insert rolls back the ones already made in this loop.
        collectionList.forEach { collection ->
            val collectionWithTitle : Collection = if (collection.title.isNullOrBlank()){
                // A null or whitespace-only title is replaced by a participants title.
                collection.copy(
                    title = repository.getCollectionTitleWithParticipants(collection.id, database.collectionParticipantQueries, userId, userName)
                )
            }
            else {
                // Only titled collections are stored with title_set set to true. The
                // untitled branch keeps whatever value it had.
                collection.copy(title_set = true)
            }

            // Duplicate ids are handled by insertCollection itself; nothing here checks for an
            // existing row.
            database.collectionQueries.insertCollection(collectionWithTitle)
        }
    }
}
