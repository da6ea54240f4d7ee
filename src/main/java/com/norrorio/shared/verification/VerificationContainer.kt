/*
 * Exposes a VerificationService built with the login container's authenticated client, created
 * once when the container is constructed.
 */
package com.norrorio.shared.verification

import com.norrorio.shared.login.LoginContainer

class VerificationContainer(loginContainer: LoginContainer) {
    val verificationService: VerificationService =
            VerificationServiceReal(loginContainer.authenticatedClient)
}
