/*
 * Fetches one user's CRM settings over HTTP and turns a 404 into null, which the repository treats
 * as no record.
 */
package com.norrorio.shared.usersettings

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

class UserSettingServiceReal(private val client: HttpClient) : UserSettingService {
    override suspend fun getUserSettings(userId: String): CRMUserSettingsResource? {
        try {
            // The user id is appended to the path as given, without encoding.
            return client
                .get("https://api1.example/crm/usersettings/" + userId)
                .body<CRMUserSettingsResource?>()
        } catch (e: ClientRequestException) {
            // A missing settings record is reported as 404
            if (e.response.status == HttpStatusCode.NotFound) {
                return null
            }
            // Any other 4xx status is rethrown to the caller.
            throw e
        }
    }
}
