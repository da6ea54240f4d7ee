/*
 * Drives an avatar upload screen. It reads the avatar URI from saved state, exposes a combined
 * progress/done state and emits one-shot error signals. The screen calls onCropStart to show
 * progress, then updateAvatar with the cropped bytes. On success the state becomes Done, on
 * failure an Error signal is sent, and in both cases progress is cleared.
 */
package com.norrorio.android.ui.profile.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.shared.publicprofile.PublicProfileRepository
import java.util.logging.Logger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AvatarViewModel(
    private val publicProfileRepository: PublicProfileRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val log: Logger = logger()

    /**
     * Throws IllegalStateException while the view model is being built if the "avatarUri" argument
     * is absent.
     */
    private val avatarUri: String = checkNotNull(savedStateHandle.get<String>("avatarUri"))

    enum class Signal {
        Error,
    }

    /**
     * With capacity 1 and DROP_OLDEST, send never suspends, and if errors pile up unread only the
     * latest is kept.
     */
    private val signalChannel = Channel<Signal>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val signal: Flow<Signal> = signalChannel.receiveAsFlow()

    sealed class State {
        abstract val avatarUri: String?

        data class Init(override val avatarUri: String?, val progress: Boolean) : State()

        object Done : State() {
            override val avatarUri: String? = null
        }
    }

    private val progressState = MutableStateFlow(false)
    private val doneState = MutableStateFlow(false)

    /**
     * Done takes priority: once doneState is true, progress is ignored. Upstream stops 5000 ms
     * after the last collector leaves.
     */
    val state: StateFlow<State> =
        progressState.combine(doneState) { progress, done ->
            if (done) State.Done else State.Init(avatarUri, progress)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), State.Init(avatarUri, false))

    fun onCropStart() {
        progressState.update { true }
    }

    fun updateAvatar(byteArray: ByteArray) {
        viewModelScope.launch {
            try {
                publicProfileRepository.updateAvatar(byteArray)
                // Reached only when the repository call returns without throwing.
                doneState.update { true }
            } catch (e: Exception) {
                log.err("Avatar update failed!", e)
                signalChannel.send(Signal.Error)
            } finally {
                // Runs after both success and failure, so the progress indicator from onCropStart
                // is always cleared.
                progressState.update { false }
            }
        }
    }
}
