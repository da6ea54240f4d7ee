package com.norrorio.android.ui.photos

/**
 * Used where a snackbar callback is required but nothing should happen.
 */
object SelectionSnackBarAction : () -> Unit {
    override fun invoke() {
        // No-op default action.
    }
}
