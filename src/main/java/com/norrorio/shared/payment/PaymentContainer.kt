/*
 * Wires the payment objects once per container: a service on the authenticated client and a
 * storage on the deferred database and IO dispatcher, which the repository combines with the sync
 * manager.
 */
package com.norrorio.shared.payment

import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.login.LoginContainer
import com.norrorio.shared.sync.SyncContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred

/**
 * A dependency injection container that wires up all the payment related classes.
 */
class PaymentContainer(
    loginContainer: LoginContainer,
    syncContainer: SyncContainer,
    database: Deferred<SharedDatabase>,
    ioDispatcher: CoroutineDispatcher,
) {
    private val paymentService = PaymentService(loginContainer.authenticatedClient)
    private val paymentStorage = PaymentStorage(database, ioDispatcher)
    /**
     * Only the repository is public; the service and storage stay private to this container.
     */
    val paymentRepository = PaymentRepositoryReal(
        paymentService,
        paymentStorage,
        syncContainer.syncManager
    )
}
