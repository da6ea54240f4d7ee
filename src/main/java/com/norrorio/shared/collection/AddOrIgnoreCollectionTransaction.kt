package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

/**
 * Transaction for adding or ignoring a collection in the local database.
 *
 * This transaction inserts a collection into the database.
 * If a collection title is missing, a title is built from its participants.
 *
 * @property collection The [Collection] object to insert or ignore.
 * @property repository The repository containing business logic.
 * @property database The shared database instance.
 * @property userId The ID of the current user.
 * @property userName The name of the current user.
 */
internal class AddOrIgnoreCollectionTransaction(
    private val collection: Collection,
    private val repository: CollectionRepositoryReal,
    private val database: SharedDatabase,
    private val userId: String,
    private val userName: String
) : (TransactionWithoutReturn) -> Unit {

    /**
     * Inserts a collection into the database.
     *
     * If the collection has no title, it calculates and assigns the participant title.
     * Otherwise, it sets `title_set`.
     *
     * @param transaction The transaction object for atomic execution.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        // Null and whitespace-only titles both count as missing.
        val collectionWithTitle: Collection = if (collection.title.isNullOrBlank()) {
            // The participants title is built from participant rows already in this database.
            collection.copy(
                title = repository.getCollectionTitleWithParticipants(
                    collection.id,
                    database.collectionParticipantQueries,
                    userId,
                    userName
                )
            )
        } else {
            // title_set is forced to true only for titled collections. Untitled ones keep
            // their incoming value.
            collection.copy(title_set = true)
        }

        // Whether an existing id is ignored or replaced is decided by insertCollection. This
        // method does no existence check.
        database.collectionQueries.insertCollection(collectionWithTitle)
    }
}
