/*
 * Starts a phone-number verification job through the shared verification service and publishes its
 * progress as a StateFlow of State. verifyPhoneNumber launches a coroutine that sets loading, gets
 * the job id from getJobID under a mutex, and stores either the id or an error flag. Loading is
 * cleared in every outcome, so later calls are accepted again.
 */
package com.norrorio.android.ui.verification.pages.userdata

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import java.util.logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VerificationUserDataViewModel(
    applicationContext: Context,
    private val shared: SharedContainer
) : AndroidViewModel(applicationContext as Application) {

    val log: Logger = logger()

    private val _state = MutableStateFlow(State())
    val userDataState: StateFlow<State> = _state

    fun verifyPhoneNumber(phoneNumber: String) {
        // Calls are ignored while a request is in flight; the finally block below resets the flag.
        if (userDataState.value.loading) return

        viewModelScope.launch {

            // Initiate loading state
            _state.value = _state.value.copy(loading = true, withError = false)

            try {
                val jobID = getJobID(phoneNumber)

                _state.value = _state.value.copy(jobId = jobID)
            } catch (e: Exception) {
                log.warn("Failed to verify phone number", e)

                // On failure jobId keeps its previous value and only the error flag changes.
                _state.value = _state.value.copy(withError = true)
            } finally {
                _state.value = _state.value.copy(loading = false)
            }

        }
    }

    private val verifyMutex = Mutex()

    private suspend fun getJobID(phoneNumber: String): String {
        // The lock lets only one startVerificationJob call run at a time, and returning inside
        // withLock still releases it.
        verifyMutex.withLock {
            val job = shared.verificationService.startVerificationJob(phoneNumber)
            return job.id
        }
    }

    data class State(
        val loading: Boolean = false,
        val withError: Boolean = false,
        var jobId: String? = null
    )

}
