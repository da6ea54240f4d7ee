/*
 * Builds the public-profile service and repository from the login and database containers, then
 * connects the repository to live sync. The init block registers handleSyncMessage with the sync
 * manager. Each "users"/"updated" message is decoded into a PublicProfileResource and written
 * through the repository. Any other message is answered with Ok, and an exception while decoding
 * or writing becomes a Fail result.
 */
package com.norrorio.shared.publicprofile

import com.norrorio.shared.database.DatabaseContainer
import com.norrorio.shared.login.LoginContainer
import com.norrorio.shared.sync.SyncContainer
import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.sync.SyncMessage
import com.norrorio.shared.sync.SyncResult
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

    init {
        // This runs after publicProfileRepository is assigned, because property initializers run
        // before later init blocks, so a handler call never finds the repository unset.
        syncContainer.syncManager.register(::handleSyncMessage)
    }

    /**
     * A "users" update carries the user's public profile; the cached copy takes its server fields.
     */
    private suspend fun handleSyncMessage(message: SyncMessage): SyncResult = try {
        if (message.topic == "users" && message.action == "updated") {
            publicProfileRepository.updatePublicProfile(
                SyncManager.json.decodeFromJsonElement(PublicProfileResource.serializer(), message.json)
            )
        }
        SyncResult.Ok
    } catch (e: Exception) {
        SyncResult.Fail(e)
    }
}
