/*
 * Backs a settings screen. On creation it loads three saved toggles from the data store into
 * Compose state. When the user changes a toggle, it writes the new value back and then re-reads
 * the store, so the screen shows what was saved. The two upload toggles also cancel the running
 * upload and start a new scan, while the usage-data toggle updates the crash-reporting switch.
 * One-off actions reach the UI through two streams: URLs to open and events sent over a channel.
 */
package com.norrorio.android.ui.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.common.ReportManager
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.CrashlyticSwitch
import com.norrorio.android.mediastore.Scanner
import com.norrorio.android.upload.Uploader
import com.norrorio.shared.SharedContainer
import com.norrorio.shared.logger.Logger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val shared: SharedContainer,
    private val dataStoreManager: DataStoreManager,
    private val scanner: Scanner,
    private val crashlyticSwitch: CrashlyticSwitch,
    private val uploader: Uploader,
    private val reportManager: ReportManager,
    ) : ViewModel() {

    companion object {
        const val BASE_SETTINGS_URL = "https://settings.sample-vendor.example"
    }

    val log = Logger(SettingsViewModel::class.simpleName ?: "SettingsViewModel")

    /**
     * One slot of extra buffer means tryEmit never suspends, and a waiting URL is replaced by a
     * newer one. With no replay, a URL emitted while nothing collects is not kept.
     */
    private val mutableUrlActions = MutableSharedFlow<String>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val versionName = "1.37.3"
    val urlActions: Flow<String> = mutableUrlActions

    sealed class SettingEvents {
        object ClearAppData: SettingEvents()
        object ReportError: SettingEvents()
    }

    /**
     * The channel has no buffer, so send suspends until the UI collector receives the event. Each
     * event reaches one collector only.
     */
    private val eventChannel = Channel<SettingEvents>()
    val eventFlow: Flow<SettingEvents> = eventChannel.receiveAsFlow()

    private val _automaticUploadState = mutableStateOf(false)
    val automaticUploadState: State<Boolean> = _automaticUploadState

    private val _useMobileDataState = mutableStateOf(false)
    val useMobileDataState: State<Boolean> = _useMobileDataState

    private val _shareAnonymousUsageDataState = mutableStateOf(false)
    val shareAnonymousUsageDataState: State<Boolean> = _shareAnonymousUsageDataState

    /**
     * Each toggle shows false until its preference flow's first value arrives. The three reads run
     * in sequence inside one coroutine.
     */
    init {
        viewModelScope.launch {
            _automaticUploadState.value = dataStoreManager.isUploadEnabled().first()
            _useMobileDataState.value = dataStoreManager.isCellularUploadAllowed().first()
            _shareAnonymousUsageDataState.value = dataStoreManager.getAllowShareAnonymousUserUsage().first()
        }
    }

    fun reportError() {
        viewModelScope.launch {
            reportManager.sendError()
        }
    }

    fun logOut() {
        // The logout URL is emitted at once, while the clear-data event waits in a coroutine until
        // it is received.
        mutableUrlActions.tryEmit(shared.loginManager.createLogoutUrl())
        viewModelScope.launch {
            eventChannel.send(SettingEvents.ClearAppData)
        }
    }

    fun openAccountSetting() {
        mutableUrlActions.tryEmit(BASE_SETTINGS_URL)
    }

    fun openReportError() {
        viewModelScope.launch {
            eventChannel.send(SettingEvents.ReportError)
        }
    }

    fun setAutomaticUploadState(status: Boolean) {
        log.info("Upload enabled changed to: $status")
        viewModelScope.launch {
            // The value is saved before the cancel and the scan. State is then refreshed from the
            // store rather than taken from status.
            dataStoreManager.saveEnableUpload(status)
            uploader.cancel() // stop uploading and start a new scan.
            scanner.scan()
            updateAutoUpdateStates()
        }
    }

    fun setMobileDataState(status: Boolean) {
        log.info("Allow cellular upload changed to: $status")
        viewModelScope.launch {
            dataStoreManager.saveAllowCellularUpload(status)
            uploader.cancel() // stop uploading and start a new scan.
            scanner.scan()
            updateAutoUpdateStates()
        }
    }

    fun setShareAnonymousUsageDataState(status: Boolean) {
        viewModelScope.launch {
            dataStoreManager.saveAllowShareAnonymousUserUsage(status)
            crashlyticSwitch.update()
            // Reading the stored value back keeps the switch matched to what was persisted, not to
            // the requested status.
            _shareAnonymousUsageDataState.value = dataStoreManager.getAllowShareAnonymousUserUsage().first()
        }
    }

    /**
     * Starts its own coroutine, so the calling setter does not wait for this refresh to finish.
     */
    private fun updateAutoUpdateStates() {
        viewModelScope.launch {
            _automaticUploadState.value = dataStoreManager.isUploadEnabled().first()
            _useMobileDataState.value = dataStoreManager.isCellularUploadAllowed().first()
        }
    }
}
