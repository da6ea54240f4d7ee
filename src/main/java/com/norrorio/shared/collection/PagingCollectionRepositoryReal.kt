/*
 * Builds paged and single-item flows of combined collections, each pairing a collection with its
 * media, participants and counts. Every public method returns a cold flow that first awaits the
 * shared database, then hands it to a Pager or a helper before emitting. Collection reads go
 * through the delegated collection repository, while counts are queried from the database
 * directly.
 */
package com.norrorio.shared.collection

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Calls this class makes to getCollection, getCollectionParticipants and getCollectionMedia go to
 * collectionRepository through Kotlin delegation.
 */
class PagingCollectionRepositoryReal(
    internal val collectionRepository: CollectionRepository,
    private val deferredDb: Deferred<SharedDatabase>,
    internal val ioDispatcher: CoroutineDispatcher,
) : PagingCollectionRepository, CollectionRepository by collectionRepository {

    /**
     * getCombinedCollectionPaging clears this each time its flow is collected.
     */
    internal var cachedCombinedCollection: PagingCombinedCollection? = null

    override fun getAllCombinedCollectionsPaging(
        mediaLimit: Int,
        participantLimit: Int,
        pagingConfig: PagingConfig,
        sortType: CollectionSortType,
        privateOnly: Boolean,
        filterTerm: String,
        keepParticipantWritableItems: Boolean,
        userId: String?
    ): Flow<PagingData<CombinedCollectionItem>> = flow {
        // The flow is cold, so the database is awaited only once collection starts, and again on
        // each new collection.
        val db = deferredDb.await()
        // Pager calls this factory for each new PagingSource, so every source uses the same
        // database, sort order, privacy flag and dispatcher.
        val pagingSource = Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                db.collectionPagingSourceFactory(
                    sortBy = sortType,
                    privateOnly = privateOnly,
                    ioDispatcher = ioDispatcher,
                )
            }
        ).flow

        // The unchecked cast is not verified at runtime because of generic erasure.
        // flowOn(Dispatchers.IO) moves the upstream work to IO, while ioDispatcher is passed only
        // to the paging source factory. A null userId becomes an empty string.
        @Suppress("UNCHECKED_CAST")
        emitAll(
            PagingDataFlow(
                pagingSource as Flow<PagingData<Collection>>, filterTerm, this@PagingCollectionRepositoryReal,
                db, mediaLimit, participantLimit, keepParticipantWritableItems, userId.orEmpty()
            ).flowOn(Dispatchers.IO)
        )
    }

    override fun getAllCommonCombinedCollectionsPaging(
        mediaLimit: Int,
        participantLimit: Int,
        pagingConfig: PagingConfig,
        sortType: CollectionSortType,
        privateOnly: Boolean,
        commonId: String
    ): Flow<PagingData<CombinedCollectionItem>> = flow {
        flowWithDb(
            repository = this@PagingCollectionRepositoryReal,
            deferredDb = deferredDb,
            pagingConfig = pagingConfig,
            commonId = commonId,
            mediaLimit = mediaLimit,
            participantLimit = participantLimit
        )
    }


    override fun getCombinedCollection(
        collectionId: String,
        mediaLimit: Int,
        participantLimit: Int
    ): Flow<CombinedCollectionItem?> = flow {
        emitCombinedCollection(deferredDb, this@PagingCollectionRepositoryReal, collectionId, mediaLimit, participantLimit)
    }

    override fun getCombinedCollectionPaging(
        collectionId: String,
        mediaLimit: Int,
        pagingConfig: PagingConfig,
        sortType: CollectionSortType
    ): Flow<PagingCombinedCollection?> = flow {
        val db = deferredDb.await()
        // Cleared before the new pager is built, so a value left by an earlier collection does not
        // carry into this one.
        cachedCombinedCollection = null
        val pager = Pager(
            config = pagingConfig,
            pagingSourceFactory = CollectionMediaPagingSourceFactory(db, collectionId, sortType, this@PagingCollectionRepositoryReal)
        )
        val combine = CombinedCollectionBuilder(this@PagingCollectionRepositoryReal, mediaLimit, db, pager)
        // combine reuses the same pager and database for every collection that getCollection
        // emits.
        emitAll(getCollection(collectionId).map { combine(it) })
    }

    /**
     * This is not a suspend function. It only assembles flows and returns at once, so no query
     * runs until the caller collects the fields of the returned item.
     */
    internal fun mapCollectionToCombined(
        database: SharedDatabase,
        collection: Collection,
        mediaLimit: Int,
        participantLimit: Int
    ): CombinedCollectionItem {
        val participants = this@PagingCollectionRepositoryReal.getCollectionParticipants(collection.id, participantLimit)
        val media = this@PagingCollectionRepositoryReal.getCollectionMedia(collection.id, mediaLimit)
            .map { mediaItems -> mediaItems.mapCollectionMedia(this@PagingCollectionRepositoryReal) }
        // The count query gets only the id, not mediaLimit. It counts every media row of the
        // collection, while the media list was requested with the limit. asFlow re-runs the query
        // when its tables change.
        val mediaCount = database.collectionMediaQueries.countCollectionMedia(collection.id)
            .asFlow()
            .mapToOneNotNull()
            .map { it.toInt() }
        val participantCount = database.collectionParticipantQueries.countCollectionParticipants(collection.id)
            .asFlow()
            .mapToOneNotNull()
            .map { it.toInt() }

        return CombinedCollectionItem(
            collection = collection,
            participants = participants,
            media = media,
            mediaCount = mediaCount,
            participantsCount = participantCount
        )
    }

}
