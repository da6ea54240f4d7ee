/*
 * Keeps the stored login record in the shared SQLDelight database and exposes it as a flow that
 * re-emits on changes. Every operation first awaits the deferred database, so calls suspend until
 * it is ready, and the queries run on the supplied dispatcher. Writes replace, patch or invalidate
 * the record, and loginInfo collectors receive each change.
 */
package com.norrorio.shared.login

import com.norrorio.shared.database.SharedDatabase
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class LoginStorage(private val database: Deferred<SharedDatabase>, val dispatcher: CoroutineDispatcher) {

    /**
     * Each access builds a new cold flow, and the database is awaited only when collection starts;
     * mapToOneOrNull emits null while the query returns no row.
     */
    val loginInfo: Flow<LoginInfo?> get() = flow {
        emitAll(
            database
                .await()
                .loginInfoQueries
                .select()
                .asFlow()
                .mapToOneOrNull(dispatcher)
        )
    }

    suspend fun setLoginInfo(info: LoginInfo) {
        withContext(dispatcher) {
            database.await().run {
                // Delete and insert share one transaction so a failed insert rolls back the delete
                // and the previous record remains.
                transaction {
                    loginInfoQueries.delete()
                    loginInfoQueries.insert(
                        userId = info.userId,
                        userName = info.userName,
                        userEmail = info.userEmail,
                        accessToken = info.accessToken,
                        refreshToken = info.refreshToken,
                        expiresAtEpochMillis = info.expiresAtEpochMillis,
                        phoneNumber = info.phoneNumber,
                    )
                }
            }
        }
    }

    suspend fun updatePhoneNumber(phoneNumber: String) {
        withContext(dispatcher) {
            database.await().loginInfoQueries.updatePhoneNumber(phoneNumber)
        }
    }

    suspend fun invalidate() = withContext(dispatcher) {
        database.await().loginInfoQueries.invalidate()
    }

    /**
     * The phone number is converted to text, or passed as null when absent, before being written
     * with the id, name and email.
     */
    suspend fun updateLoginInfo(users: Users) = withContext(dispatcher) {
        database.await().loginInfoQueries.updateLoginInfo(
            users.id,
            users.name,
            users.email,
            users.phone_number?.toString(),
        )
    }
}
