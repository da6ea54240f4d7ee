/*
 * Calls the sync endpoints over the given OkHttpClient and turns the JSON replies into model
 * lists. Every request goes through call, which runs the blocking OkHttp call on the IO
 * dispatcher, reads the whole body as text and accepts only status 200. Paged reads pass through
 * getPage: pageUrl builds the query, call fetches the page, a parse function reads the items, and
 * markerResponse attaches the total and end marker from the headers. updateContacts and
 * updateCommunicationsLanguage send JSON bodies and parse the reply inline.
 */
package com.norrorio.android.sync

import android.util.JsonReader
import com.norrorio.android.Json
import com.norrorio.android.NotLoggedInException
import com.norrorio.android.api.MarkerResponse
import com.norrorio.android.api.UnexpectedCodeException
import com.norrorio.android.api.UrlCreator
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * The sync REST calls on the API host. Paged calls send `limit` and, after the first page,
 * `marker`; the page's total and end marker come back in the X-Total-Count and X-End-Marker
 * headers.
 */
class SyncServiceReal(
    private val urlCreator: UrlCreator,
    private val client: OkHttpClient,
) : SyncService {

    /**
     * One match of the contact upload: a phone number (E.164) and the public profile it belongs to.
     */
    data class PhoneProfile(val phone_number: String, val public_profile_id: String)

    /**
     * Any 200 reply counts as logged in and its body is ignored. A 401 surfaces from call as
     * NotLoggedInException.
     */
    override suspend fun ensureLoggedIn() {
        call(Request.Builder().url(urlCreator.api("/my/user")).build())
    }

    override suspend fun getDirectories(marker: String?, limit: Int): MarkerResponse<Directory> =
        getPage("/my/directories", marker, limit) { JsonReader(StringReader(it)).readList(Json::readDirectory) }

    override suspend fun getMedia(marker: String?, limit: Int): MarkerResponse<RemoteMedia> =
        getPage("/my/media", marker, limit) { JsonReader(StringReader(it)).readList(Json::readMedia) }

    /**
     * Unlike the other pages, the whole timeline reply is handed to Json.readTimelineEvent instead
     * of being read element by element.
     */
    override suspend fun getTimeline(marker: String?, limit: Int): MarkerResponse<RemoteTimelineEntry> =
        getPage("/my/timeline", marker, limit) { Json.readTimelineEvent(JsonReader(StringReader(it))) }

    override suspend fun updateCommunicationsLanguage(language: String?): String {
        // A null language is sent as JSON null, giving {"language":null}, instead of leaving the
        // key out.
        val body = JSONObject().put("language", language ?: JSONObject.NULL).toString()
        val request = Request.Builder()
            .url(urlCreator.api("/my/communications-language"))
            .put(body.toRequestBody(JSON))
            .build()
        // getString throws JSONException when the reply has no language field.
        return JSONObject(call(request).second).getString("language")
    }

    override suspend fun updateContacts(marker: String?, limit: Int, contactList: Set<String>)
            : MarkerResponse<PhoneProfile> {
        val request = Request.Builder()
            .url(pageUrl("/my/contacts", marker, limit))
            .post(JSONArray(contactList).toString().toRequestBody(JSON))
            .build()
        val (response, body) = call(request)
        val array = JSONArray(body)
        // A missing phone_number or public_profile_id throws JSONException, which fails the whole
        // page.
        val items = (0 until array.length()).map {
            val item = array.getJSONObject(it)
            PhoneProfile(item.getString("phone_number"), item.getString("public_profile_id"))
        }
        return markerResponse(response, items)
    }

    private suspend fun <T> getPage(
        path: String,
        marker: String?,
        limit: Int,
        parse: (String) -> List<T>,
    ): MarkerResponse<T> {
        val (response, body) = call(Request.Builder().url(pageUrl(path, marker, limit)).build())
        return markerResponse(response, parse(body))
    }

    /**
     * For example, limit 50 and marker "abc" give ?limit=50&marker=abc. With a null marker only
     * limit is sent, which requests the first page.
     */
    private fun pageUrl(path: String, marker: String?, limit: Int) =
        urlCreator.api(path).toHttpUrl().newBuilder()
            .addQueryParameter("limit", limit.toString())
            .apply { if (marker != null) addQueryParameter("marker", marker) }
            .build()

    /**
     * A missing or non-numeric X-Total-Count falls back to this page's item count, and a missing
     * X-End-Marker leaves the marker null.
     */
    private fun <T> markerResponse(response: Response, items: List<T>) =
        MarkerResponse(
            items,
            response.header("X-Total-Count")?.toIntOrNull() ?: items.size,
            response.header("X-End-Marker"),
        )

    /**
     * Returns the response with its body text. 401 means the login is gone; any other code but
     * 200 throws UnexpectedCodeException.
     */
    private suspend fun call(request: Request): Pair<Response, String> = withContext(Dispatchers.IO) {
        // use closes the response even when the status check throws. The body has already been
        // read into a string, so it remains usable after the close.
        client.newCall(request).execute().use { response ->
            val body = response.body?.string() ?: ""
            // For any other status, UnexpectedCodeException carries the expected 200, the actual
            // code and the body text.
            when (response.code) {
                200 -> response to body
                401 -> throw NotLoggedInException()
                else -> throw UnexpectedCodeException(200, response.code, body)
            }
        }
    }

    /**
     * The reader must be positioned at the start of an array, and read must consume exactly one
     * element per call. An empty array gives an empty list.
     */
    private fun <T> JsonReader.readList(read: (JsonReader) -> T): List<T> {
        val list = ArrayList<T>()
        beginArray()
        while (hasNext()) list += read(this)
        endArray()
        return list
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
