package com.norrorio.shared.publicprofile

import com.norrorio.shared.database.DatabaseContainer
import com.norrorio.shared.login.LoginContainer
import com.norrorio.shared.sync.SyncContainer
import kotlinx.coroutines.CoroutineDispatcher

class PublicProfileContainer(
    loginContainer: LoginContainer,
    databaseContainer: DatabaseContainer,
    ioDispatcher: CoroutineDispatcher,
    syncContainer: SyncContainer,
) {
    private val publicProfileService: PublicProfileService = PublicProfileServiceReal(loginContainer.authenticatedClient)

    val publicProfileRepository: PublicProfileRepository = PublicProfileRepositoryReal(
        publicProfileService,
        databaseContainer.databaseDeferred,
        ioDispatcher,
        loginContainer.loginManager
    )
}
