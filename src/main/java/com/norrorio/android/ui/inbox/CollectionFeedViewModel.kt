/*
 * Backs a paged collection feed by keeping one State flow and rebuilding its paging flow whenever
 * the filter fields of that state change. One-off signals for navigation, messages and removal
 * notices go out through a single-slot channel. Sort and privacy choices can be saved with a
 * timestamp and are restored only within an hour of saving. The init block starts the collectors
 * for the notification-permission flag, deletion events, filter changes and user verification, and
 * may request navigation from the saved-state argument.
 */
package com.norrorio.android.ui.inbox

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.ui.inbox.CollectionFeedViewModel.CollectionSignal.EventMessage
import com.norrorio.android.ui.inbox.CollectionFeedViewModel.CollectionSignal.NavigateToCreateGraph
import com.norrorio.android.ui.inbox.CollectionFeedViewModel.CollectionSignal.OnRemoveFromEvent
import com.norrorio.android.ui.inbox.CollectionFeedViewModel.CollectionSignal.OpenNewCollection
import com.norrorio.android.ui.navigation.ShowActions
import com.norrorio.shared.collection.CollectionSortType
import com.norrorio.shared.collection.CombinedCollectionItem
import com.norrorio.shared.collection.PagingCollectionRepository
import com.norrorio.shared.logger.Logger
import com.norrorio.shared.login.LoginManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CollectionFeedViewModel constructor(
    private val pagingCollectionRepository: PagingCollectionRepository,
    private val loginManager: LoginManager,
    private val dataStoreManager: DataStoreManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val log = Logger(CollectionFeedViewModel::class.simpleName ?: "CollectionFeedViewModel")
    
    /**
     * Nullable value read under the key "collectionFeedShow". The init block compares it with
     * ShowActions.NewCollection.value to decide whether to send NavigateToCreateGraph.
     */
    val show = savedStateHandle.get<String>("collectionFeedShow")
    
    private val _state: MutableStateFlow<State> = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /**
     * With capacity 1 and DROP_OLDEST, send never suspends. If nothing collects in time, a newer
     * signal replaces an older one that has not been read.
     */
    private val signalChannel = Channel<CollectionSignal>(1, BufferOverflow.DROP_OLDEST)

    // Removal events are debounced so that a burst of deletions yields a single signal
    @OptIn(FlowPreview::class)
    val signal: Flow<CollectionSignal> = signalChannel.receiveAsFlow()
        .debounce { if (it is OnRemoveFromEvent) 1000 else 0 }

    init {
        checkNotificationPermissionAsked()
        // Each deletion emission sends OnRemoveFromEvent. Because of the debounce on signal, that
        // item reaches collectors only if no other signal follows within 1000 ms.
        pagingCollectionRepository.deletedCollectionSharedFlow.onEach {
            signalChannel.send(OnRemoveFromEvent)
        }.launchIn(viewModelScope)

        viewModelScope.launch {
            // The state is reduced to FilterState and passed through distinctUntilChanged. Writes
            // to loading, isUserVerified or combinedCollection, including the write below,
            // therefore start no new query, so only a changed term, sort or privacy flag does.
            // collectLatest cancels a rebuild still in progress when a newer filter arrives, and
            // cachedIn keeps loaded pages in viewModelScope.
            _state.map { state ->
                FilterState(
                    isPrivateOnly = state.isPrivateOnly,
                    filterTerm = state.filterTerm,
                    sortType = state.sortType
                )
            }.distinctUntilChanged().collectLatest { filter ->
                _state.value = _state.value.copy(
                    combinedCollection = pagingCollectionRepository.getAllCombinedCollectionsPaging(
                        sortBy = filter.sortType,
                        privateOnly = filter.isPrivateOnly,
                        searchTerm = filter.filterTerm
                    ).cachedIn(viewModelScope)
                )
            }
        }

        viewModelScope.launch {
            // isUserVerified stays at its default of true until this flow first emits.
            loginManager.isUserVerifiedFlow().collectLatest { isVerified ->
                _state.value = _state.value.copy(isUserVerified = isVerified)
            }
        }

        viewModelScope.launch {
            // A check made once at creation, so a later change to show has no effect.
            if (show == ShowActions.NewCollection.value) {
                signalChannel.send(NavigateToCreateGraph)
            }
        }
    }

    fun showEventMessage(msg: String) {
        viewModelScope.launch {
            signalChannel.send(EventMessage(msg))
        }
    }

    fun changeFilter(term: String) {
        _state.value = _state.value.copy(filterTerm = term)
    }

    fun createCollection(
        title: String,
    ) {
        // loading is set back to false only after createCollection returns and OpenNewCollection
        // has been sent.
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            val newCollection = pagingCollectionRepository.createCollection(title)
            signalChannel.send(OpenNewCollection(newCollection.id))
            _state.value = _state.value.copy(loading = false)
        }
    }

    fun setSelectedSortOption(sortBy: CollectionSortType) {
        _state.value = state.value.copy(sortType = sortBy)
    }

    fun setPrivateOnly(checked: Boolean) {
        _state.value = state.value.copy(isPrivateOnly = checked)
    }

    fun resetFilterToDefault() {
        _state.value = state.value.copy(
           sortType = FeedFilterDefaults.sortType,
           isPrivateOnly = false
        )
    }

    /**
     * The single UI state. combinedCollection stays null until the filter collector in init makes
     * its first write.
     */
    data class State(
        val loading: Boolean = false,
        val showShareError: Boolean = false,
        val filterTerm: String = "",
        val combinedCollection: Flow<PagingData<CombinedCollectionItem>>? = null,
        val isUserVerified: Boolean = true,
        val isNotificationPermissionAsked: Boolean = true,
        val sortType: CollectionSortType = FeedFilterDefaults.sortType,
        val isPrivateOnly: Boolean = FeedFilterDefaults.PRIVATE_ONLY,
    )

    /**
     * The stored flag reaches the state through the notificationPermissionAsked collector.
     */
    fun setNotificationPermissionAsked() {
        viewModelScope.launch {
            dataStoreManager.saveNotificationPermissionAsked(true)
            checkNotificationPermissionAsked()
        }
    }

    fun saveCollectionFilterType() {
        // Runs in its own IO scope rather than viewModelScope, so the save is not cancelled when
        // the ViewModel is cleared. The sort is stored as its ordinal and is read back through
        // CollectionSortType.fromInt.
        CoroutineScope(Dispatchers.IO).launch {
            //get current time
            val currentTime = System.currentTimeMillis()
            val filterType = state.value.sortType.ordinal
            val privateOnly = state.value.isPrivateOnly
            dataStoreManager.saveLastSetFilter(currentTime, filterType, privateOnly)
        }
    }

    fun checkCollectionFilterType() {
        viewModelScope.launch {
            val lastSetTime = dataStoreManager.lastSetFilterTime.first()
            // If never set or set more than 1 hour ago, use default values
            if (lastSetTime == 0L || System.currentTimeMillis() - lastSetTime >= TimeUnit.HOURS.toMillis(1)) {
                return@launch
            }
            
            // Otherwise use saved values
            val filterType = dataStoreManager.lastSetFilterSort.first()
            val lastSetType = CollectionSortType.fromInt(filterType)
            val lastSetPrivateOnly = dataStoreManager.lastSetFilterPrivateOnly.first()

            // Only update state if values are different from the defaults
            if (lastSetType != FeedFilterDefaults.sortType || lastSetPrivateOnly != FeedFilterDefaults.PRIVATE_ONLY) {
                _state.value = state.value.copy(
                    sortType = lastSetType,
                    isPrivateOnly = lastSetPrivateOnly
                )
            }
        }
    }

    /**
     * Keeps collecting for as long as viewModelScope lives. update applies each value atomically
     * to the latest state.
     */
    private fun checkNotificationPermissionAsked() {
        viewModelScope.launch {
            dataStoreManager.notificationPermissionAsked.collect { isAsked ->
                _state.update { it.copy(isNotificationPermissionAsked = isAsked) }
            }
        }
    }

    /**
     * One-off events read through signal, where only OnRemoveFromEvent is held back by the 1000 ms
     * debounce.
     */
    sealed class CollectionSignal {
        object NavigateToCreateGraph : CollectionSignal()
        data class OpenNewCollection(val collectionId: String) : CollectionSignal()

        data class EventMessage(val msg: String) : CollectionSignal()

        object OnRemoveFromEvent : CollectionSignal()
    }

    /**
     * Shared by State's initial values, resetFilterToDefault and the comparison in
     * checkCollectionFilterType.
     */
    object FeedFilterDefaults {
        val sortType = CollectionSortType.LastActivity
        const val PRIVATE_ONLY = false
    }

    /**
     * The subset of State compared by distinctUntilChanged to decide when paging is rebuilt.
     */
    private data class FilterState(
        val isPrivateOnly: Boolean,
        val filterTerm: String,
        val sortType: CollectionSortType
    )
}
