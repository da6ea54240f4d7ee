/*
 * Stores each Int the flow emits into shared Compose state, replacing the previous value, so
 * readers recompose.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PhotosMainViewOffsetCollector(private val firstVisibleItemOffset: MutableState<Int>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        firstVisibleItemOffset.value = value
    }
}
