/*
 * Receives each page snapshot of raw collections and keeps only those that match the title filter
 * term. It turns the kept items into combined items and, when keepParticipantWritableItems is set,
 * drops items the user cannot write unless that user is the owner. It then hands the result to the
 * wrapped collector.
 */
package com.norrorio.shared.collection

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.map

import com.norrorio.shared.database.SharedDatabase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class PagingDataCollector(
    private val collector: FlowCollector<PagingData<CombinedCollectionItem>>,
    private val filterTerm: String,
    private val repository: PagingCollectionRepositoryReal,
    private val database: SharedDatabase,
    private val mediaLimit: Int,
    private val participantLimit: Int,
    private val keepParticipantWritableItems: Boolean,
    private val userId: String,
) : FlowCollector<PagingData<Collection>> {
    override suspend fun emit(value: PagingData<Collection>) {
        // The filter and map steps are applied to pages as they load, so toCombinedItem and the
        // role lookup run per item at that time.
        val transformedPagingData = value
            .filter(TitleFilterMatch(filterTerm))
            .map { collection ->
                repository.toCombinedItem(
                    database = database,
                    mediaLimit = mediaLimit,
                    participantLimit = participantLimit,
                    collection = collection,
                )
            }.filter { item ->
                if (!keepParticipantWritableItems) return@filter true
                // Owners always keep their collections; other participants only writable ones
                val role = ParticipantRoleFlow(item.participants, userId).first()
                // The role comes only from the first list the participants flow emits, and a
                // userId missing from it gives null, so it is not treated as owner. For example,
                // an "editor" on a collection with participant_writable false is dropped.
                val isOwner = role == "owner"
                if (isOwner) return@filter true
                item.collection.participant_writable
            }
        // Emits exactly one transformed snapshot for each incoming snapshot.
        collector.emit(transformedPagingData)
    }
}
