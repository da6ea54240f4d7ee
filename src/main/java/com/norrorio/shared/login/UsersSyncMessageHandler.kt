package com.norrorio.shared.login

import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.sync.SyncMessage
import com.norrorio.shared.sync.SyncResult
import kotlinx.serialization.SerializationException

/**
 * Keeps the stored login in step with updates of the logged-in user. A "users" update that is not
 * a full user (such as a public profile) is left to the public profile handler.
 */
class UsersSyncMessageHandler(private val loginManager: LoginManager) {
    suspend fun handleSyncMessage(message: SyncMessage): SyncResult = try {
        if (message.topic == "users" && message.action == "updated") {
            val users = try {
                SyncManager.json.decodeFromJsonElement(Users.serializer(), message.json)
            } catch (e: SerializationException) {
                null
            }
            if (users != null && loginManager.unsafeGetLoginInfo()?.userId == users.id) loginManager.updateLoginInfo(users)
        }
        SyncResult.Ok
    } catch (e: Exception) {
        SyncResult.Fail(e)
    }
}
