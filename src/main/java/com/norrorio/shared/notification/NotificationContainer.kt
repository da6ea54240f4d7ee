/*
 * Wires a NotificationServiceReal to the login container's authenticated HTTP client, one instance
 * per container.
 */
package com.norrorio.shared.notification

import com.norrorio.shared.login.LoginContainer

class NotificationContainer(loginContainer: LoginContainer) {

    val notificationService: NotificationService =
        NotificationServiceReal(loginContainer.authenticatedClient)
}
