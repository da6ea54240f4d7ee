/*
 * Serializable pair of HTTP method and path posted to the rewrite endpoint.
 */
package com.norrorio.shared.publicprofile

import kotlinx.serialization.Serializable

@Serializable
internal data class RewriteRequestBody(
    private val method: String,
    private val url: String
)
