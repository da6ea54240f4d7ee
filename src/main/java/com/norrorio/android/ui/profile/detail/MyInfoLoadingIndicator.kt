/*
 * Composable function object that draws a 24dp circular spinner while the captured My Info state
 * reports the name as loading, and draws nothing otherwise.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class MyInfoLoadingIndicator(private val screenState: ProfileDetailsViewModel.State.MyInfo) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (screenState.nameState.nameLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
            )
        }
    }
}
