/*
 * Converts each nullable collection it receives into a combined item and forwards the result to
 * the wrapped collector.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.flow.FlowCollector

class CombinedCollectionCollector(
    private val collector: FlowCollector<CombinedCollectionItem?>,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int
) : FlowCollector<Collection?> {
    /**
     * A null collection is forwarded as null without calling the repository, so every upstream
     * value yields one downstream value.
     */
    override suspend fun emit(value: Collection?) {
        collector.emit(
            value?.let { repository.mapCollectionToCombined(database, it, mediaLimit, participantLimit) }
        )
    }
}
