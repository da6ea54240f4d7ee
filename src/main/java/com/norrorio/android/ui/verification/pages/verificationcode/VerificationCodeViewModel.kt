/*
 * Drives a phone-verification screen by reading jobId, phoneNum and name from the saved navigation
 * state and publishing a State of loading, error and result. verifyPhoneNumber starts a new
 * verification job and replaces jobId. verifyCode completes the current job with the entered code
 * and, on OK, logs analytics and stores the phone number. Both service calls take the same mutex,
 * so they never run at the same time.
 */
package com.norrorio.android.ui.verification.pages.verificationcode

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.verification.VerificationResult
import java.util.logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VerificationCodeViewModel(private val shared: SharedContainer,
                                private val analytics: Analytics,
                                private val loginManager: LoginManager,
                                savedStateHandle: SavedStateHandle 
) : ViewModel() {

    val log: Logger = logger()
    data class State(
        val loading: Boolean = false,
        val withError: Boolean = false,
        val result: VerificationResult? = null
    )

    private val _state = MutableStateFlow(State())
    val verificationState: StateFlow<State> = _state


    /**
     * Each key must be present in the SavedStateHandle, or construction throws. jobId is replaced
     * by verifyPhoneNumber, so later verifyCode calls use the newest job.
     */
    private var jobId = savedStateHandle.get<String>("jobId") ?: throw IllegalStateException("Required value was null.")
    var phoneNum = savedStateHandle.get<String>("phoneNum") ?: throw IllegalStateException("Required value was null.")
    var userName = savedStateHandle.get<String>("name") ?: throw IllegalStateException("Required value was null.")

    private val verifyMutex = Mutex()

    fun verifyCode(code: String) {

        // A call made while the state shows loading returns without doing anything. Loading is
        // cleared again on both success and failure.
        if (_state.value.loading) {
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, withError = false)

            try {
                val result = getVerificationResult(jobId = jobId, code = code, username = userName)

                // Update phone number
                if (result == VerificationResult.OK) {
                    analytics.logPublicProfileCreated()
                    // drop(1) removes the first character before storing, so "+15551234" becomes
                    // "15551234".
                    loginManager.updatePhoneNumber(phoneNum.drop(1))
                }

                // A non-OK result is still stored with withError false, because only a thrown
                // exception sets withError.
                _state.value = _state.value.copy(loading = false, withError = false, result = result)
            } catch (e: Exception) {
                warn(log, "Failed to complete the verification", e)
                _state.value = _state.value.copy(loading = false, withError = true)
            }
        }
    }

    fun verifyPhoneNumber() {
        if (_state.value.loading) {
            return
        }
        viewModelScope.launch {

            _state.value = _state.value.copy(loading = true, withError = false)
            try {
                jobId = getJobID(phoneNum)

            } catch (e: Exception) {
                warn(log, "Failed to verify phone number", e)
                // Loading is left to the finally block, so a failure ends with withError true and
                // loading false. A success changes only jobId and loading and sets no result.
                _state.value = _state.value.copy(withError = true)
            } finally {
                _state.value = _state.value.copy(loading = false)

            }
        }
    }
    private suspend fun getJobID(phoneNumber: String): String {
        // The lock is shared with getVerificationResult, so a completion cannot run while a new
        // job id is being requested.
        verifyMutex.withLock {
            val job = shared.verificationService.startVerificationJob(phoneNumber = phoneNumber)
            return job.id
        }
    }


    private suspend fun getVerificationResult(jobId: String, code: String, username: String): VerificationResult {
        verifyMutex.withLock {
            return shared.verificationService.completeVerification(
                jobId = jobId,
                code = code,
                username = username
            )
        }
    }
}
