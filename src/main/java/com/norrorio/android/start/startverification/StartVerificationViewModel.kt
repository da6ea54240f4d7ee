/*
 * Decides once, when created, whether the start flow should ask for SMS verification, using a
 * stored flag and the login manager's verification check. It also stores the flag once the prompt
 * has been shown, so that later starts skip it.
 */
package com.norrorio.android.start.startverification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.db.Database
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.shared.login.LoginManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class StartVerificationViewModel(
    private val database: Database,
    private val loginManager: LoginManager,
    private val dataStoreManager: DataStoreManager,
) : ViewModel() {

    enum class State {
        ASK_FOR_SMS_VERIFICATION,
        NEXT_SCREEN
    }

    /**
     * Capacity one lets the first decision wait in the buffer until the screen collects it, and
     * receiveAsFlow hands each value to just one collector.
     */
    private val _state = Channel<State>(1)

    val state = _state.receiveAsFlow()

    init {

        viewModelScope.launch {
            val askedForSmsVerification = dataStoreManager.askedForSmsVerificationInStart.first()

            // The stored flag takes priority: when it is set, the prompt is skipped without
            // checking verification.
            if (askedForSmsVerification) {
                _state.trySend(State.NEXT_SCREEN)
            } else {
                if (!loginManager.isUserVerified()) {
                    _state.trySend(State.ASK_FOR_SMS_VERIFICATION)
                } else {
                    _state.trySend(State.NEXT_SCREEN)
                }
            }
        }
    }

    fun setVerificationIsShown() {
        viewModelScope.launch {
            dataStoreManager.saveAskedForSmsVerificationInStart(true)
            _state.send(State.NEXT_SCREEN)
        }
    }
}
