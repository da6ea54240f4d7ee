/*
 * Change event carrying the new cellular-upload preference value.
 */
package com.norrorio.android.db

data class AllowCellularUploadChanged(
    val allowCellularUpload: Boolean
) : Change()
