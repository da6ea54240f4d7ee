/*
 * Fetches and updates public profiles over a Ktor HttpClient, with every URL built from the
 * companion's base URL. A single-profile lookup returns null on a 404 response. A batch lookup is
 * wrapped in a RewriteRequestBody and posted to the rewrite endpoint. Profile updates send JSON
 * and avatar updates send multipart data, both to the same path. Each response is deserialized
 * into the method's declared return type with body().
 */
package com.norrorio.shared.publicprofile

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

class PublicProfileServiceReal(private val client: HttpClient) : PublicProfileService {
    override suspend fun getPublicProfile(userId: String): PublicProfileResource? {
        return try {
            // The body is decoded as PublicProfileResource, and any client error other than 404
            // propagates to the caller.
            client.get("$baseUrl/publicprofiles/$userId").body()
        } catch (t: ClientRequestException) {
            // A missing profile is reported as null, other client errors are rethrown
            if (t.response.status == HttpStatusCode.NotFound) {
                null
            } else {
                throw t
            }
        }
    }

    override suspend fun getPublicProfile(userIds: Iterable<String>): List<PublicProfileResource> {
        // The batch lookup is sent through the rewrite endpoint as a GET on a matrix-parameter path
        val specialPath = "/publicprofiles;id=" + userIds.joinToString(",")
        return client.post("$baseUrl/rewrite") {
            contentType(ContentType.Application.Json)
            setBody(
                RewriteRequestBody("GET", specialPath)
            )
        }.body()
    }

    override suspend fun updatePublicProfile(request: UpdateProfileRequest): PublicProfileResource {
        // This is the same path that updateAvatar uses; only the body differs, JSON here and
        // multipart there.
        return client.post("$baseUrl/publicprofiles/:userid") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun updateAvatar(avatar: ByteArray): PublicProfileResource {
        return client.post("$baseUrl/publicprofiles/:userid") {
            setBody(
                MultiPartFormDataContent(
                    formData {
                        // The avatar bytes go in one part named "avatar", always labelled
                        // image/png with filename avatar.png regardless of their actual format.
                        append(
                            "avatar",
                            avatar,
                            Headers.build {
                                append(HttpHeaders.ContentType, "image/png")
                                append(HttpHeaders.ContentDisposition, "filename=avatar.png")
                            })
                    }
                )
            )
        }.body()
    }

    companion object {
        /**
         * Every request in this class builds its URL from this value.
         */
        val baseUrl = "https://api1.photos.example"
    }
}
