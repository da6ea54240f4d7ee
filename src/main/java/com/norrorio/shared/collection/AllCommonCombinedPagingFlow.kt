/*
 * Exposes a flow of paged collections as a flow of paged combined items. Collecting it collects
 * the upstream flow through an AllCommonCombinedPagingCollector that carries the same repository,
 * database and limits.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData
import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AllCommonCombinedPagingFlow(
    private val upstream: Flow<PagingData<Collection>>,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int
) : Flow<PagingData<CombinedCollectionItem>> {
    /**
     * Each call to collect starts its own upstream collection with a new adapter, so nothing is
     * shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<CombinedCollectionItem>>) {
        upstream.collect(
            AllCommonCombinedPagingCollector(
                collector = collector,
                repository = repository,
                database = database,
                mediaLimit = mediaLimit,
                participantLimit = participantLimit
            )
        )
    }
}
