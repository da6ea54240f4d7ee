/*
 * When invoked, opens the sort action sheet by passing SortActionSheet to the given action-sheet
 * setter.
 */
package com.norrorio.android.ui.inbox.event

import com.norrorio.android.ui.inbox.EventActionSheetScreen

class SortActionSheetSelector(private val setCurrentActionSheet: (EventActionSheetScreen) -> Unit) : () -> Unit {
    override fun invoke() = setCurrentActionSheet(EventActionSheetScreen.SortActionSheet)
}
