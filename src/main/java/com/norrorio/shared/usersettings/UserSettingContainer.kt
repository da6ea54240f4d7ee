/*
 * Wires the settings layer by building the HTTP service from the authenticated client and passing
 * it to the repository, along with the database, dispatcher and login manager.
 */
package com.norrorio.shared.usersettings

import com.norrorio.shared.database.DatabaseContainer
import com.norrorio.shared.login.LoginContainer
import kotlinx.coroutines.CoroutineDispatcher

class UserSettingContainer(
    loginContainer: LoginContainer,
    databaseContainer: DatabaseContainer,
    ioDispatcher: CoroutineDispatcher,
) {
    private val userSettingService: UserSettingService =
        UserSettingServiceReal(loginContainer.authenticatedClient)

    /**
     * Only the repository is exposed; the service stays private to this container.
     */
    val userSettingRepository: UserSettingRepository = UserSettingRepositoryReal(
        userSettingService,
        databaseContainer.databaseDeferred,
        ioDispatcher,
        loginContainer.loginManager)
}
