/*
 * Keeps one payment JSON string in the shared database, awaiting the deferred database and running
 * each query on the given dispatcher.
 */
package com.norrorio.shared.payment

import com.norrorio.shared.database.SharedDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

class PaymentStorage(
    private val database: Deferred<SharedDatabase>,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun get(): String? {
        return withContext(dispatcher) {
            database.await().paymentQueries.select()
                .executeAsOneOrNull()
        }
    }

    suspend fun set(json: String?) {
        withContext(dispatcher) {
            val db = database.await()
            if (json == null) {
                db.paymentQueries.delete()
            } else {
                // Deleting and inserting in one transaction keeps at most one row, so
                // executeAsOneOrNull in get does not meet several rows.
                db.transaction {
                    db.paymentQueries.delete()
                    db.paymentQueries.insert(json = json)
                }
            }
        }
    }
}
