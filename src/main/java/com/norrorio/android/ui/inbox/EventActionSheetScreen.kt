package com.norrorio.android.ui.inbox

/**
 * Sealed, so a when over these sheets must cover both objects without an else branch.
 */
sealed class EventActionSheetScreen {
    object FailedMediaActionSheet : EventActionSheetScreen()
    object SortActionSheet : EventActionSheetScreen()
}
