package com.norrorio.shared.photos

import io.ktor.client.statement.HttpResponse

interface MyPhotosService {
    suspend fun trashMedia(id: String)

    /**
     * onProgress is called with the bytes read so far and the total while downloading; the caller
     * reads the body of the returned response.
     */
    suspend fun download(url: String, onProgress: (Long, Long) -> Unit): HttpResponse
}
