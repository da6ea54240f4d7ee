/*
 * Converts between the shared network model types and JSON through Android's streaming JsonReader
 * and JsonWriter. Each read function consumes exactly one JSON value from the reader's current
 * position. It collects recognised keys into nullable locals in any order, skips unknown keys, and
 * builds the model once the object closes. Nested readers such as readToken, readUser and
 * readMedia therefore advance the same reader cursor that their callers use. Write functions emit
 * one object through the useObject and useArray helpers, which pair each begin call with its end
 * call, and a required key that is missing makes the final non-null assertion throw.
 */
package com.norrorio.android

import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import com.norrorio.shared.network.model.Credentials
import com.norrorio.shared.network.model.Directory
import com.norrorio.shared.network.model.Quota
import com.norrorio.shared.network.model.RemoteMedia
import com.norrorio.shared.network.model.RemoteTimelineEntry
import com.norrorio.shared.network.model.RequiredVersions
import com.norrorio.shared.network.model.Token
import com.norrorio.shared.network.model.User

@Deprecated("Inject and use kotlinx.serialization.json.Json instead")
object Json {
    /**
     * Expects an object whose minimum is a string and whose blacklisted is an array of strings; a
     * missing blacklisted yields an empty list, but a missing minimum throws when the result is
     * built.
     */
    fun readRequiredVersions(r: android.util.JsonReader) = with(r) {
        var minimum: String? = null
        val blacklisted = ArrayList<String>()
        beginObject()
        // Keys may arrive in any order, and a repeated key keeps its later value. Any other key is
        // skipped whole, nested content included, so extra server fields do not break parsing.
        while (hasNext()) {
            when (nextName()) {
                "minimum" -> minimum = nextString()
                "blacklisted" -> {
                    beginArray()
                    while (hasNext()) {
                        blacklisted += nextString()
                    }
                    endArray()
                }
                else -> skipValue()
            }
        }
        endObject()
        RequiredVersions(minimum!!, blacklisted)
    }

    /**
     * Writes the same two keys readRequiredVersions accepts, so a written value can be read back.
     */
    fun writeRequiredVersions(r: RequiredVersions, w: JsonWriter) {
        useObject(w) {
            name("minimum")
            value(r.minimum)
            name("blacklisted")
            useArray(w) {
                for (s in r.blacklisted) {
                    value(s)
                }
            }
        }
    }

    /**
     * Token and user are parsed by their own readers, which each consume the whole nested object
     * and leave the cursor on the next key; all three fields are required.
     */
    fun readCredentials(r: JsonReader) = with(r) {
        var token: Token? = null
        var user: User? = null
        var invalidationMillis: Long? = null
        beginObject()

        while (hasNext()) {
            when (nextName()) {
                "token" -> token = readToken(r)
                "user" -> user = readUser(r)
                "invalidation_millis" -> invalidationMillis = nextLong()
                else -> skipValue()
            }
        }

        endObject()

        Credentials(token!!, user!!, invalidationMillis!!)
    }

    /**
     * Mirrors readCredentials; the nested writers get the same writer, so their objects land as
     * the values of the names just written.
     */
    fun writeCredentials(c: Credentials, w: JsonWriter) {
        useObject(w) {
            name("token")
            writeToken(c.token, w)
            name("user")
            writeUser(c.user, w)
            name("invalidation_millis")
            value(c.invalidationMillis)
        }
    }

    /**
     * expires_in is read with nextLong, which throws if the value cannot be parsed as a long.
     */
    fun readToken(r: JsonReader): Token = with(r) {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null

        beginObject()

        while (hasNext()) {
            when (nextName()) {
                "access_token" -> accessToken = nextString()
                "refresh_token" -> refreshToken = nextString()
                "expires_in" -> expiresIn = nextLong()
                else -> skipValue()
            }
        }

        endObject()

        return Token(accessToken!!, refreshToken!!, expiresIn!!)
    }

