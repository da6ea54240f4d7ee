/*
 * Calls the media endpoints: trashMedia posts a JSON body that marks one item as trashed, and
 * download fetches a URL while reporting byte progress to the caller.
 */
package com.norrorio.shared.photos

import io.ktor.client.HttpClient
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

class MyPhotosServiceReal(
    private val client: HttpClient,
) : MyPhotosService {
    override suspend fun trashMedia(id: String) {
        client.post("https://api1.mediahost.example/my/media;id=$id") {
            contentType(ContentType.Application.Json)
            setBody(TrashMediaRequest(true))
        }.call
    }

    override suspend fun download(
        url: String,
        onProgress: (Long, Long) -> Unit,
    ): HttpResponse {
        val httpClientCall = client.get(url) {
            // Passes the bytes received so far and the total length to onProgress as data arrives.
            onDownload { bytesSentTotal, contentLength ->
                onProgress(
                    bytesSentTotal,
                    contentLength
                )
            }
        }.call
        // Returns the response rather than its body, so the caller reads the content.
        return httpClientCall.response
    }
}
