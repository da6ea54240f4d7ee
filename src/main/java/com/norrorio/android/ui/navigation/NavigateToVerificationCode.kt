/*
 * Three-argument callback that opens the verification code screen, forwarding phone number, job ID
 * and name by position.
 */
package com.norrorio.android.ui.navigation

import androidx.navigation.NavHostController
import com.norrorio.android.ui.verification.pages.verificationcode.navigateToVerificationCode
import kotlin.jvm.internal.Lambda

internal class NavigateToVerificationCode(private val navController: NavHostController) :
    Lambda<Unit>(3), (String, String, String) -> Unit {
    override fun invoke(phoneNum: String, jobId: String, name: String) {
        // The third argument, name, is passed as phoneName, so callers must keep the order phone,
        // job, name.
        navController.navigateToVerificationCode(
            phoneNum = phoneNum,
            jobId = jobId,
            phoneName = name
        )
    }
}
