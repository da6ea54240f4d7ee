/*
 * Adds to EventViewModel a step that copies a combined collection's fields into the screen state.
 * It skips the write when the new value's hash matches the cached one.
 */
package com.norrorio.android.ui.inbox.event

import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.norrorio.shared.collection.PagingCombinedCollection

/** Pushes a new combined collection into the screen state when it differs from the cached one. */
internal fun EventViewModel.updateCollectionDetail(combinedCollection: PagingCombinedCollection?) {
    // A null on either side counts as hash 0, so null after null changes nothing.
    if ((combinedCollection?.hashCode() ?: 0) != (cachedCombinedCollection?.hashCode() ?: 0)) {

        // The cache is replaced before the null check. A null input therefore clears it but leaves
        // the current screen state as it was.
        cachedCombinedCollection = combinedCollection
        if (combinedCollection != null) {
            // Title falls back to an empty string, while collectionTitle keeps the raw, possibly
            // null title. The media paging flow is cached in viewModelScope so collectors share
            // it.
            _stateFlow.value = _stateFlow.value.copy(
                isLoading = false,
                title = combinedCollection.collection.title ?: "",
                titleSet = combinedCollection.collection.title_set,
                collectionTitle = combinedCollection.collection.title,
                mediaList = combinedCollection.media.cachedIn(viewModelScope),
                avatarsFlow = AvatarFlow(combinedCollection.participants),
                participantCount = combinedCollection.participantsCount,
                participantWritable = combinedCollection.collection.participant_writable,
                userRole = ParticipantRoleFlow(combinedCollection.participants, this),
                failedMedia = pagingCollectionRepository.getFailedCollectionMedia(collectionId),
                collectionPrivacyMode = combinedCollection.collection.privacy_mode,
            )
        }
    }
}
