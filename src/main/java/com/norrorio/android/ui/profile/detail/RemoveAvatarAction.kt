/*
 * Removes the avatar, then hides the bottom action sheet.
 */
package com.norrorio.android.ui.profile.detail

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemoveAvatarAction(
    val removeAvatar: () -> Unit,
    val coroutineScope: CoroutineScope,
    val actionSheetState: ModalBottomSheetState,
) : () -> Unit {
    /**
     * hide is a suspend call, so it runs in the given scope after removeAvatar has already been
     * called.
     */
    override fun invoke() {
        removeAvatar()
        coroutineScope.launch {
            actionSheetState.hide()
        }
    }
}
