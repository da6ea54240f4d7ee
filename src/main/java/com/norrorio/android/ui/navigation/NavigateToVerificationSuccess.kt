/*
 * No-argument callback bound to a NavHostController that opens the verification success screen,
 * adding no arguments or navigation options of its own.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.verification.pages.verificationsuccess.navigateToVerificationSuccess
import kotlin.jvm.internal.Lambda

internal class NavigateToVerificationSuccess(private val navController: NavHostController) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        navController.navigateToVerificationSuccess()
    }
}
