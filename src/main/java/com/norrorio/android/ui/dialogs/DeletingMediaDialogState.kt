/*
 * Pairs dialog visibility with its Trashable items; the list may be null.
 */
package com.norrorio.android.ui.dialogs

import com.norrorio.android.ui.photos.Trashable

data class DeletingMediaDialogState(val showDialog: Boolean, val trashableItems: List<Trashable>?)
