/*
 * Turns each emitted dismissal timestamp into the upgrade dialog part of the view model's state. A
 * zero timestamp, or one at least 30 days old, shows the dialog in the form given by the stored
 * dialog type. A dismissal from 10 days ago instead records the dialog as hidden.
 */
package com.norrorio.android.ui.photos

import com.norrorio.android.db.queries.queryNotUploadedMediaCount
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class UpgradeDismissCollector(private val viewModel: PhotosViewModel) : FlowCollector<Long> {
    override suspend fun emit(dismissedAt: Long) {
        // The upgrade dialog stays hidden for 30 days after it was dismissed
        if (dismissedAt == 0L || System.currentTimeMillis() - dismissedAt >= TimeUnit.DAYS.toMillis(30)) {
            // Only types 0 and 1 are handled; any other stored type leaves the state as it was.
            when (viewModel.dataStoreManager.upgradeDialogType.first()) {
                0 -> viewModel._state.update {
                    it.copy(
                        upgradeDialogInfo = UpgradeDialogInfo(
                            askForPaymentUpgrade = true,
                            dialogType = 0
                        )
                    )
                }
                1 -> {
                    // Type 1 first counts the media not yet uploaded, and the dialog carries that
                    // count.
                    val countNotUploadedResult = viewModel.manager.queryNotUploadedMediaCount()

                    viewModel._state.update {
                        it.copy(
                            upgradeDialogInfo = UpgradeDialogInfo(
                                askForPaymentUpgrade = true,
                                notUploadedMediaCount = countNotUploadedResult,
                                dialogType = 1
                            )
                        )
                    }
                }
            }
        } else {
            viewModel._state.update {
                it.copy(upgradeDialogInfo = UpgradeDialogInfo(askForPaymentUpgrade = false))
            }
        }
    }
}
