package com.norrorio.shared.collection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Media list Flow that emits media of a collection, plus comment counts, comments and new-comment flags
 */
internal class CombinedMediaFlow(
    private val flow: Flow<Any?>,
    private val repository: PagingCollectionRepositoryReal,
) : Flow<List<CombinedCollectionMedia>> {

    override suspend fun collect(collector: FlowCollector<List<CombinedCollectionMedia>>) {
        // Each collect wraps its own collector, so upstream lists are enriched per subscriber and
        // lookups repeat for each one.
        flow.collect(
            CombinedMediaCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
