package com.norrorio.shared.login

import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.sync.SyncMessage
import com.norrorio.shared.sync.SyncResult

/**
 * Keeps the stored login in step with updates of the logged-in user.
 */
class UsersSyncMessageHandler(private val loginManager: LoginManager) {
    suspend fun handleSyncMessage(message: SyncMessage): SyncResult = try {
        if (message.topic == "users" && message.action == "updated") {
            val users = SyncManager.json.decodeFromJsonElement(Users.serializer(), message.json)
            if (loginManager.unsafeGetLoginInfo()?.userId == users.id) loginManager.updateLoginInfo(users)
        }
        SyncResult.Ok
    } catch (e: Exception) {
        SyncResult.Fail(e)
    }
}
