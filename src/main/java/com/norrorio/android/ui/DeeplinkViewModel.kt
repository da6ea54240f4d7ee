package com.norrorio.android.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Holds the pending deeplink. It's backed by a [Channel], so each deeplink is
 * received exactly once.
 */
class DeeplinkViewModel : ViewModel() {
    /**
     * Capacity 1: one deeplink waits unread; another send suspends until it is received.
     */
    private val _deeplink = Channel<String>(1)

    /**
     * Collectors share one channel, so each deeplink reaches only one of them.
     */
    val deeplink: Flow<String> get() = _deeplink.receiveAsFlow()

    fun setDeeplink(value: String) {
        viewModelScope.launch {
            _deeplink.send(value)
        }
    }
}
