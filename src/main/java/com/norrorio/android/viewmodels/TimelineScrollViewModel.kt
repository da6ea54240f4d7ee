/*
 * Turns a year/month selection into a list position through the positional data model and
 * broadcasts that position so a scrolling view can jump to it. jumpTo cancels any lookup still
 * running before starting a new one on the main context, so an older request cannot publish its
 * position after a newer one.
 */
package com.norrorio.android.viewmodels

import com.norrorio.android.Broadcaster
import com.norrorio.android.Observable
import com.norrorio.android.models.PositionalDataModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimelineScrollViewModel(val dataModel: PositionalDataModel<Data, Data>, val mainContext: CoroutineContext) {

    data class Data(
        val year: Int,
        val month: Int
    ) {
        companion object {
            const val HEADER = 13
        }
    }

    var lastScrollPosition = 0

    val onClick = Broadcaster<Data>()
    private val _jumpToPosition = Broadcaster<Int?>()

    val jumpToPosition: Observable<Int?> = _jumpToPosition
    private var jumpToJob: Job? = null

    /**
     * The new position is stored in highlightedPosition before it is sent, so observers reacting
     * to jumpToPosition already see the matching highlight.
     */
    fun jumpTo(data: Data) {
        jumpToJob?.cancel()
        jumpToJob = GlobalScope.launch(mainContext) {
            val position = dataModel.getPosition(data)
            highlightedPosition = position
            _jumpToPosition.send(position)
        }
    }

    var highlightedPosition: Int? = 0
}
