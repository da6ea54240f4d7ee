/*
 * Change that carries a Boolean enableUpload flag for Manager observers.
 */
package com.norrorio.android.db

data class EnableUploadChanged(val enableUpload: Boolean)
    : Change()
