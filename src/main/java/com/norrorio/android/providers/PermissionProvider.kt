/*
 * Declares a suspending request for storage and contacts permissions, answered as a BooleanArray.
 */
package com.norrorio.android.providers

interface PermissionProvider {
    suspend fun requestPermissions(permissions: Array<Permission>): BooleanArray

    enum class Permission {
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE,
        READ_CONTACTS
    }
}
