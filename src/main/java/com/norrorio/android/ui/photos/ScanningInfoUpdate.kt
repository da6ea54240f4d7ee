package com.norrorio.android.ui.photos

import com.norrorio.android.mediastore.Scanner
import kotlinx.coroutines.flow.update

/**
 * Apply a fresh [Scanner.ScanningInfo] from the [Scanner]: update the scanning
 * flag, index and media count in the state, and save the scan as completed
 * once it is done and the permission is granted.
 */
suspend fun PhotosViewModel.applyScanningInfo(
    scanningInfo: Scanner.ScanningInfo,
    isScanCompleted: Boolean,
) {
    val index = calculateIndex(scanningInfo)

    // Without permission, a finished scan is not saved as completed.
    if (scanningInfo.isDone && isPermissionGranted) {
        // mark scan completed as soon as we get this
        dataStoreManager.saveScanCompleted(true)
    }

    // isScanCompleted is the caller's value, so the save above does not change what this update
    // shows.
    _state.update { st ->
        st.copy(
            scanning = shouldShowAsScanning(scanningInfo, isScanCompleted),
            scannedMediaIndex = index,
            scannerTotalListSize = scanningInfo.sizeOfAllMedias,
        )
    }
}
