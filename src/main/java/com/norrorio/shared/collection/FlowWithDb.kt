/*
 * Waits for the shared database, then builds a Pager whose sources come from
 * commonCollectionPagingSourceFactory for one commonId. It turns each paged item into a
 * CombinedCollectionItem through toCombinedItem and forwards every resulting page snapshot into
 * the calling collector. The mapping work runs on Dispatchers.IO.
 */
package com.norrorio.shared.collection

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map

import com.norrorio.shared.database.SharedDatabase

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<PagingData<CombinedCollectionItem>>.flowWithDb(
    repository: PagingCollectionRepositoryReal,
    deferredDb: Deferred<SharedDatabase>,
    pagingConfig: PagingConfig,
    commonId: String,
    mediaLimit: Int,
    participantLimit: Int,
) {
    // Suspends until the database is ready, so the pager is only built, and nothing is emitted,
    // after that.
    val database = deferredDb.await()
    // The factory lambda runs whenever the Pager needs a new source, such as after invalidation,
    // and every source gets the same dispatcher and commonId; each paged item must be a Collection
    // for the cast below.
    val flow =
        Pager(
            config = pagingConfig,
            initialKey = null,
            pagingSourceFactory = {
                database.commonCollectionPagingSourceFactory(
                    repository.ioDispatcher, commonId
                )
            },
        ).flow.map { pagingData ->
            pagingData.map { collection ->
                repository.toCombinedItem(
                    database = database,
                    mediaLimit = mediaLimit,
                    participantLimit = participantLimit,
                    collection = collection as Collection,
                )
            }
        }.flowOn(Dispatchers.IO)
    // Keeps suspending until the pager flow completes or this collection is cancelled.
    emitAll(flow)
}