    /**
     * Reads a media array and an optional duplicate_ids map from a media id to the ids of its
     * duplicates, then joins them into one entry per media. For example, media with ids a and d
     * plus duplicate_ids {"a": ["b", "c"]} gives entry a with [b, c] and entry d with an empty
     * list. The join runs after the whole object is read, so the two keys may come in either
     * order.
     */
    fun readTimelineEvent(r: JsonReader): List<RemoteTimelineEntry> {
        var media = emptyList<RemoteMedia>()
        val duplicateIds = mutableMapOf<String, List<String>>()

        r.beginObject()

        while (r.hasNext()) {
            when (r.nextName()) {
                "media" -> {
                    val result = ArrayList<RemoteMedia>()
                    r.beginArray()
                    while (r.hasNext()) {
                        result += readMedia(r)
                    }
                    r.endArray()
                    media = result
                }

                "duplicate_ids" -> if (r.peek() == JsonToken.NULL) {
                    r.skipValue()
                } else {
                    r.beginObject()
                    while (r.hasNext()) {
                        val mediaId = r.nextName()
                        val ids = ArrayList<String>()
                        r.beginArray()
                        while (r.hasNext()) ids += r.nextString()
                        r.endArray()
                        // A media id repeated inside the map keeps only its last list.
                        duplicateIds += mediaId to ids
                    }
                    r.endObject()
                }

                else -> r.skipValue()
            }
        }

        r.endObject()

        // Every media must carry guessed_taken_at; a single media without it makes the whole call
        // throw rather than dropping that entry.
        return media.map { m ->
            RemoteTimelineEntry(m.mediaId, m.guessedTakenAt!!, duplicateIds[m.mediaId] ?: emptyList())
        }
    }

    /**
     * Called only from readUser for its nested quota object; all three fields are required.
     */
    private fun readQuota(r: JsonReader): Quota {
        var bytesUsed: Long? = null
        var id: String? = null
        var totalStorage: Long? = null

        r.beginObject()

        while (r.hasNext()) {
            when (r.nextName()) {
                "id" -> id = r.nextString()
                "total_storage" -> totalStorage = r.nextLong()
                "bytes_used" -> bytesUsed = r.nextLong()
                else -> r.skipValue()
            }
        }

        r.endObject()

        return Quota(bytesUsed!!, id!!, totalStorage!!)
    }

    /**
     * Reads a single timeline item whose id comes from a top-level media_id or from the id inside
     * a nested media object; if both appear, the later one in the object wins. A null or absent
     * duplicate_ids gives an empty list.
     */
    fun readTimelineMedia(r: JsonReader): RemoteTimelineEntry {
        var mediaId: String? = null
        var guessedTakenAt: String? = null
        val duplicateIds = mutableListOf<String>()

        r.beginObject()

        while (r.hasNext()) {
            when (r.nextName()) {
                "media_id" -> mediaId = r.nextString()
                "media" -> {
                    r.beginObject()
                    while (r.hasNext()) {
                        when (r.nextName()) {
                            "id" -> mediaId = r.nextString()
                            else -> r.skipValue()
                        }
                    }
                    r.endObject()
                }
                "guessed_taken_at" -> guessedTakenAt = r.nextString()
                "duplicate_ids" -> if (r.peek() == JsonToken.NULL) {
                    r.skipValue()
                } else {
                    r.beginArray()
                    while (r.hasNext()) {
                        val duplicateId = r.nextString()
                        duplicateIds += duplicateId
                    }
                    r.endArray()
                }

                else -> r.skipValue()
            }
        }

        r.endObject()

        return RemoteTimelineEntry(mediaId!!, guessedTakenAt!!, duplicateIds)
    }

    /**
     * id, name and email are required, the phone number is passed through nullable, and quota
     * stays null when the key is absent.
     */
    private fun readUser(r: JsonReader): User = with(r) {
        var id: String? = null
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var quota: Quota? = null

        beginObject()

        while (hasNext()) {
            when (nextName()) {
                "id" -> id = nextString()
                "name" -> name = nextString()
                "email" -> email = nextString()
                "phoneNumber" -> phone = nextNullableString()
                "quota" -> quota = readQuota(r)
                else -> skipValue()
            }
        }

        endObject()

        return User(id!!, name!!, email!!, phone, quota)
    }

