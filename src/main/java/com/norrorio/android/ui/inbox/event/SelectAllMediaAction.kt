/*
 * Selects every media item currently loaded in the paging list.
 */
package com.norrorio.android.ui.inbox.event

import androidx.paging.compose.LazyPagingItems
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CombinedCollectionMedia

class SelectAllMediaAction(
    private val mediaPagingData: LazyPagingItems<CombinedCollectionMedia>?,
    private val selectAllMedia: (Set<CollectionMedia>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Does nothing when there is no paging data.
        mediaPagingData?.let {
            // Only the loaded snapshot is used, and the set keeps one entry for equal media, so
            // two wrappers holding equal media yield one.
            selectAllMedia(it.itemSnapshotList.items.map { media -> media.collectionMedia }.toSet())
        }
    }
}
