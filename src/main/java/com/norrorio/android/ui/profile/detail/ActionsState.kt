/*
 * Holds two mutable Boolean flags, both false by default, with data-class value equality.
 */
package com.norrorio.android.ui.profile.detail

internal data class ActionsState(var isUserNeedAction: Boolean = false, var isUserHasAvatar: Boolean = false)
