/*
 * Stand-in for the app's backend servers (api1/upload1/auth/ws1 hosts, all *.example names that resolve nowhere).
 * It is not the real service: a small in-memory server on 127.0.0.1 that serves the endpoints the app calls and
 * answers from what it was sent. The app reaches it when the system property "norrorio.server" holds its URL.
 * Payment status answers unpaid unless a test calls setPaid. Start it alone with BackendStandIn.main (see README).
 */
package com.norrorio.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.http.parseUrlEncodedParameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveChannel
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.util.toByteArray
import io.ktor.websocket.Frame
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class BackendStandIn {
    private val ids = AtomicLong(1000)
    private fun newId() = ids.incrementAndGet().toString()
    private fun now() = Instant.now().toString()

    class Account(val id: String, val email: String, var name: String, var phone: Long? = null)

    val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val codes = ConcurrentHashMap<String, String>()
    private val paid = ConcurrentHashMap<String, Boolean>()
    val collections = ConcurrentHashMap<String, JsonObject>()
    val participants = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val collectionMedia = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val comments = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val shareJobs = CopyOnWriteArrayList<JsonObject>()
    val profiles = ConcurrentHashMap<String, JsonObject>()
    val media = ConcurrentHashMap<String, JsonObject>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val tusUploads = ConcurrentHashMap<String, TusUpload>()
    val notificationTokens = ConcurrentHashMap<String, String>()
    private val verificationJobs = ConcurrentHashMap<String, JsonObject>()
    /** The SMS each verification job "sent", by phone number: what the phone would show. */
    val sentSms = ConcurrentHashMap<Long, String>()
    /** Sync messages, in offset order; each websocket gets those after its offset, then the new ones. */
    val syncMessages = CopyOnWriteArrayList<JsonObject>()
    private val sockets = CopyOnWriteArrayList<Channel<JsonObject>>()

    private class TusUpload(val userId: String, val length: Long, val md5: String, val metadata: Map<String, String>) {
        var bytes = ByteArray(0)
    }

    private lateinit var engine: ApplicationEngine
    lateinit var url: String
        private set

    /** Sets whether a user's payment status has the paid product. Only tests call this. */
    fun setPaid(userId: String, isPaid: Boolean) {
        paid[userId] = isPaid
    }

    /** Adds an account with the given e-mail (its creation enters the sync log); the login page signs in the newest one. */
    fun addAccount(email: String, name: String, phone: Long? = null): Account =
        Account(newId(), email, name, phone).also { accounts[it.id] = it; profiles[it.id] = profileOf(it); publish("users", "created", profileOf(it)) }

    fun start(port: Int = 0): BackendStandIn {
        engine = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                webSocket("/my/websocket") {
                    val offset = call.request.queryParameters["offset"]?.toLongOrNull() ?: 0L
                    val channel = Channel<JsonObject>(Channel.UNLIMITED)
                    sockets.add(channel)
                    try {
                        val backlog = syncMessages.filter { it["n"]!!.jsonPrimitive.long > offset }
                        send(Frame.Text(buildJsonObject {
                            put("buffered_items", backlog.size)
                            put("last_offset", syncMessages.lastOrNull()?.get("n")?.jsonPrimitive?.long ?: offset)
                        }.toString()))
                        backlog.forEach { send(Frame.Text(it.toString())) }
                        for (message in channel) send(Frame.Text(message.toString()))
                    } finally {
                        sockets.remove(channel)
                    }
                }
                route("{...}") { handle { dispatch(call) } }
            }
        }.start(wait = false)
        url = "http://127.0.0.1:" + runBlocking { engine.resolvedConnectors().first().port }
        return this
    }

    fun stop() = engine.stop(100, 500)

    /** Records a change and sends it to every open websocket: {n, t, a, o}. */
    fun publish(type: String, action: String, item: JsonObject) {
        val message = buildJsonObject {
            put("n", syncMessages.size + 1L)
            put("t", type)
            put("a", action)
            put("o", item)
        }
        syncMessages.add(message)
        sockets.forEach { it.trySend(message) }
    }

    private fun userOf(call: ApplicationCall): String? =
        call.request.headers["Authorization"]?.removePrefix("Bearer ")?.let { accessTokens[it] }

    private suspend fun ApplicationCall.json(element: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
        respondText(element.toString(), ContentType.Application.Json, status)

    private suspend fun ApplicationCall.body(): JsonElement =
        receiveText().let { if (it.isBlank()) JsonNull else Json.parseToJsonElement(it) }

    private fun JsonObject.with(vararg pairs: Pair<String, JsonElement>) = JsonObject(this + pairs)

    private fun profileOf(account: Account) = buildJsonObject {
        put("id", account.id)
        put("name", account.name)
        put("avatar", JsonNull)
        account.phone?.let { put("phone_number", it) }
    }

    private fun tokenFor(userId: String) = buildJsonObject {
        // random, as a server's tokens are: one stand-in's token is never valid at the next one
        val access = "at-" + UUID.randomUUID(); val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = userId; refreshTokens[refresh] = userId
        put("access_token", access)
        put("refresh_token", refresh)
        // Nothing in this stub expires a token, so an access token is still accepted after 3600
        // seconds. Under OAuth 2.0, a server stops accepting a token once its lifetime is over.
        put("expires_in", 3600)
        put("token_type", "Bearer")
    }

    private fun userJson(account: Account) = buildJsonObject {
        put("id", account.id)
        put("email", account.email)
        put("name", account.name)
        put("account_type", "user")
        put("created_at", now())
        put("quota_id", "quota-" + account.id)
        account.phone?.let { put("phone_number", it) }
    }

    private suspend fun dispatch(call: ApplicationCall) {
        val method = call.request.httpMethod.value
        val path = call.request.path()
        val seg = path.trim('/').split('/')
        val user = userOf(call)

        // login: the browser's authorize page signs in the newest account and redirects with code and state
        if (method == "GET" && path.endsWith("/authorize")) {
            val q = call.request.queryParameters
            val account = accounts.values.maxByOrNull { it.id.toLong() } ?: addAccount("user@mail.example", "User")
            val code = "code-" + newId()
            codes[code] = account.id
            // Unlike an OAuth 2.0 authorization endpoint, which authenticates the user first, this
            // stub signs in the newest account without asking. It also always appends state, as an
            // empty value when none was sent, whereas RFC 6749 returns state only if the request
            // carried it.
            return call.respondRedirect("${q["redirect_uri"]}?code=$code&state=${q["state"] ?: ""}")
        }
        if (method == "POST" && path.endsWith("/token")) {
            // RFC 6749 token requests are form-encoded, and the server must check grant_type, the
            // client and the redirect URI. This stub also accepts a JSON body and checks none of
            // these.
            val form = call.receiveText().let { text ->
                if (text.trimStart().startsWith("{")) Json.parseToJsonElement(text).jsonObject.mapValues { it.value.jsonPrimitive.content }
                else text.parseUrlEncodedParameters().entries().associate { it.key to it.value.first() }
            }
            val userId = form["code"]?.let { codes.remove(it) } ?: form["refresh_token"]?.let { refreshTokens.remove(it) }
                ?: return call.json(buildJsonObject { put("error", "invalid_grant") }, HttpStatusCode.BadRequest)
            return call.json(tokenFor(userId))
        }
        if (method == "GET" && path.endsWith("/logout")) return call.respondText("logged out")
        if (method == "GET" && path.endsWith("/cms/onboardings")) return call.json(buildJsonObject { put("data", JsonArray(emptyList())) })

        // downloads of what was uploaded (thumbnails too)
        if (method == "GET" && seg.firstOrNull() == "files") {
            val bytes = files[seg.getOrNull(1)] ?: return call.respondText("", status = HttpStatusCode.NotFound)
            val type = media[seg[1]]?.get("content_type")?.jsonPrimitive?.content
            return call.respondBytes(bytes, type?.let(ContentType::parse))
        }

        if (user == null) return call.respondText("", status = HttpStatusCode.Unauthorized)
        val account = accounts[user]!!
        val first = seg[0].substringBefore(';')
        when {
            method == "GET" && (path == "/users/me" || path == "/my/user" || path == "/users/$user") -> call.json(userJson(account))

            // the sync REST calls: pages of the user's media, timeline and directories; contacts to profiles
            method == "GET" && path in setOf("/my/media", "/my/timeline", "/my/directories") -> {
                val own = media.values.filter { it["user_id"]!!.jsonPrimitive.content == user }.sortedBy { it["id"]!!.jsonPrimitive.long }
                val items = when (path) {
                    "/my/directories" -> own.map { it["directory_id"]!! }.distinct().map { dir ->
                        buildJsonObject { put("id", dir); put("name", "uploads"); put("parent_id", JsonNull); put("root_dir", true); put("trashed", false); put("modified", now()) }
                    }
                    else -> own
                }
                call.response.header("X-Total-Count", items.size.toString())
                if (path == "/my/timeline") call.json(buildJsonObject { put("media", JsonArray(items)); put("duplicate_ids", buildJsonObject { }) })
                else call.json(JsonArray(items))
            }
            method == "POST" && path == "/my/contacts" -> {
                val numbers = call.body().jsonArray.map { it.jsonPrimitive.content }
                call.json(JsonArray(numbers.mapNotNull { number ->
                    accounts.values.firstOrNull { it.phone != null && "${it.phone}" == number.removePrefix("+") }?.let { found ->
                        buildJsonObject { put("phone_number", number); put("public_profile_id", found.id) }
                    }
                }))
            }
            method == "PUT" && path == "/my/communications-language" -> call.json(call.body())

            // collections
            method == "PUT" && path == "/collections" -> {
                val body = call.body().jsonObject
                val id = newId()
                val collection = buildJsonObject {
                    put("id", id); put("created_at", now()); put("creator_id", user); put("key", JsonNull)
                    put("last_activity_at", now()); put("link", JsonNull); put("media_count", 0); put("participant_count", 1)
                    put("participant_writable", true); put("privacy_mode", "private")
                    put("title", body["title"] ?: JsonNull); put("unknown_member_ids", 0)
                }
                collections[id] = collection
                participants[id] = mutableListOf(participant(id, user, "owner"))
                collectionMedia[id] = mutableListOf()
                publish("collections", "created", collection)
                publish("collection_participants", "created", participants[id]!!.single())
                call.json(collection)
            }
            method == "GET" && path == "/my/collections" ->
                call.json(JsonArray(collections.values.filter { c -> participants[c["id"]!!.jsonPrimitive.content]!!.any { it["id"]!!.jsonPrimitive.content == user } }))
            first == "collections" && seg.size >= 2 -> collectionCall(call, method, seg, user)
            method == "PUT" && path == "/sharejobs" -> {
                val job = call.body().jsonObject
                shareJobs.add(job)
                val cid = job["collection_id"]!!.jsonPrimitive.content
                job["target_phone_numbers"]!!.jsonArray.forEach { phone ->
                    accounts.values.firstOrNull { it.phone == phone.jsonPrimitive.longOrNull }?.let { target ->
                        if (participants[cid]?.none { it["id"]!!.jsonPrimitive.content == target.id } == true) {
                            participants[cid]!!.add(participant(cid, target.id, "participant"))
                            publish("collection_participants", "created", participant(cid, target.id, "participant"))
                        }
                    }
                }
                call.json(job)
            }
            first == "comments" && seg.size == 2 -> {
                val list = comments.getOrPut(seg[1]) { mutableListOf() }
                if (method == "PUT") {
                    val body = call.body().jsonObject
                    val comment = buildJsonObject {
                        put("id", newId()); put("user_id", user); put("created_at", now()); put("reference", seg[1])
                        put("message", body["message"]!!); put("publicprofile", profiles[user] ?: JsonNull)
                    }
                    list.add(comment)
                    publish("comments", "created", comment)
                    call.json(comment)
                } else call.json(JsonArray(list))
            }
            method == "DELETE" && path.startsWith("/my/comments/") -> {
                comments.values.forEach { list -> list.removeIf { it["id"]!!.jsonPrimitive.content == seg[3] && it["user_id"]!!.jsonPrimitive.content == user } }
                call.respondText("")
            }

            // public profiles
            method == "GET" && first == "publicprofiles" && seg.size == 2 ->
                profiles[seg[1]]?.let { call.json(it) } ?: call.respondText("", status = HttpStatusCode.NotFound)
            method == "POST" && path == "/rewrite" -> {
                val url = call.body().jsonObject["url"]!!.jsonPrimitive.content
                val wanted = url.substringAfter("id=").split(',')
                call.json(JsonArray(wanted.mapNotNull { profiles[it] }))
            }
            method == "POST" && first == "publicprofiles" -> {
                val old = profiles[user] ?: profileOf(account)
                val updated = if (call.request.headers["Content-Type"]?.startsWith("multipart") == true) {
                    var avatar: ByteArray? = null
                    call.receiveMultipart().forEachPart { part -> if (part is PartData.FileItem) avatar = part.streamProvider().readBytes(); part.dispose() }
                    val fileId = newId(); files[fileId] = avatar!!
                    old.with("avatar" to JsonPrimitive("$url/files/$fileId"))
                } else {
                    val body = call.body().jsonObject
                    body["name"]?.let { account.name = it.jsonPrimitive.content }
                    JsonObject(old + body)
                }
                profiles[user] = updated
                publish("users", "updated", updated)
                call.json(updated)
            }
            method == "PUT" && path == "/my/publicprofile" -> {
                val name = call.body().jsonObject["name"]!!.jsonPrimitive.content
                account.name = name
                profiles[user] = (profiles[user] ?: profileOf(account)).with("name" to JsonPrimitive(name))
                call.json(profiles[user]!!)
            }

            // notifications, settings, payment
            method == "PUT" && path == "/notifications/firebase-devices/$user" -> {
                val token = call.body().jsonObject["token"]!!.jsonPrimitive.content
                notificationTokens[user] = token
                call.json(buildJsonObject { put("id", newId()); put("token", token); put("user_id", user); put("created_at", now()) })
            }
            method == "GET" && path == "/crm/usersettings/$user" ->
                call.json(buildJsonObject { put("id", newId()); put("external_id", "ext-$user"); put("onesignal_external_id_hash", "hash-$user") })
            method == "GET" && path == "/payments/status/$user" -> call.json(buildJsonObject {
                put("user_id", user); put("customer_id", "customer-$user")
                put("products", JsonArray(if (paid[user] == true) listOf(buildJsonObject {
                    put("id", "unlimited_storage"); put("modified_at", now()); put("status", "active"); put("service_disabled_at", JsonNull)
                }) else emptyList()))
            })

            // verification: the job "sends" an SMS with a code; the code posted back must match it
            method == "PUT" && path == "/users/verificationjobs/$user" -> {
                val phone = call.body().jsonObject["phone_number"]!!.jsonPrimitive.long
                val code = (1000 + (newId().toLong() * 7919) % 9000).toString()
                sentSms[phone] = code
                val job = buildJsonObject {
                    put("id", newId()); put("user_id", user); put("created_at", now()); put("status", "pending"); put("phone_number", phone)
                }
                verificationJobs[job["id"]!!.jsonPrimitive.content] = job
                call.json(job)
            }
            method == "POST" && path.startsWith("/users/verificationjobs/$user/") -> {
                val job = verificationJobs[seg.last()] ?: verificationJobs.values.filter { it["user_id"]!!.jsonPrimitive.content == user }.maxByOrNull { it["id"]!!.jsonPrimitive.long }
                    ?: return call.respondText("", status = HttpStatusCode.NotFound)
                val phone = job["phone_number"]!!.jsonPrimitive.long
                if (call.body().jsonObject["code"]?.jsonPrimitive?.content != sentSms[phone]) return call.json(job, HttpStatusCode.BadRequest)
                account.phone = phone
                profiles[user] = (profiles[user] ?: profileOf(account)).with("phone_number" to JsonPrimitive(phone))
                val verified = job.with("status" to JsonPrimitive("verified"))
                verificationJobs[job["id"]!!.jsonPrimitive.content] = verified
                call.json(verified)
            }

            // upload and photos
            method == "GET" && first == "media" -> {
                val params = seg[0].split(';').drop(1).associate { it.substringBefore('=') to it.substringAfter('=') }
                val filename = java.net.URLDecoder.decode(params["filename"] ?: "", "UTF-8")
                call.json(JsonArray(media.values.filter { it["user_id"]!!.jsonPrimitive.content == user && it["filename"]!!.jsonPrimitive.content == filename }))
            }
            method == "PUT" && path == "/my/media" -> {
                val bytes = call.receiveChannel().toByteArray()
                val name = String(Base64.getDecoder().decode(call.request.headers["x-filename-base64"] ?: ""))
                val ctime = call.request.headers["X-Client-CTime"] ?: now()
                storeMedia(call, user, name, ctime, bytes, call.request.headers["ETag"])
            }
            method == "POST" && path == "/uploads/resumable/$user" -> {
                val metadata = (call.request.headers["Upload-Metadata"] ?: "").split(',').filter { it.isNotBlank() }.associate {
                    val (k, v) = (it.trim().split(' ') + "").take(2); k to String(Base64.getDecoder().decode(v))
                }
                val id = newId()
                // Tus defines Upload-Checksum on PATCH requests, as the algorithm name followed by
                // a Base64 digest. This stub reads it from the creation request and later compares
                // the text after "md5 " with a hex digest.
                tusUploads[id] = TusUpload(user, call.request.headers["Upload-Length"]!!.toLong(),
                    call.request.headers["Upload-Checksum"]?.removePrefix("md5 ") ?: "", metadata)
                // The tus protocol requires the Tus-Resumable header on every response except
                // OPTIONS. This stub sets it only here, on creation.
                call.response.header("Location", "$url/uploads/resumable/$user/$id")
                call.response.header("Tus-Resumable", "1.0.0")
                call.respondText("", status = HttpStatusCode.Created)
            }
            // Tus appends data only on a PATCH whose Upload-Offset equals the current offset, and
            // otherwise answers 409. This stub appends the body of any request other than HEAD and
            // ignores Upload-Offset, so a chunk that is sent again is added twice.
            first == "uploads" && seg.size == 4 -> {
                val upload = tusUploads[seg[3]] ?: return call.respondText("", status = HttpStatusCode.NotFound)
                if (method == "HEAD") {
                    call.response.header("Upload-Offset", upload.bytes.size.toString())
                    call.response.header("Upload-Length", upload.length.toString())
                    return call.respondText("")
                }
                upload.bytes += call.receiveChannel().toByteArray()
                if (upload.bytes.size < upload.length) {
                    call.response.header("Upload-Offset", upload.bytes.size.toString())
                    return call.respondText("", status = HttpStatusCode.NoContent)
                }
                // A tus server answers the final PATCH with 204 and Upload-Offset. This stub
                // instead answers with the storeMedia JSON: the saved item, or a checksum or
                // duplicate error.
                tusUploads.remove(seg[3])
                storeMedia(call, user, upload.metadata["filename"] ?: "video", upload.metadata["client_ctime"] ?: now(), upload.bytes, upload.md5)
            }
            method == "POST" && first == "my" && seg.getOrNull(1)?.startsWith("media;id=") == true -> {
                val id = seg[1].substringAfter("id=")
                val item = media[id] ?: return call.respondText("", status = HttpStatusCode.NotFound)
                val trashed = item.with("trashed" to (call.body().jsonObject["trashed"] ?: JsonPrimitive(true)))
                media[id] = trashed
                publish("media", "updated", trashed)
                call.json(trashed)
            }
            else -> call.respondText("no such endpoint in the stand-in: $method $path", status = HttpStatusCode.NotFound)
        }
    }

    private fun participant(collectionId: String, userId: String, role: String) =
        buildJsonObject { put("collection_id", collectionId); put("id", userId); put("role", role) }

    private suspend fun storeMedia(call: ApplicationCall, user: String, name: String, ctime: String, bytes: ByteArray, md5Header: String?) {
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        // HTTP defines ETag only as a response header. This stub reads a request ETag, with its
        // quotes removed, as the expected MD5 of the upload.
        if (md5Header != null && md5Header.isNotEmpty() && md5Header.trim('"') != md5) {
            return call.json(error("checksum_mismatch", 400, null), HttpStatusCode.BadRequest)
        }
        media.values.firstOrNull { it["user_id"]!!.jsonPrimitive.content == user && it["md5sum"]!!.jsonPrimitive.content == md5 }?.let {
            return call.json(error("duplicate", 409, it), HttpStatusCode.Conflict)
        }
        call.json(saveMedia(user, name, ctime, bytes, md5))
    }

    /** A file the user has backed up already (from another of their devices), as an upload stores it. */
    fun addMedia(userId: String, name: String, bytes: ByteArray): JsonObject =
        saveMedia(userId, name, now(), bytes, MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) })

    private fun saveMedia(user: String, name: String, ctime: String, bytes: ByteArray, md5: String): JsonObject {
        val id = newId()
        files[id] = bytes
        val isVideo = name.substringAfterLast('.').lowercase() in setOf("mp4", "mov", "3gp", "mkv", "webm")
        val item = buildJsonObject {
            put("client_ctime", ctime); put("content_type", if (isVideo) "video/mp4" else "image/jpeg"); put("created_at", now())
            put("directory_id", "dir-$user"); put("download_url", "$url/files/$id"); put("filename", name); put("guessed_taken_at", ctime); put("id", id)
            put("md5sum", md5); put("media_type", if (isVideo) "VIDEO" else "IMAGE"); put("reference", "ref-$id")
            put("resx", 0); put("resy", 0); put("size", bytes.size.toLong()); put("thumbnail_url", "$url/files/$id")
            put("trashed", false); put("user_id", user)
            if (isVideo) put("video", buildJsonObject { put("id", "v$id"); put("user_id", user); put("transcode", buildJsonObject { put("playback_url", "$url/files/$id") }) })
            else put("image", buildJsonObject { put("id", "i$id"); put("user_id", user) })
        }
        media[id] = item
        publish("media", "created", item)
        // the user's timeline gets it too, as its /my/timeline page shows
        publish("timeline_media", "created", buildJsonObject { put("media", item); put("guessed_taken_at", ctime); put("duplicate_ids", JsonArray(emptyList())) })
        return item
    }

    private fun error(code: String, http: Int, duplicate: JsonObject?) = buildJsonObject {
        put("error", code); put("error_code", code); put("http_code", http)
        duplicate?.let { d -> put("duplicate_of", buildJsonObject { put("id", d["id"]!!); put("reference", d["reference"]!!); put("md5sum", d["md5sum"]!!) }) }
    }

    /** /collections;role=user/{id}[/media|/participants[...]] */
    private suspend fun collectionCall(call: ApplicationCall, method: String, seg: List<String>, user: String) {
        val id = seg[1]
        val collection = collections[id] ?: return call.respondText("", status = HttpStatusCode.NotFound)
        val members = participants[id]!!
        val role = members.firstOrNull { it["id"]!!.jsonPrimitive.content == user }?.get("role")?.jsonPrimitive?.content
            ?: return call.respondText("", status = HttpStatusCode.Forbidden)
        val sub = seg.getOrNull(2)?.substringBefore(';')
        val matrix = seg.getOrNull(2)?.split(';')?.drop(1)?.associate { it.substringBefore('=') to it.substringAfter('=') } ?: emptyMap()
        when {
            sub == null && method == "GET" -> call.json(collection)
            sub == null && method == "POST" -> {
                if (role != "owner") return call.respondText("", status = HttpStatusCode.Forbidden)
                val updated = JsonObject(collection + call.body().jsonObject).with("last_activity_at" to JsonPrimitive(now()))
                collections[id] = updated
                publish("collections", "updated", updated)
                call.json(updated)
            }
            sub == "media" && method == "GET" -> call.json(JsonArray(collectionMedia[id]!!))
            sub == "media" && method == "PUT" -> {
                val wanted = call.body().jsonArray.map { it.jsonObject }
                if (wanted.isEmpty()) return call.json(JsonArray(emptyList())) // a share of phone media only names none yet
                val added = wanted.mapNotNull { add ->
                    val item = media[add["creation_reference"]!!.jsonPrimitive.content]
                        ?: media.values.firstOrNull { it["reference"]!!.jsonPrimitive.content == add["creation_reference"]!!.jsonPrimitive.content }
                        ?: return@mapNotNull null
                    buildJsonObject {
                        put("added_at", now()); put("added_by", add["added_by"]!!); put("collection_id", id)
                        put("content_type", item["content_type"]!!); put("creation_reference", add["creation_reference"]!!)
                        put("download_url", item["download_url"]!!); put("guessed_taken_at", JsonNull); put("id", newId())
                        put("md5sum", item["md5sum"]!!); put("media_id", item["id"]!!); put("reference", item["reference"]!!)
                        put("resx", item["resx"]!!); put("resy", item["resy"]!!); put("size", item["size"]!!)
                        put("thumbnail_url", item["thumbnail_url"]!!); put("user_id", item["user_id"]!!)
                        put("video_duration_seconds", JsonNull); put("video_playback_url", JsonNull)
                    }
                }
                if (added.isEmpty()) return call.respondText("", status = HttpStatusCode.BadRequest)
                collectionMedia[id]!!.addAll(added)
                collections[id] = collection.with("media_count" to JsonPrimitive(collectionMedia[id]!!.size))
                added.forEach { publish("collection_media", "created", it) }
                call.json(JsonArray(added))
            }
            sub == "media" && method == "DELETE" -> {
                val removed = collectionMedia[id]!!.removeIf { m ->
                    m["id"]!!.jsonPrimitive.content == matrix["id"] && (role == "owner" || m["added_by"]!!.jsonPrimitive.content == user)
                }
                if (!removed) return call.respondText("", status = HttpStatusCode.NotFound)
                collections[id] = collection.with("media_count" to JsonPrimitive(collectionMedia[id]!!.size))
                publish("collection_media", "deleted", buildJsonObject {
                    put("collection_media", buildJsonObject { put("id", matrix["id"]) }); put("collections", buildJsonObject { put("id", id) })
                })
                call.respondText("")
            }
            sub == "participants" && method == "GET" -> call.json(JsonArray(members))
            sub == "participants" && method == "POST" -> {
                if (role != "owner") return call.respondText("", status = HttpStatusCode.Forbidden)
                val pid = seg[3]
                if (members.none { it["id"]!!.jsonPrimitive.content == pid }) return call.respondText("", status = HttpStatusCode.NotFound)
                val newRole = call.body().jsonObject["role"]!!.jsonPrimitive.content
                members.replaceAll { if (it["id"]!!.jsonPrimitive.content == pid) it.with("role" to JsonPrimitive(newRole)) else it }
                publish("collection_participants", "updated", members.first { it["id"]!!.jsonPrimitive.content == pid })
                call.json(members.first { it["id"]!!.jsonPrimitive.content == pid })
            }
            sub == "participants" && method == "DELETE" -> {
                val pid = matrix["id"]
                if (role != "owner" && pid != user) return call.respondText("", status = HttpStatusCode.Forbidden)
                members.removeIf { it["id"]!!.jsonPrimitive.content == pid }
                collections[id] = collection.with("participant_count" to JsonPrimitive(members.size))
                publish("collection_participants", "deleted", buildJsonObject {
                    put("collection_participants", buildJsonObject { put("id", pid) }); put("collections", buildJsonObject { put("id", id) })
                })
                call.respondText("")
            }
            else -> call.respondText("", status = HttpStatusCode.NotFound)
        }
    }

    companion object {
        /** Starts the stand-in alone: java ... com.norrorio.stubs.BackendStandIn [port] */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendStandIn().start(args.firstOrNull()?.toInt() ?: 8080)
            println("backend stand-in on ${server.url}")
            Thread.currentThread().join()
        }
    }
}

private val JsonPrimitive.long: Long get() = content.toLong()
