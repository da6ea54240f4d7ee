/*
 * Loads the delayed deep link once, when the view model is built, and can overwrite it with an
 * empty string; both steps block the calling thread.
 */
package com.norrorio.android.start.delayeddeeplink

import androidx.lifecycle.ViewModel

import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.logger

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@HiltViewModel
class DelayedDeepLinkViewModel @Inject constructor(
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    private val logger = logger()

    /**
     * first() takes a single value, so later changes to the stored link are not seen here.
     */
    val urlString: String? = runBlocking {
        dataStoreManager.delayedDeepLink.first().also { logger.info("deeplink fragment started $it") }
    }

    fun clearDeepLink() {
        runBlocking {
            // The route's isNullOrEmpty check treats this empty string as no link.
            dataStoreManager.saveDelayedDeepLink("")
        }
    }
}
