/*
 * Adapts a collector of paged combined items into one that takes pages of raw collections,
 * forwarding each page with every collection converted through the repository's mapping.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData
import androidx.paging.map
import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.flow.FlowCollector

class AllCommonCombinedPagingCollector(
    private val collector: FlowCollector<PagingData<CombinedCollectionItem>>,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int
) : FlowCollector<PagingData<Collection>> {
    /**
     * PagingData.map only wraps the page, so the conversion runs per item as the paging library
     * processes it.
     */
    override suspend fun emit(value: PagingData<Collection>) {
        collector.emit(
            value.map { collection ->
                repository.mapCollectionToCombined(database, collection, mediaLimit, participantLimit)
            }
        )
    }
}
