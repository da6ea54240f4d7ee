package com.norrorio.android.start.login

import com.norrorio.shared.login.LoginManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/** Tracks if the user needs to log in */
class LoginStateManager(
    loginManager: LoginManager,
) {
    private val isStarted = CompletableDeferred<Unit>()

    fun start() {
        // Later calls have no effect, because a deferred completes only once.
        isStarted.complete(Unit)
    }

    /**
     * Emits true when the user is logged out.
     */
    val needsLogin: Flow<Boolean> =
        loginManager.isLoggedIn()
            .onStart {
                // Hold back emissions until start() has been called
                isStarted.await()
            }
            .map { !it }

}
