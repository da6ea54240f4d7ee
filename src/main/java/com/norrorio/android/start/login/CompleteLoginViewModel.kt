/*
 * Turns the code and state values passed to the login-completion screen into one observable
 * result. On construction the view model reads both arguments from saved state and starts a
 * coroutine that calls the shared login manager. That coroutine maps the returned result, or a
 * thrown login exception, onto a State value published through state. reportError is separate from
 * this flow and only sends an error report in the view model scope.
 */
package com.norrorio.android.start.login

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.norrorio.android.err
import com.norrorio.android.common.ReportManager
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.android.warn
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.login.LoginException
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.login.LoginNetworkException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CompleteLoginViewModel @Inject constructor(
    private val shared: SharedContainer,
    private val reportManager: ReportManager,
    savedStateHandle: SavedStateHandle,
    private val analytics: Analytics,
) : ViewModel() {
    /**
     * Read from navigation arguments, so either may be absent; a missing value becomes
     * UnknownError rather than an exception.
     */
    private val codeArg: String? = savedStateHandle["completeLoginArgCode"]
    private val stateArg: String? = savedStateHandle["completeLoginArgState"]

    private val log = logger("CompleteLoginViewModel")

    /**
     * UserChanged is a class rather than an object because it carries a login URL; the other
     * states carry no data.
     */
    sealed class State {
        object Success : State()
        object Loading : State()
        object UnknownError : State()
        object NetworkError : State()
        class UserChanged(val loginUrl: String) : State()
    }

    fun reportError() {
        viewModelScope.launch {
            reportManager.sendError()
        }
    }

    private val mutableState = MutableStateFlow<State>(State.Loading)
    /**
     * Exposed read-only so only this view model writes it; it starts as Loading until the launched
     * job assigns a result.
     */
    val state = mutableState as StateFlow<State>

    /**
     * Holds the running completion so that a repeated call cancels it first and only the latest
     * run writes state.
     */
    private var job: Job? = null

    init {
        completeLogin(codeArg, stateArg)
    }

    private fun completeLogin(code: String?, state: String?) {
        mutableState.value = State.Loading
        job?.cancel()
        job = viewModelScope.launch {
            // The try is used as an expression: every branch and catch yields a State, so each run
            // assigns exactly one value.
            mutableState.value = try {
                if (code == null || state == null) {
                    err(
                        log,
                        message = "Failed to complete login",
                        throwable = IllegalArgumentException("code or state is null")
                    )
                    State.UnknownError
                } else {
                    when (val response = shared.loginManager.completeLogin(code, state)) {
                        is LoginManager.CompleteLoginResult.Success -> {
                            analytics.logLoginCompleted()
                            State.Success
                        }
                        LoginManager.CompleteLoginResult.UserChanged -> {
                            // The false argument is passed to createLoginUrl as given; the screen
                            // receives the new URL inside the state.
                            State.UserChanged(shared.loginManager.createLoginUrl(false))
                        }
                        // A network failure returned as a result maps to UnknownError, while a
                        // thrown LoginNetworkException maps to NetworkError.
                        LoginManager.CompleteLoginResult.NetworkFailure -> {
                            err(log,
                                message = "Failed to complete login",
                                throwable = Exception("Network Failure in login")
                            )
                            State.UnknownError
                        }
                    }
                }
            } catch (exception: LoginNetworkException) {
                // Connection problems are logged only as a warning, while the other failures are
                // logged as errors.
                warn(log, message = "Failed to complete login", throwable = exception)
                State.NetworkError
            } catch (exception: LoginException) {
                err(log, message = "Failed to complete login", throwable = exception)
                State.UnknownError
            }
        }
    }
}
