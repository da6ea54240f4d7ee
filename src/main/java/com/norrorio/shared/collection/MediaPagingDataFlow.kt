package com.norrorio.shared.collection

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Media paging flow of the collection, with each page mapped by the repository.
 */
internal class MediaPagingDataFlow(
    private val flow: Flow<Any?>,
    private val repository: PagingCollectionRepositoryReal,
) : Flow<PagingData<CombinedCollectionMedia>> {

    override suspend fun collect(collector: FlowCollector<PagingData<CombinedCollectionMedia>>) {
        // Each collect wraps the downstream collector, so every PagingData from upstream is mapped
        // before it reaches the subscriber.
        flow.collect(
            MediaPagingDataCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
