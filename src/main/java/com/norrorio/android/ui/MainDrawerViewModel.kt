package com.norrorio.android.ui

import android.content.Context
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.config.StringConfig
import com.norrorio.android.util.LocaleUtil
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.sync.SyncDownloader
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.publicprofile.PublicProfile
import java.util.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

private fun getPrice(context: Context, configProvider: ConfigProvider): String {
    val priceTr = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_TR)
    val priceSe = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_SE)
    val priceAll = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_OTHERS)
    // "EN" is only the fallback locale. Only the exact uppercase codes "TR" and "SE" get their own
    // price; every other value uses the others price.
    val defaultDeviceLocale = LocaleUtil.getDefaultDeviceLocale(context, "EN")
    return when (defaultDeviceLocale) {
        "TR" -> priceTr
        "SE" -> priceSe
        else -> priceAll
    }
}

/**
 * Main view model for app-wide or drawer-related data in the application.
 *
 * Keeps track of the logged-in user's information
 * 
 * Contains utility class [PaymentState] used by ui.
 */
class MainDrawerViewModel(
    private val shared: SharedContainer,
    applicationContext: Context,
    private val syncDownloader: SyncDownloader,
    private val firebaseConfigProvider: ConfigProvider
) : AndroidViewModel(applicationContext as Application) {

    val log: Logger = logger()

    // Last scroll position in the photos view.
    var photosLastScrollPosition = 0

    private val _isUserVerified = MutableStateFlow(false)
    private val _userPublicProfile = MutableStateFlow<PublicProfile?>(null)

    init {
        /**
         * Sets up collection of the user's public profile.
         */
        viewModelScope.launch {
            // The user id is read once when this coroutine starts. The profile flow then follows
            // that user only.
            val userId = shared.loginManager.requireLoginInfo().userId
            shared.publicProfileRepository.getPublicProfileFlow(userId)
                .collectLatest { _userPublicProfile.value = it }
        }
        viewModelScope.launch {
            shared.loginManager.isUserVerifiedFlow().collectLatest {
                _isUserVerified.value = it
            }
        }
    }

    /**
     * Combination of payment repository state (whether user is premium) and remote config state (current price).
     */
    val paymentState: StateFlow<PaymentState?> =
        combine(
            shared.paymentRepository.userIsPremium(),
            shared.paymentRepository.userHasPaymentIssues()
        ) { isPremiumUser, userHasPaymentIssues ->
            firebaseConfigProvider.ensureInitialized()
            // Premium status is checked first, so payment issues are ignored for non-premium
            // users. The config provider is initialized just above, before either branch reads a
            // price.
            when {
                !isPremiumUser -> {
                    PaymentState.Freemium(
                        getPrice(applicationContext, firebaseConfigProvider)
                    )
                }
                // Reached only for premium users. A premium user without payment issues needs no
                // price, so none is fetched.
                !userHasPaymentIssues -> {
                    PaymentState.PremiumActive
                }
                else -> {
                    PaymentState.PremiumPaymentIssue(
                        getPrice(applicationContext, firebaseConfigProvider)
                    )
                }
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            // null means we don't have any data - yet. Consumer should wait for data before showing anything
            // This avoids a false positive of Freemium state, which broadcasts before data is loaded.
            null
        )

    fun updatePublicProfiles(hasContactPermission: Boolean) {
        viewModelScope.launch {
            // Both steps share one try block. If the contact sync throws, updateAllProfiles is
            // skipped for this call.
            try {
                // Sync contacts, if the user has granted permission to access contacts.
                if (hasContactPermission) {
                    // collect() drains the sync flow, so the contact sync finishes before the
                    // profiles are updated.
                    syncDownloader.syncContacts().collect()
                }
                shared.publicProfileRepository.updateAllProfiles()
            } catch (e: Exception) {
                log.err("Failed to sync contacts", e)
            }
        }
    }

    fun isUserVerified(): StateFlow<Boolean> {
        return _isUserVerified
    }

    fun isUserPremium(): Flow<Boolean> {
        return shared.paymentRepository.userIsPremium()
    }

    fun getUserPublicProfile(): StateFlow<PublicProfile?> {
        return _userPublicProfile
    }

    /**
     * This is a cold flow - true if the user owns any collection, or if the owned count is unknown (null).
     */
    val userIsOwner: Flow<Boolean> =
        flow {
            // The user id is read each time a collector starts, not once when the view model is
            // created.
            val userId =
                shared.loginManager.requireLoginInfo().userId
            // A null owned count counts as owner, so an unknown count never hides owner-only UI.
            emitAll(
                shared.collectionRepository
                    .getCollectionsOwnedCount(userId)
                    .map { ownedCount -> ownedCount == null || ownedCount > 0 }
            )
        }

    /**
     * Only the two states that can offer a purchase carry a price string.
     */
    sealed class PaymentState {
        // Freemium user.
        // User is not premium.
        data class Freemium(val price: String) : PaymentState()

        // User is a premium user, and has no current error regarding premium account.
        object PremiumActive : PaymentState()

        // User is premium, but has payment issues.
        data class PremiumPaymentIssue(val price: String) : PaymentState()
    }
}
