/*
 * Change event carrying the new anonymous-usage-data sharing preference value.
 */
package com.norrorio.android.db

data class AllowShareAnonymousUsageDataChanged(
    val allowShareAnonymousUsageData: Boolean
) : Change()
