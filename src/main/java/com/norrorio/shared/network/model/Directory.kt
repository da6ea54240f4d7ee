/*
 * Describes one directory node with a nullable parentId and trashed and rootDir flags.
 */
package com.norrorio.shared.network.model

data class Directory(
    val directoryId: String,
    val name: String,
    val parentId: String?,
    val modified: String,
    val trashed: Boolean,
    val rootDir: Boolean
)
