/*
 * Creates a collection from the entered title and adds the logged-in user to it as owner,
 * reporting progress to the UI. createCollection toggles the loading flag around the repository
 * calls. On success it stores the new id, which the combined state turns into Done. Any exception
 * is logged and sent as a one-shot Error signal.
 */
package com.norrorio.android.ui.directshare.createEvent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.shared.collection.CollectionParticipant
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.login.LoginManager
import java.util.logging.Logger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CreateEventViewModel(
    private val collectionRepository: PagingCollectionRepository,
    private val loginManager: LoginManager,
) : ViewModel() {

    var title by mutableStateOf("")

    /**
     * With capacity 1 and DROP_OLDEST, send never suspends. If several errors arrive before the UI
     * collects, only the latest is kept.
     */
    private val _signalChannel = Channel<Signal>(1, BufferOverflow.DROP_OLDEST)
    val signalFlow: Flow<Signal> = _signalChannel.receiveAsFlow()

    private val log: Logger = logger()

    private val _idState = MutableStateFlow<String?>(null)
    private val _loadingState = MutableStateFlow(false)

    // Once a collection id is known the state is Done, otherwise Init with the loading flag
    val state: StateFlow<State> = _idState
        .combine(_loadingState) { id, loading ->
            when {
                // The id takes precedence over the loading flag, so a known id yields Done even
                // while loading is still true.
                id != null -> State.Done(collectionId = id)
                else -> State.Init(loading = loading)
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            State.Init()
        )

    fun createCollection() {
        viewModelScope.launch {
            // The outer finally clears the loading flag on every exit from the block.
            try {
                _loadingState.value = true

                try {
                    val collection = collectionRepository.createCollection(
                        title = title,
                    )

                    // If this step or the participant insert throws, the collection already
                    // exists, but _idState stays null and Error is sent.
                    val userId = loginManager.requireLoginInfo().userId
                    val participant = CollectionParticipant(
                        id = userId,
                        collection_id = collection.id,
                        role = "owner",
                    )
                    collectionRepository.addOrIgnoreCollectionParticipant(participant)

                    _idState.value = collection.id

                } catch (e: Exception) {
                    log.err("Failed in direct share", e)
                    _signalChannel.send(Signal.Error)
                }

            } finally {
                _loadingState.value = false
            }
        }
    }

    sealed class State {
        data class Init(val loading: Boolean = false) : State()
        data class Done(val collectionId: String) : State()
    }

    enum class Signal {
        Error
    }
}
