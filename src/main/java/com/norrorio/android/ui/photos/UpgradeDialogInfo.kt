/*
 * Holds upgrade dialog state; the defaults give no payment prompt, no count and type 0.
 */
package com.norrorio.android.ui.photos

data class UpgradeDialogInfo(
    val askForPaymentUpgrade: Boolean = false,
    val notUploadedMediaCount: Int? = null,
    val dialogType: Int = 0
)
