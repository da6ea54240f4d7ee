/*
 * Flow of nullable combined items built on a flow of nullable collections. Collecting it drives
 * the upstream flow through a CombinedCollectionCollector, so each upstream value, null included,
 * produces exactly one emission.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombinedCollectionFlow(
    private val upstream: Flow<Collection?>,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int
) : Flow<CombinedCollectionItem?> {
    /**
     * The converter is created on each collect call and holds this flow's repository, database and
     * limits.
     */
    override suspend fun collect(collector: FlowCollector<CombinedCollectionItem?>) {
        upstream.collect(
            CombinedCollectionCollector(
                collector = collector,
                repository = repository,
                database = database,
                mediaLimit = mediaLimit,
                participantLimit = participantLimit
            )
        )
    }
}
