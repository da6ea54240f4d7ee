/*
 * Starts the app's background services when the activity calls startServices: the media scanner,
 * the free-up-space worker and FCM token registration. Each is launched in viewModelScope, so the
 * suspend parts run concurrently and are cancelled when the view model is cleared.
 */
package com.norrorio.android.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norrorio.android.FCMTokenHandler
import com.norrorio.android.freespace.FreeUpSpaceWorker
import com.norrorio.android.mediastore.ScannerManager
import kotlinx.coroutines.launch

class MainViewModel(
    applicationContext: Context,
    private val scannerManager: ScannerManager,
    private val fcmTokenHandler: FCMTokenHandler
) : AndroidViewModel(applicationContext as Application) {

    fun startServices() {
        setUpScanner()
        setUpFreeUpSpaceWorker()
        setUpFcmTokenHandler()
    }

    private fun setUpScanner() {
        // Enabling runs synchronously, before the scanner coroutine is launched.
        scannerManager.ensureScannerEnabled()
        viewModelScope.launch {
            scannerManager.startScanner()
        }
    }

    private fun setUpFreeUpSpaceWorker() {
        viewModelScope.launch {
            FreeUpSpaceWorker.enqueue(getApplication<Application>().applicationContext)
        }
    }

    private fun setUpFcmTokenHandler() {
        viewModelScope.launch {
            fcmTokenHandler.ensureFcmTokenRegistered()
        }
    }
}
