/*
 * Writes a collection back to the database inside a transaction, filling in a display title built
 * from its participants when the stored title is null or blank. The generated title comes from the
 * repository helper, which is given the participant queries, the user id and the user name. All
 * other columns are copied from the passed collection object rather than read again from the
 * database.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.TransactionWithoutReturn

private fun TransactionWithoutReturn.updateCollectionTitleWithParticipants(
    repository: CollectionRepositoryReal,
    collection: com.norrorio.shared.collection.Collection,
    database: SharedDatabase,
    userId: String,
    userName: String
) {
    // A non-blank title is kept unchanged, so the helper only runs for untitled collections.
    val updatedTitle = if (collection.title.isNullOrBlank()) {
        repository.getCollectionTitleWithParticipants(
            collection.id,
            database.collectionParticipantQueries,
            userId,
            userName,
        )
    } else {
        collection.title
    }

    with(database.collectionQueries) {
        // The flag comes from the original title, so an untitled collection keeps the flag false
        // even though it now stores the generated title. For example, a null title gives a
        // generated title with the flag false.
        updateCollection(
            collection.created_at,
            collection.creator_id,
            collection.key,
            collection.last_activity_at,
            collection.link,
            collection.media_count,
            collection.participant_count,
            collection.participant_writable,
            collection.privacy_mode,
            updatedTitle,
            collection.unknown_member_ids,
            // based on the stored title, not the generated participant title
            !collection.title.isNullOrBlank(),
            collection.id
        )
    }
}
