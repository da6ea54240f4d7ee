/*
 * Sends a device token as a JSON PUT to the notification endpoint and decodes the response body
 * into a NotificationToken.
 */
package com.norrorio.shared.notification

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class NotificationServiceReal(

    private val client: HttpClient
) : NotificationService {

    override suspend fun updateToken(
        token: String,
    ): NotificationToken {
        // The ":userid" segment is sent literally, because nothing here substitutes it.
        return client.request("https://api1.photos.example/notifications/firebase-devices/:userid") {
            contentType(ContentType.Application.Json)
            setBody(UpdateTokenRequest(token))
            method = HttpMethod.Put
        }.call.body()
    }
}
