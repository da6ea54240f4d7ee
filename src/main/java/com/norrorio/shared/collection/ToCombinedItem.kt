/*
 * Passes its arguments by name to mapCollectionToCombined on the same repository and returns
 * whatever that call produces.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase

internal suspend fun PagingCollectionRepositoryReal.toCombinedItem(
    database: SharedDatabase,
    mediaLimit: Int,
    participantLimit: Int,
    collection: Collection,
) = mapCollectionToCombined(
    database = database,
    collection = collection,
    mediaLimit = mediaLimit,
    participantLimit = participantLimit,
)
