/*
 * Change event carrying the required versions that were just updated.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.RequiredVersions

data class RequiredVersionUpdated(val requiredVersion: RequiredVersions) : Change()
