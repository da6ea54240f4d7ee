/*
 * Tracks login state over the persisted login record. Each record from storage passes through an
 * eagerly started StateFlow, which first refreshes invalidated tokens or fetches a missing phone
 * number. The flows derived from it hide invalidated records from callers. A shared mutex
 * serializes invalidation, refresh and login completion, so that their read-check-write steps on
 * storage don't interleave. The class also builds the login and logout URLs as form-encoded
 * queries on the configured base URL.
 */
package com.norrorio.shared.login

import com.norrorio.shared.util.getIODispatcher
import com.norrorio.shared.util.randomUuid
import io.ktor.http.formUrlEncode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

class LoginManagerReal(
    private val clock: Clock,
    private val loginService: LoginService,
    private val loginStorage: LoginStorage,
    private val loginConfiguration: LoginConfiguration
) : LoginManager {

    /**
     * Kotlin's Mutex is not reentrant, so code already holding it must not call invalidate,
     * refresh or completeLogin.
     */
    private val mutex = Mutex()

    enum class LoginAction(val value: String) {
        SignUp("signup"), Login("login")
    }

    /**
     * Initializing means storage has not emitted yet, which differs from Valid(null), meaning no
     * one is logged in.
     */
    private sealed class State {
        object Initializing : State()
        data class Valid(val info: LoginInfo?) : State()
    }

    /**
     * The onEach side effects run before the state is updated, and a suspending refresh holds up
     * the collector until it returns. So newer storage emissions are processed only after it.
     */
    private val loginInfoStateFlow: StateFlow<State> = loginStorage.loginInfo
        .onEach {
            when {
                it == null -> {}
                // An invalidated record is refreshed before any phone-number check, so its missing
                // access token is never used for a user lookup.
                isInvalidated(it) -> refresh(it)
                hasEmptyPhoneNumber(it) -> retrievePhoneNumber(it.accessToken)
            }
        }
        .map<LoginInfo?, State> { State.Valid(it) }
        .stateIn(CoroutineScope(Dispatchers.getIODispatcher()), SharingStarted.Eagerly, initialValue = State.Initializing)

    /**
     * Skipping Initializing and invalidated records makes first() wait until storage has loaded
     * and any refresh has settled.
     */
    private val loginInfoFlow = loginInfoStateFlow
        .filterIsInstance<State.Valid>()
        .filterNot { it.info?.let(::isInvalidated) == true }
        .map { it.info }

    /**
     * A record whose tokens are both null (refresh failed) still counts as logged out.
     */
    private val isLoggedInFlow = loginInfoFlow
        .map { it != null && !isRefreshFailed(it) }

    override fun isLoggedIn(): Flow<Boolean> = isLoggedInFlow

    /**
     * For example, accessToken null with refreshToken "r" is invalidated and awaits refresh, while
     * both null means the refresh failed.
     */
    private fun isInvalidated(it: LoginInfo): Boolean =
        it.accessToken == null && it.refreshToken != null

    private fun isRefreshFailed(it: LoginInfo): Boolean =
        it.accessToken == null && it.refreshToken == null

    private fun hasEmptyPhoneNumber(it: LoginInfo): Boolean =
        it.phoneNumber?.isEmpty() == true

    /**
     * Suspends until a settled record exists, and throws InvalidLoginException when it is null.
     */
    override suspend fun requireLoginInfo() = loginInfoFlow.first() ?: throw InvalidLoginException()

    /**
     * This is a non-suspending snapshot: it is null while Initializing and may still hold an
     * invalidated record.
     */
    override fun unsafeGetLoginInfo() = (loginInfoStateFlow.value as? State.Valid)?.info

    /**
     * returns true if the token was invalidated, false if the token did not match the access token
     */
    private suspend fun invalidate(accessToken: String?): Boolean =
        mutex.withLock {
            // Only invalidates if the caller's token is still the stored one. If a concurrent
            // refresh already replaced it, false is returned and the wait after && is skipped.
            // That wait runs outside the lock.
            if (loginStorage.loginInfo.first()?.accessToken == accessToken) {
                loginStorage.invalidate()
                true
            } else {
                false
            }
        } && loginStorage.loginInfo.filter { it != null && isInvalidated(it) }.map { true }.first()

    override suspend fun refreshToken(accessToken: String): LoginInfo? {
        invalidate(accessToken)
        // Waits for a record that is either valid or has failed refresh. When the token had
        // already changed, the current valid record matches at once.
        return loginStorage.loginInfo
            .firstOrNull { (it != null && !isInvalidated(it)) || (it != null && isRefreshFailed(it)) }
    }

    override fun isUserVerifiedFlow(): Flow<Boolean> = loginInfoFlow.map { it?.phoneNumber != null }

    /**
     * For sign-up, the user is sent to logout first, with the sign-up login URL as the redirect.
     */
    override fun createLoginUrl(signUp: Boolean) =
        if (signUp) createLogoutUrl(createLoginUrl(LoginAction.SignUp)) else createLoginUrl(LoginAction.Login)

    /**
     * A fresh random UUID is sent as the state parameter on each call.
     */
    private fun createLoginUrl(action: LoginAction) = "${loginConfiguration.baseUrl}?" + listOf(
        "response_type" to "code",
        "scope" to "user images",
        "client_id" to loginConfiguration.clientId,
        "redirect_uri" to loginConfiguration.redirectUrl,
        "state" to randomUuid(),
        "default_action" to action.value
    ).formUrlEncode()

    /**
     * With no refresh token, the token is null and all three fields are stored as null, which
     * marks a failed refresh. For example, with now = 1,000,000 ms and expiresIn = 3600, expiry is
     * 4,600,000.
     */
    private suspend fun refresh(info: LoginInfo): LoginInfo {
        return mutex.withLock {
            val token = info.refreshToken?.let {
                loginService.refreshToken(
                    loginConfiguration.clientId,
                    loginConfiguration.clientSecret,
                    it
                )
            }
            loginStorage.setLoginInfo(
                info.copy(
                    accessToken = token?.accessToken,
                    refreshToken = token?.refreshToken,
                    expiresAtEpochMillis = token?.let { clock.now().toEpochMilliseconds() + it.expiresIn * 1000 }
                )
            )
            // Waits until storage emits the rewritten record, whether valid or failed.
            loginStorage.loginInfo.filterNotNull().filterNot { isInvalidated(it) }.first()
        }
    }

    override suspend fun completeLogin(code: String, state: String): LoginManager.CompleteLoginResult =
        mutex.withLock {
            // A null token from the service yields NetworkFailure.
            loginService.createToken(loginConfiguration.clientId, loginConfiguration.clientSecret, code, state)
                ?.let { token ->

                    val vitalsUsers = loginService.getUser(token.accessToken)

                    val loginInfo = LoginInfo(
                        userId = vitalsUsers.id,
                        userName = vitalsUsers.name,
                        userEmail = vitalsUsers.email,
                        accessToken = token.accessToken,
                        refreshToken = token.refreshToken,
                        expiresAtEpochMillis = clock.now().toEpochMilliseconds() + token.expiresIn * 1000L,
                        phoneNumber = vitalsUsers.phone_number?.toString()
                    )

                    loginStorage.loginInfo.first()?.let { currentLogin ->
                        if (currentLogin.userId != vitalsUsers.id) {
                            // Returns UserChanged without saving. The non-local return leaves
                            // withLock, which still releases the mutex.
                            return LoginManager.CompleteLoginResult.UserChanged
                        }
                    }

                    loginStorage.setLoginInfo(loginInfo)

                    // Waits for the saved record to come through the state flow, so Success
                    // carries the record as callers see it.
                    LoginManager.CompleteLoginResult.Success(loginInfoFlow.filterNotNull().first())
                } ?: LoginManager.CompleteLoginResult.NetworkFailure
        }

    override fun createLogoutUrl() = createLogoutUrl("https://auth.photos.example/app_logout_link")

    private fun createLogoutUrl(redirectUri: String) =
        "${loginConfiguration.baseUrl}/logout?" + listOf("redirect_uri" to redirectUri).formUrlEncode()

    override suspend fun updatePhoneNumber(phoneNumber: String) {
        loginStorage.updatePhoneNumber(phoneNumber)
    }

    override suspend fun updateLoginInfo(users: Users) {
        loginStorage.updateLoginInfo(users)
    }

    /**
     * Suspends until a settled login exists, so it throws when logged out.
     */
    override suspend fun isUserVerified(): Boolean {
        val loginInfo = requireLoginInfo()
        return loginInfo.phoneNumber != null
    }

    /**
     * A null access token skips the lookup. Any exception is printed and swallowed, leaving
     * storage unchanged.
     */
    private suspend fun retrievePhoneNumber(accessToken: String?) {
        accessToken?.let {
            try {
                val vitalUser = loginService.getUser(it)
                // With no number at the server, null is stored: "" would still count as verified.
                val phoneNumber = vitalUser.phone_number?.toString()
                if (phoneNumber != null) updatePhoneNumber(phoneNumber) else updateLoginInfo(vitalUser)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
