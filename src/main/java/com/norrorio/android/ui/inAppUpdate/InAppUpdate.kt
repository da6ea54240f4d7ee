/*
 * Checks once, on first composition, whether the app is up to date, and passes the outcome of the
 * update flow back to the caller. The launcher's result code goes to the view model, whose state
 * changes re-run the keyed effects below.
 */
package com.norrorio.android.ui.inAppUpdate

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norrorio.android.logging.logger

@Composable
fun InAppUpdate(
	viewModel: InAppUpdateViewModel,
	finish: () -> Unit,
	appNeedUpdate: (needUpdate: Boolean?) -> Unit,
) {
	val logger = logger("AppVersionRoute")
	val state = viewModel.state

	// The launcher is created before the first effect so that ensureUpdated can start the update
	// flow through it.
	val launcher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.StartIntentSenderForResult(),
		onResult = { activityResult ->
			logger.info("Completing update")
			viewModel.getCompleteResult(activityResult.resultCode)
		},
	)

	LaunchedEffect(key1 = Unit, block = {
		viewModel.isAppUpdated(managedActivityResultLauncher = launcher)
	})

	// This also runs at start with null, so appNeedUpdate(null) is sent and "not up to date" is
	// logged before any answer arrives.
	LaunchedEffect(key1 = state.isAppUpdated, block = {
		appNeedUpdate(state.isAppUpdated?.not())

		if (state.isAppUpdated == true) {
			logger.info("App is up to date.")
		} else {
			logger.info("App is not up to date.")
		}
	})

	// OK clears the need-update flag and BLOCKED closes through finish; null or any other result
	// is ignored.
	LaunchedEffect(key1 = state.completionResult, block = {
		when (state.completionResult) {
			InAppUpdateHandler.CompletionResult.OK -> {
				appNeedUpdate(false)
				logger.info("App has been updated")
			}

			InAppUpdateHandler.CompletionResult.BLOCKED -> {
				finish()
			}

			else -> Unit
		}
	})
}
