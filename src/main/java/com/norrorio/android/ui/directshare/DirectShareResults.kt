package com.norrorio.android.ui.directshare

import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.norrorio.android.util.getResultState

private const val DIRECT_SHARE_SNACKBAR_REQUEST_KEY = "DIRECT_SHARE_SNACKBAR_REQUEST_KEY"
private const val DIRECT_SHARE_CREATE_EVENT_REQUEST_KEY = "DIRECT_SHARE_CREATE_EVENT_REQUEST_KEY"
private const val RESULT_BUNDLE_KEY = "RESULT_BUNDLE_KEY"

// Key and bundle key the verification flow posts its result under.
private const val VERIFICATION_REQUEST_KEY = "VERIFICATION_REQUEST_KEY"
private const val VERIFICATION_RESULT_BUNDLE_KEY = "VERIFICATION_RESULT_BUNDLE_KEY"

fun FragmentManager.setDirectShareSnackBarResult(success: Boolean) =
    setFragmentResult(DIRECT_SHARE_SNACKBAR_REQUEST_KEY, bundleOf(RESULT_BUNDLE_KEY to success))

/** True once a direct share finished; false until then. */
@Composable
fun getDirectShareSnackBarResult(manager: FragmentManager): Boolean =
    manager.getResultState(DIRECT_SHARE_SNACKBAR_REQUEST_KEY).value.getBoolean(RESULT_BUNDLE_KEY)

/** Null while the verification flow has posted nothing; false when it was left unverified. */
@Composable
fun FragmentManager.getDirectShareVerificationResult(): Boolean? =
    getResultState(VERIFICATION_REQUEST_KEY).value.let {
        if (it.containsKey(VERIFICATION_RESULT_BUNDLE_KEY)) it.getBoolean(VERIFICATION_RESULT_BUNDLE_KEY) else null
    }

fun FragmentManager.setDirectShareCreateEventResult(collectionId: String) =
    setFragmentResult(DIRECT_SHARE_CREATE_EVENT_REQUEST_KEY, bundleOf(RESULT_BUNDLE_KEY to collectionId))

/** The id of the event created from direct share; "" when none. */
@Composable
fun FragmentManager.getDirectShareCreateEventResult(): String =
    getResultState(DIRECT_SHARE_CREATE_EVENT_REQUEST_KEY).value.getString(RESULT_BUNDLE_KEY) ?: ""
