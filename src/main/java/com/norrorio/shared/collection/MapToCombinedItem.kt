/*
 * Adapts the repository's collection-to-combined mapping into a suspending function object, fixing
 * the database and both limits so each Collection can be mapped alone.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase

internal class MapToCombinedItem(
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int,
) : suspend (Collection) -> CombinedCollectionItem {
    override suspend fun invoke(collection: Collection): CombinedCollectionItem =
        repository.mapCollectionToCombined(database, collection, mediaLimit, participantLimit)
}