    /**
     * Returns the buffered_items count paired with last_offset, in that order; both keys are
     * required.
     */
    fun readBufferedItems(r: JsonReader): Pair<Int, Long> {
        var bufferedItems: Int? = null
        var offset: Long? = null
        r.beginObject()
        while (r.hasNext()) {
            when (r.nextName()) {
                "buffered_items" -> bufferedItems = r.nextInt()
                "last_offset" -> offset = r.nextLong()
                else -> r.skipValue()
            }
        }
        r.endObject()
        return bufferedItems!! to offset!!
    }

    /**
     * parent_id may be null, while id, name, modified and both flags must be present.
     */
    fun readDirectory(r: JsonReader): Directory = with(r) {
        beginObject()

        var id: String? = null
        var name: String? = null
        var parentId: String? = null
        var modified: String? = null
        var trashed: Boolean? = null
        var rootDir: Boolean? = null

        while (hasNext()) {
            when (nextName()) {
                "id" -> id = nextString()
                "name" -> name = nextString()
                "parent_id" -> parentId = nextNullableString()
                "root_dir" -> rootDir = nextBoolean()
                "trashed" -> trashed = nextBoolean()
                "modified" -> modified = nextString()
                else -> skipValue()
            }
        }

        endObject()

        Directory(id!!, name!!, parentId, modified!!, trashed!!, rootDir!!)
    }

    /**
     * Every scalar field is required except taken_at, guessed_taken_at and the three video values,
     * which stay null when absent.
     */
    fun readMedia(r: JsonReader): RemoteMedia = with(r) {
        beginObject()

        var id: String? = null
        var userId: String? = null
        var createdAt: String? = null
        var directoryId: String? = null
        var size: Long? = null
        var resX: Long? = null
        var resY: Long? = null
        var filename: String? = null
        var mediaType: String? = null
        var reference: String? = null
        var md5sum: String? = null
        var thumbnailUrl: String? = null
        var downloadUrl: String? = null
        var trashed: Boolean? = null
        var takenAt: String? = null
        var guessedTakenAt: String? = null
        var videoId: String? = null
        var videoDurationSeconds: Long? = null
        var videoPlaybackUrl: String? = null

        while (hasNext()) {
            when (nextName()) {
                "id" -> id = nextString()
                "user_id" -> userId = nextString()
                "download_url" -> downloadUrl = nextString()
                "created_at" -> createdAt = nextString()
                "directory_id" -> directoryId = nextString()
                "size" -> size = nextLong()
                "resx" -> resX = nextLong()
                "resy" -> resY = nextLong()
                "filename" -> filename = nextString()
                "media_type" -> mediaType = nextString()
                "reference" -> reference = nextString()
                "md5sum" -> md5sum = nextString()
                "thumbnail_url" -> thumbnailUrl = nextString()
                "trashed" -> trashed = nextBoolean()
                "taken_at" ->
                    takenAt = if (peek() == JsonToken.NULL) {
                        // An explicit JSON null is consumed here so the capture time stays null
                        // instead of nextString failing on it.
                        skipValue()
                        null
                    } else nextString()

                "guessed_taken_at" ->
                    guessedTakenAt = if (peek() == JsonToken.NULL) {
                        skipValue()
                        null
                    } else nextString()

                "video_id" -> videoId = nextNullableString()
                "video" ->
                    if (peek() == JsonToken.NULL)
                        skipValue()
                    else {
                        // The nested video object can also set videoId, so when video_id and video
                        // are both present the later key wins. The duration, and the playback URL
                        // from the nested transcode object, are read only from this object.
                        beginObject()
                        while (hasNext()) {
                            when (nextName()) {
                                "id" -> videoId = nextString()
                                "duration_seconds" -> videoDurationSeconds = nextLong()
                                "transcode" ->
                                    if (peek() == JsonToken.NULL)
                                        skipValue()
                                    else {
                                        beginObject()
                                        while (hasNext())
                                            when (nextName()) {
                                                "playback_url" -> videoPlaybackUrl = nextString()
                                                else -> skipValue()
                                            }
                                        endObject()
                                    }

                                else -> skipValue()
                            }
                        }
                        endObject()
                    }

                else -> skipValue()
            }
        }

        endObject()

        // Arguments are positional and follow RemoteMedia's parameter order, not the order in
        // which keys were read.
        RemoteMedia(
            id!!,
            createdAt!!,
            directoryId!!,
            downloadUrl!!,
            filename!!,
            md5sum!!,
            mediaType!!,
            resX!!,
            resY!!,
            size!!,
            thumbnailUrl!!,
            trashed!!,
            userId!!,
            takenAt,
            guessedTakenAt,
            videoId,
            videoDurationSeconds,
            videoPlaybackUrl,
            reference!!
        )
    }

