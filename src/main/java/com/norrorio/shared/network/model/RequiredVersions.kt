/*
 * Immutable pair of a minimum version string and a list of blacklisted version strings.
 */
package com.norrorio.shared.network.model

data class RequiredVersions(
    val minimum: String,
    val blacklisted: List<String>,
)
