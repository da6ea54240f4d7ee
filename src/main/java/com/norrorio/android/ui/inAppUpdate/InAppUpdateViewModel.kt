/*
 * Holds the update status for the InAppUpdate screen and runs each handler call in viewModelScope,
 * writing the result into Compose state. Call isAppUpdated first, with the launcher, and call
 * getCompleteResult when that launcher returns.
 */
package com.norrorio.android.ui.inAppUpdate

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class InAppUpdateViewModel(
	private val inAppUpdateHandler: InAppUpdateHandler,
) : ViewModel() {

	/**
	 * The whole object is replaced through copy, because changing the var fields in place would
	 * not notify Compose.
	 */
	var state by mutableStateOf(State())
		private set

	/**
	 * Null in either field means no answer has arrived yet.
	 */
	data class State(
		var isAppUpdated: Boolean? = null,
		var completionResult: InAppUpdateHandler.CompletionResult? = null,
	)

	fun isAppUpdated(
		managedActivityResultLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
	) {
		viewModelScope.launch {
			state = state.copy(isAppUpdated = inAppUpdateHandler.ensureUpdated(managedActivityResultLauncher))
		}
	}

	fun getCompleteResult(resultCode: Int) {
		viewModelScope.launch {
			state = state.copy(completionResult = inAppUpdateHandler.completeUpdate(resultCode))
		}
	}
}
