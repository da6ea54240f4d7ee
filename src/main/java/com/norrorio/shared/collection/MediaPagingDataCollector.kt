/*
 * Maps the items of each emitted PagingData with combinedMediaTransform(repository) and emits the
 * mapped PagingData downstream.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData
import androidx.paging.map

import kotlinx.coroutines.flow.FlowCollector

internal class MediaPagingDataCollector(
    private val collector: FlowCollector<PagingData<CombinedCollectionMedia>>,
    private val repository: PagingCollectionRepositoryReal,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast is unchecked, so a value that is not PagingData throws ClassCastException, and
        // a new transform is built for each emission.
        val mapped = (value as PagingData<Any>).map(
            transform = combinedMediaTransform(repository),
        )
        collector.emit(mapped)
    }
}
