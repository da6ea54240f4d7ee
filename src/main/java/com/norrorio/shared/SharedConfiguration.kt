/*
 * Bundles the user agent and login settings used to build the shared container.
 */
package com.norrorio.shared

import com.norrorio.shared.login.LoginConfiguration

data class SharedConfiguration(val userAgent: String, val loginConfiguration: LoginConfiguration)
