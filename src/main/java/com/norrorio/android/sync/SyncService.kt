/*
 * Suspend calls the sync layer makes to the server; the listing and contact calls are paged by a
 * nullable marker and a limit, and return a MarkerResponse.
 */
package com.norrorio.android.sync

import com.norrorio.android.api.MarkerResponse
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry

interface SyncService {
    suspend fun ensureLoggedIn()

    suspend fun getDirectories(marker: String?, limit: Int): MarkerResponse<Directory>
    suspend fun getMedia(marker: String?, limit: Int): MarkerResponse<RemoteMedia>
    suspend fun getTimeline(marker: String?, limit: Int): MarkerResponse<RemoteTimelineEntry>

    suspend fun updateCommunicationsLanguage(language: String?): String

    /**
     * Contacts are passed as a set, so duplicate entries collapse before the call.
     */
    suspend fun updateContacts(marker: String?, limit: Int, contactList: Set<String>)
            : MarkerResponse<SyncServiceReal.PhoneProfile>
}
