/*
 * Defines the verification code route and a helper that navigates to it. The helper Uri-encodes
 * the phone number, job id and name into the query.
 */
package com.norrorio.android.ui.verification.pages.verificationcode

import android.net.Uri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Its arguments are the saved state keys VerificationCodeViewModel reads.
 */
internal const val verificationCodeRoute = "verification_code_route?phoneNum={phoneNum}&jobId={jobId}&name={name}"

/**
 * phoneName fills the query key name, which matches the {name} placeholder of
 * verificationCodeRoute rather than the parameter's own name.
 */
fun NavController.navigateToVerificationCode(phoneNum: String, jobId: String, phoneName: String) =
    navigate(
        "verification_code_route?phoneNum=${Uri.encode(phoneNum)}&jobId=${Uri.encode(jobId)}&name=${Uri.encode(phoneName)}"
    )

fun NavGraphBuilder.verificationCodeScreen(
    popBackStack: (route: String?, inclusive: Boolean?) -> Unit,
    onVerificationSuccess: () -> Unit,
) {
    composable(route = verificationCodeRoute) {
        VerificationCodeRoute(
            viewModel = hiltViewModel(),
            popBackStack = popBackStack,
            onSuccess = onVerificationSuccess,
        )
    }
}
