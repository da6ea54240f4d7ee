/*
 * Runs the login screen's startup check and turns the UI's button taps into URLs to open. Creating
 * the view model calls retry(). If the user is not logged in, retry() first loads onboarding
 * content and the screen's design variant, then publishes NEED_LOGIN. If the user is logged in, it
 * sets the analytics user, starts the login state manager and publishes ALREADY_LOGGED_IN. The UI
 * watches state, and it collects urlActions to open the URLs that login(), register() and
 * showPrivacyPolicy() emit.
 */
package com.norrorio.android.start.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.warn
import com.norrorio.android.common.ReportManager
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.config.StringConfig
import com.norrorio.android.logging.Analytics
import com.norrorio.android.logging.logger
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.cms.PublicationState
import com.norrorio.shared.cms.RemoteOnboarding
import com.norrorio.shared.login.LoginException
import com.norrorio.shared.login.LoginNetworkException
import java.util.logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val shared: SharedContainer,
    private val loginStateManager: LoginStateManager,
    private val analytics: Analytics,
    private val reportManager: ReportManager,
    private val firebaseConfigProvider: ConfigProvider,
    private val cacheDir: String,
    private val localLanguage: String,
) : ViewModel() {

    companion object {
        private const val PRIVACY_URL = "https://www.company.example/privacy"
    }

    private val log: Logger = logger("LoginViewModel")

    data class UrlAction(val url: String)

    /**
     * The fields are var, but every change goes through copy(). A StateFlow only notifies
     * collectors when it gets an unequal new value, so changing a field in place would not reach
     * them.
     */
    data class State(
        var loginState: LoginState = LoginState.LOADING,
        var cmsInfo: RemoteOnboarding? = null,
        var designVariant: DesignVariant = DesignVariant.HorizontalSlider
    )

    enum class LoginState {
        LOADING,
        NETWORK_ERROR,
        UNKNOWN_ERROR,
        ACTIVITY_NOT_FOUND_ERROR,
        NEED_LOGIN,
        ALREADY_LOGGED_IN
    }

    /**
     * designType is compared with the remote config string.
     */
    enum class DesignVariant(val designType: String) {
        HorizontalSlider("base"),
        VerticalList("list")
    }

    /**
     * There is no replay and one extra buffer slot that drops the oldest value, so tryEmit never
     * fails. An action emitted while nothing collects is lost, and a slow collector sees only the
     * latest pending action.
     */
    private val mutableUrlActions = MutableSharedFlow<UrlAction>(0, 1, BufferOverflow.DROP_OLDEST)
    val urlActions: Flow<UrlAction> = mutableUrlActions

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    /**
     * Holds the running check so that a new retry() can cancel it first, which stops two checks
     * from writing state at once.
     */
    private var job: Job? = null

    init {
        retry()
    }

    fun reportError() {
        viewModelScope.launch { reportManager.sendError() }
    }

    fun retry() {
        job?.cancel()
        mutableState.update { it.copy(loginState = LoginState.LOADING) }

        job = viewModelScope.launch {
            // first() reads the current login status once rather than following it.
            if (!shared.loginManager.isLoggedIn().first()) {
                mutableState.update {
                    val info = try { // load onboarding content from the CMS
                        shared.cmsRepository.getOnboarding(
                            PublicationState.LIVE,
                            localLanguage,
                            cacheDir
                        )
                    } catch (ex: Exception) {
                        // A failed onboarding load leaves cmsInfo null.
                        null
                    }
                    // load the remote config for the login screen variant
                    val variant = try {
                        firebaseConfigProvider.ensureInitialized()
                        val variant: String = firebaseConfigProvider.valueOf(StringConfig.REMOTE_CONFIG_CMS_WELCOME_VARIANT)
                        // "base" gives HorizontalSlider, while "list" or any other string gives
                        // VerticalList.
                        if (variant == DesignVariant.HorizontalSlider.designType) {
                            DesignVariant.HorizontalSlider
                        } else {
                            DesignVariant.VerticalList
                        }
                    } catch (ex: Exception) {
                        // If the config cannot be read, the previous variant is kept, which starts
                        // as HorizontalSlider.
                        it.designVariant
                    }
                    it.copy(cmsInfo = info, designVariant = variant)
                }
            }

            mutableState.update {
                it.copy(
                    loginState = try {
                        // check whether the user is logged in
                        if (!shared.loginManager.isLoggedIn().first()) {
                            LoginState.NEED_LOGIN
                        } else {
                            // logged in: set the analytics user and start the login state manager
                            analytics.setUser(shared.loginManager.requireLoginInfo().userId)
                            loginStateManager.start()
                            LoginState.ALREADY_LOGGED_IN
                        }
                    } catch (ex: LoginNetworkException) {
                        log.warn("Failed to get login info", ex)
                        LoginState.NETWORK_ERROR
                    } catch (ex: LoginException) {
                        log.err("Failed to get login info", ex)
                        LoginState.UNKNOWN_ERROR
                    }
                )
            }
        }
    }

    fun login() {
        // false asks for a login URL, while register() passes true.
        val url = shared.loginManager.createLoginUrl(false)
        mutableUrlActions.tryEmit(UrlAction(url))
    }

    fun register() {
        val url = shared.loginManager.createLoginUrl(true)
        mutableUrlActions.tryEmit(UrlAction(url))
    }

    fun setBrowserNotFoundError() {
        // This stays shown until retry() sets the state back to LOADING.
        mutableState.update { it.copy(loginState = LoginState.ACTIVITY_NOT_FOUND_ERROR) }
    }

    fun showPrivacyPolicy() {
        mutableUrlActions.tryEmit(UrlAction(PRIVACY_URL))
    }
}
