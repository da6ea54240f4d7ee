/*
 * Returns the user's settings from the local table, or on a miss fetches them from the service and
 * stores them. All of this runs on the IO dispatcher after awaiting the database, and null means
 * neither source had a record.
 */
package com.norrorio.shared.usersettings

import com.norrorio.shared.database.SharedDatabase
import com.norrorio.shared.login.LoginManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

class UserSettingRepositoryReal(
    private val userSettingService: UserSettingService,
    private val db: Deferred<SharedDatabase>,
    private val ioDispatcher: CoroutineDispatcher,
    private val loginManager: LoginManager
) : UserSettingRepository {
    override suspend fun getUserSettings(): UserSettings? {
        return withContext(ioDispatcher) {
            val sharedDatabase = db.await()

            val userSettingQuery = sharedDatabase.userSettingsQueries.getUserSettings()

            // A stored row wins, and the network is not contacted.
            val result = userSettingQuery.executeAsOneOrNull()
            if (result != null) {
                return@withContext result
            }

            // The user id is needed only for the remote lookup, so it is read after the local
            // miss.
            val userId = loginManager.requireLoginInfo().userId

            val userSettingResource = userSettingService.getUserSettings(userId)
            if (userSettingResource != null) {
                // This if branch is the lambda's last value, so the inserted-and-reread row
                // becomes the result.
                insertOrIgnoreUserSetting(userSettingResource)
            } else {
                return@withContext null
            }
        }
    }

    private suspend fun insertOrIgnoreUserSetting(crmUserSettingsResource: CRMUserSettingsResource): UserSettings {
        val sharedDatabase = db.await()
        // Insert and read-back share one transaction, so the returned row is what the table holds
        // afterwards; executeAsOne throws if no row is found.
        return sharedDatabase.userSettingsQueries.transactionWithResult {
            sharedDatabase.userSettingsQueries.insertOrIgnoreUserSettings(
                UserSettings(
                    crmUserSettingsResource.id,
                    crmUserSettingsResource.externalId,
                    crmUserSettingsResource.externalIdHash,
                )
            )
            sharedDatabase.userSettingsQueries.getUserSettings().executeAsOne()
        }
    }
}
