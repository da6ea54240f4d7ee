/*
 * Collects integers from a flow by writing each one into the given mutable state, so the newest
 * value replaces the previous one.
 */
package com.norrorio.android.ui.photos

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class FirstVisibleItemIndexCollector(private val firstVisibleItemIndexState: MutableState<Int>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        firstVisibleItemIndexState.value = value
    }
}