    /**
     * Writes the same three keys readToken reads, so a stored token can be parsed back.
     */
    fun writeToken(t: Token, w: JsonWriter) {
        useObject(w) {
            name("access_token")
            value(t.accessToken)
            name("refresh_token")
            value(t.refreshToken)
            name("expires_in")
            value(t.expiresIn)
        }
    }

    /**
     * phoneNumber is written even when null, while quota is written only when present, which
     * readUser then reads back as null.
     */
    fun writeUser(u: User, w: JsonWriter) {
        useObject(w) {
            name("id")
            value(u.id)
            name("name")
            value(u.name)
            name("email")
            value(u.email)
            name("email")
            value(u.email)
            name("phoneNumber")
            value(u.phoneNumber)

            u.quota?.let { quota ->
                useObject(name("quota")) {
                    name("bytes_used")
                    value(quota.bytesUsed)
                    name("id")
                    value(quota.id)
                    name("total_storage")
                    value(quota.totalStorage)
                }
            }
        }
    }

    /**
     * Writes the keys readMedia reads, with the video data nested under video and the playback URL
     * nested inside its transcode object, matching the structure readMedia walks.
     */
    fun writeMedia(writer: JsonWriter, remoteMedia: RemoteMedia) {
        useObject(writer) {
            name("id"); value(remoteMedia.mediaId)
            name("created_at"); value(remoteMedia.createdAt)
            name("directory_id"); value(remoteMedia.directoryId)
            name("download_url"); value(remoteMedia.downloadUrl)
            name("filename"); value(remoteMedia.filename)
            name("md5sum"); value(remoteMedia.md5sum)
            name("media_type"); value(remoteMedia.mediaType)
            name("resx"); value(remoteMedia.resX)
            name("resy"); value(remoteMedia.resY)
            name("size"); value(remoteMedia.size)
            name("thumbnail_url"); value(remoteMedia.thumbnailUrl)
            name("trashed"); value(remoteMedia.trashed)
            name("user_id"); value(remoteMedia.userId)
            name("taken_at"); value(remoteMedia.takenAt)
            name("guessed_taken_at"); value(remoteMedia.guessedTakenAt)

            // Without a video id, a null video_id is written in place of the video object, and
            // neither the duration nor the playback URL is written.
            if (remoteMedia.videoId == null) {
                name("video_id")
                nullValue()
            } else useObject(name("video")) {
                name("id")
                value(remoteMedia.videoId)
                name("duration_seconds")
                value(remoteMedia.videoDurationSeconds)
                if (remoteMedia.videoPlaybackUrl == null) {
                    name("transcode_id")
                    nullValue()
                } else useObject(name("transcode")) {
                    name("playback_url")
                    value(remoteMedia.videoPlaybackUrl)
                }
            }

            name("reference"); value(remoteMedia.reference)
        }
    }

    /**
     * The end call runs only after the block returns; if the block throws, the object is left open
     * on the writer.
     */
    private fun useObject(writer: JsonWriter, block: JsonWriter.() -> Unit) {
        writer.beginObject()
        block(writer)
        writer.endObject()
    }

    private fun useArray(writer: JsonWriter, block: JsonWriter.() -> Unit) {
        writer.beginArray()
        block(writer)
        writer.endArray()
    }
}
