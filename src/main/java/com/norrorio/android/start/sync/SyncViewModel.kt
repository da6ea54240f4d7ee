/*
 * Runs the startup sync for a screen and publishes its progress as a State. Creating the view
 * model starts one coroutine that does these steps in order: it updates the communication
 * language, calls the payment repository's ensureFetchPayment, enqueues the sync worker, then
 * collects the initiate flow and after it the update flow. Each emitted value becomes Syncing
 * progress. Callers observe state, call retry after an Error, and rely on onCleared to cancel the
 * job.
 */
package com.norrorio.android.start.sync

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.common.ReportManager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.logger
import com.norrorio.android.sync.SyncManager
import com.norrorio.android.sync.SyncService
import com.norrorio.android.sync.SyncWorkerManager
import com.norrorio.android.util.LocaleUtil
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class SyncViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val syncManager: SyncManager,
    private val syncWorkerManager: SyncWorkerManager,
    private var syncService: SyncService,
    private var sharedContainer: SharedContainer,
    private val dataStoreManager: DataStoreManager,
    private val reportManager: ReportManager
) : ViewModel() {

    private var syncJob: Job? = null

    val log = logger()

    /**
     * Read once at construction, so a later change of device locale does not affect the language
     * this instance sends.
     */
    private val location = LocaleUtil.getDefaultDeviceLocale(context, "EN")

    sealed class State {
        object Waiting : State()
        data class Syncing(val progress: Float) : State()
        object Completed : State()
        data class Error(val cause: Throwable) : State()
    }

    /**
     * The internal mutable flow is the single place the sync coroutine writes, and state exposes
     * it read-only.
     */
    internal val mutableState = MutableStateFlow<State>(State.Waiting)
    val state: StateFlow<State> = mutableState

    init {
        // Sync starts as soon as the view model is created, so the screen never has to start it.
        sync()
    }

    fun reportError() {
        viewModelScope.launch {
            reportManager.sendError()
        }
    }
    private fun sync() {
        syncJob = viewModelScope.launch {
            try {
                updateCommunicationLanguage()
                sharedContainer.paymentRepository.ensureFetchPayment()

                syncWorkerManager.enqueue()

                // If initiate fails, onCompletion sets Error but the exception still reaches
                // collect. The update flow is then skipped and the catch block sets Error again.
                syncManager.initiate
                    .onEach { mutableState.value = State.Syncing(progress = it.toFloat()) }
                    .onCompletion { error ->
                        if (error != null) {
                            mutableState.value = State.Error(error)
                        }
                    }
                    .collect()

                // This runs only after initiate finishes normally. Completed is set only when
                // update also ends without an error.
                syncManager.update
                    .onEach { mutableState.value = State.Syncing(progress = it.toFloat()) }
                    .onCompletion { error ->
                        if (error == null) {
                            mutableState.value = State.Completed
                        }
                    }
                    .collect()
            } catch (e: Throwable) {
                mutableState.value = State.Error(e)
            }
        }
    }

    /**
     * Any failure here is logged and swallowed, so sync goes on. The network call is skipped when
     * the language matches the saved value, and the server's response is what gets saved.
     */
    private suspend fun updateCommunicationLanguage() {
        try {
            val language = getCommunicationLanguage()
            val savedLanguage = dataStoreManager.communicatedLanguage.first()

            if (language == savedLanguage) {
                return
            }

            val response = syncService.updateCommunicationsLanguage(
                language = language
            )
            dataStoreManager.saveCommunicatedLanguage(response)
        } catch (e: Exception) {
            warn(log, "Failed to update communication language", e)
        }
    }

    /**
     * For example, location "SE" gives "sv-SE", while any value other than "SE" or "TR" gives
     * "en-US".
     */
    private fun getCommunicationLanguage() = when (location) {
        "SE" -> "sv-$location"
        "TR" -> "tr-$location"
        else -> "en-US"
    }

    fun retry() {
        // State is reset to Waiting before a new sync job is launched.
        mutableState.value = State.Waiting
        sync()
    }

    override fun onCleared() {
        syncJob?.cancel()
    }

}
