/*
 * Presents a flow of raw collection pages as a flow of combined-item pages, and does no work until
 * it is collected. Each collect wraps the downstream collector in a new PagingDataCollector that
 * carries the same filter term, limits and user settings.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData

import com.norrorio.shared.database.SharedDatabase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PagingDataFlow(
    private val flow: Flow<PagingData<Collection>>,
    private val filterTerm: String,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int,
    private val keepParticipantWritableItems: Boolean,
    private val userId: String,
) : Flow<PagingData<CombinedCollectionItem>> {
    /**
     * The source is collected in the caller's coroutine and returns only when it completes;
     * collectors never share state.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<CombinedCollectionItem>>) {
        return flow.collect(
            PagingDataCollector(
                collector = collector,
                filterTerm = filterTerm,
                repository = repository,
                database = database,
                mediaLimit = mediaLimit,
                participantLimit = participantLimit,
                keepParticipantWritableItems = keepParticipantWritableItems,
                userId = userId,
            ),
        )
    }
}
