package com.norrorio.android.ui.inbox

import androidx.lifecycle.ViewModel
import com.norrorio.android.DateUtils
import com.norrorio.android.ui.preferredName
import com.norrorio.android.util.DateFormatter
import com.norrorio.shared.collection.Collection
import com.norrorio.shared.collection.PagingCollectionRepository
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Base ViewModel for handling collection-related data, specifically for checking and managing
 * collection deletions.
 */
open class CollectionBaseViewModel(
    private val pagingCollectionRepository: PagingCollectionRepository
) : ViewModel() {

    /**
     * This variable stores the last known title for the active collection.
     * It can be used as a fallback in scenarios where the collection details are no longer available (e.g., when a collection is deleted).
     * In such cases, this title provides a meaningful reference to the user instead of showing a blank or generic label.
     */
    var lastCollectionTitle: String? = null

    /**
     * Checks if a collection has been deleted and provides the corresponding title.
     * @param collectionId The ID of the collection to check.
     * @return A flow emitting the deletion status and title.
     */
    fun isCollectionDeleted(collectionId: String): Flow<CollectionDeletion> {
        return pagingCollectionRepository.getCollection(collectionId).map { collection ->
            setLastCollectionTitle(collection)
            // The title is refreshed before the result is built. On a null emission it is left
            // untouched, so a deletion reports the title seen last, or null if no collection was
            // ever seen.
            CollectionDeletion(collection == null, lastCollectionTitle)
        }
    }

    /**
     * Sets the lastCollectionTitle based on the provided collection's title or generates a fallback
     * title using the collection's creator and creation date. If the collection has no title, the method
     * retrieves the creator's name and formats the creation date to create a readable fallback.
     *
     * @param collection The collection object from which to extract the title or creator information.
     */
    private suspend fun setLastCollectionTitle(collection: Collection?) {
        collection?.let {
            val collectionTitle = it.title

            // The date is parsed and formatted even when a title exists.
            val collectionCreationDate = DateFormatter.formatWithPattern(
                Date(DateUtils.parseRfc3339(it.created_at)),
                "yyyy-MM-dd"
            )

            // An empty title counts as missing, the same as null.
            if (!collectionTitle.isNullOrEmpty()) {
                lastCollectionTitle = collectionTitle
            } else {
                // first() reads one snapshot of the participant list, suspending until the
                // repository emits it.
                val shareParticipants =
                    pagingCollectionRepository.getCollectionParticipants(it.id).first()
                val collectionPersonCreator =
                    shareParticipants.firstOrNull { sp -> sp.id == it.creator_id }

                // If the creator is not among the participants or has no preferred name, the title
                // falls back to the bare creation date.
                lastCollectionTitle = collectionPersonCreator?.preferredName()
                    ?.let { person ->
                        "$person - $collectionCreationDate"
                    } ?: collectionCreationDate
            }
        }
    }

    data class CollectionDeletion(val isCollectionDeleted: Boolean, val collectionTitle: String?)
}
