/*
 * Wires the collection feature together: a collection service built from the login container's
 * authenticated client backs a repository that also draws on the database, public profiles, the IO
 * dispatcher and the sync manager. A sync message handler built from that same repository is
 * registered with the sync manager when the container is constructed.
 */
package com.norrorio.shared.collection

import com.norrorio.shared.database.DatabaseContainer
import com.norrorio.shared.login.LoginContainer
import com.norrorio.shared.publicprofile.PublicProfileContainer
import com.norrorio.shared.sync.SyncContainer
import kotlinx.coroutines.CoroutineDispatcher

class CollectionsContainerReal(
    loginContainer: LoginContainer,
    databaseContainer: DatabaseContainer,
    publicProfileContainer: PublicProfileContainer,
    ioDispatcher: CoroutineDispatcher,
    syncContainer: SyncContainer
) {
    private val publicProfileService: CollectionService = CollectionServiceReal(loginContainer.authenticatedClient, loginContainer.loginManager)
    /**
     * The handler below casts this to CollectionRepositoryInternal, so any implementation placed
     * here must also implement that interface or construction throws.
     */
    val collectionRepository: CollectionRepository = CollectionRepositoryReal(
        publicProfileService,
        databaseContainer.databaseDeferred,
        publicProfileContainer.publicProfileRepository,
        ioDispatcher,
        syncContainer.syncManager,
        loginContainer.loginManager
    )
    
    //Handle incoming sync messages
    private val collectionSyncMessageHandler = CollectionSyncMessageHandler(
        collectionRepository as CollectionRepositoryInternal,
        loginContainer.loginManager
    )

    init {
        // Runs after the field initializers above, so the handler already exists when registered.
        syncContainer.syncManager.register(collectionSyncMessageHandler::handleSyncMessage)
    }
}
