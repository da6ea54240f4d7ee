/*
 * Extends the shared dependency set with a paging collection repository for Android.
 */
package com.norrorio.shared

import com.norrorio.shared.collection.PagingCollectionRepository

interface AndroidSharedContainer : SharedContainer {
    val pagingCollectionRepository: PagingCollectionRepository
}
