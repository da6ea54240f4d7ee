/*
 * Turns one JSON text frame from the sync websocket into a typed event. parse reads the sequence
 * number under "n", then picks a subclass by the topic under "t" and the action under "a". Object
 * bodies under "o" are written back to text and passed to the matching Json reader for media,
 * directories or timeline entries. Every variant carries the offset, including Unknown, which
 * holds the raw frame for any topic or action not handled. Updated variants also carry the changed
 * field names from "f".
 */
package com.norrorio.android.sync

import android.util.JsonReader
import com.norrorio.android.Json
import com.norrorio.android.getStringArray
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import java.io.StringReader
import org.json.JSONObject

/**
 * Sealed, so a when over the result can cover every variant without an else branch.
 */
sealed class WebsocketMessage {

    /**
     * raw is the whole frame as received, including "n", "t" and "a", not just its "o" body.
     */
    data class Unknown(val offset: Long, val raw: String) :
        WebsocketMessage()

    data class DirectoryCreated(val offset: Long, val directory: Directory) :
        WebsocketMessage()

    data class DirectoryDeleted(val offset: Long, val directoryId: String) :
        WebsocketMessage()

    /**
     * fields is empty when "f" is absent or JSON null; directory is the full object parsed from
     * "o", not only the changed fields.
     */
    data class DirectoryUpdated(
        val offset: Long,
        val fields: List<String>,
        val directory: Directory,
    ) : WebsocketMessage()

    data class MediaCreated(val offset: Long, val media: RemoteMedia) :
        WebsocketMessage()

    data class MediaDeleted(val offset: Long, val mediaId: String) :
        WebsocketMessage()

    data class MediaUpdated(
        val offset: Long,
        val fields: List<String>,
        val media: RemoteMedia,
    ) : WebsocketMessage()

    data class TimelineMediaCreated(val offset: Long, val entry: RemoteTimelineEntry) :
        WebsocketMessage()

    /**
     * mediaId is taken from "o.media.id" rather than "o.id", unlike the other two deleted
     * variants.
     */
    data class TimelineMediaDeleted(val offset: Long, val mediaId: String) :
        WebsocketMessage()

    data class TimelineMediaUpdated(
        val offset: Long,
        val fields: List<String>,
        val entry: RemoteTimelineEntry,
    ) : WebsocketMessage()

    companion object {
        /**
         * Throws JSONException on malformed text or when "n", "t", "a" or a needed "o" is missing,
         * while an unrecognised topic or action returns Unknown instead. For example,
         * {"n":42,"t":"media","a":"deleted","o":{"id":"x"}} yields MediaDeleted(42, "x").
         */
        fun parse(json: String): WebsocketMessage {
            // The tree is parsed once here; each "o" body is then turned back into a string
            // because the Json readers consume a streaming JsonReader.
            val jMsg = JSONObject(json)
            // Read before dispatch so every branch, Unknown included, gets the offset; a missing
            // or non-numeric "n" fails here before any topic check.
            val offset = jMsg.getLong("n")

            // Three topics are handled: "media", "directories" and "timeline_media"; anything else
            // falls to Unknown at the end.
            return when (jMsg.getString("t")) {
                "media" ->
                    when (jMsg.getString("a")) {
                        "created" -> MediaCreated(
                            offset,
                            Json.readMedia(
                                JsonReader(
                                    StringReader(
                                        jMsg.getJSONObject("o").toString()
                                    )
                                )
                            ),
                        )

                        "updated" -> MediaUpdated(
                            offset,
                            if (jMsg.isNull("f")) listOf() else jMsg.getStringArray("f"),
                            Json.readMedia(
                                JsonReader(
                                    StringReader(
                                        jMsg.getJSONObject("o").toString()
                                    )
                                )
                            ),
                        )

                        "deleted" -> MediaDeleted(offset, jMsg.getJSONObject("o").getString("id"))

                        else -> {
                            // A known topic with an unhandled action also becomes Unknown rather
                            // than failing.
                            Unknown(offset, json)
                        }
                    }

                "directories" ->
                    when (jMsg.getString("a")) {
                        "created" ->
                            DirectoryCreated(
                                offset,
                                Json.readDirectory(
                                    JsonReader(
                                        StringReader(
                                            jMsg.getJSONObject("o").toString()
                                        )
                                    )
                                )
                            )

                        "updated" -> DirectoryUpdated(
                            offset,
                            if (jMsg.isNull("f")) listOf() else jMsg.getStringArray("f"),
                            Json.readDirectory(
                                JsonReader(
                                    StringReader(
                                        jMsg.getJSONObject("o").toString()
                                    )
                                )
                            )
                        )

                        "deleted" -> DirectoryDeleted(
                            offset,
                            jMsg.getJSONObject("o").getString("id")
                        )

                        else -> Unknown(offset, json)

                    }

                "timeline_media" ->
                    when (jMsg.getString("a")) {
                        "created" -> TimelineMediaCreated(
                            offset,
                            Json.readTimelineMedia(
                                JsonReader(
                                    StringReader(
                                        jMsg.getJSONObject("o").toString()
                                    )
                                )
                            )
                        )

                        "updated" -> TimelineMediaUpdated(
                            offset,
                            if (jMsg.isNull("f")) listOf() else jMsg.getStringArray("f"),
                            Json.readTimelineMedia(
                                JsonReader(
                                    StringReader(
                                        jMsg.getJSONObject("o").toString()
                                    )
                                )
                            )
                        )

                        // The media id is nested one level deeper for timeline entries
                        "deleted" -> TimelineMediaDeleted(
                            offset,
                            jMsg.getJSONObject("o").getJSONObject("media").getString("id")
                        )

                        else -> Unknown(offset, json)
                    }

                else -> Unknown(offset, json)
            }
        }
    }
}
