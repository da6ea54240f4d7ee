/*
 * Turns incoming Firebase data messages into conversation-style notifications and keeps the
 * messaging token registered. onMessageReceived parses the string map by its notification_type
 * into a Data subtype, looks up the sender's name and avatar in PublicProfileRepository, and folds
 * the result into a PushContents whose deep link is also written into its extras. If the injected
 * PushNotificationFilter accepts that deep link, showNotification creates the channel and builds a
 * MessagingStyle with a cached Person, an avatar and an optional inline image. It posts the
 * notification under the PushContents id as tag, then asks Coil for a 2000 by 2000 copy of the
 * thumbnail. Notifications already shown under the same tag are read back to carry earlier
 * messages and media counts forward.
 */
package com.norrorio.android.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.util.Base64

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap

import coil.Coil
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.CircleCropTransformation

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.norrorio.android.FCMTokenHandler
import com.norrorio.android.Globals
import com.norrorio.android.R
import com.norrorio.android.err
import com.norrorio.android.logging.logger
import com.norrorio.android.md5
import com.norrorio.android.start.StartActivity
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.publicprofile.PublicProfileRepository

import dagger.hilt.android.AndroidEntryPoint

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Collections

import javax.inject.Inject

import kotlin.coroutines.coroutineContext
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Subfolder of the app cache directory where saveAndRestoreMediaFile writes inline notification
 * images as JPEG files; the FileProvider URIs given to notifications point into it.
 */
const val NOTIFICATION_CACHE_FOLDER = "notification_cache"
/**
 * Extras key under which onMessageReceived stores the deep link as a string, so it travels in the
 * posted notification's extras.
 */
const val NOTIFICATION_DEEP_LINK_KEY = "deepLink"
/**
 * Extras key for the running media total of a NewCollectionMedia notification; the next push for
 * the same id reads it back from the still-shown notification and adds to it.
 */
private const val MEDIA_COUNT_KEY = "count"

/**
 * Hilt supplies the Hilt_FCMService base over FirebaseMessagingService and fills the lateinit
 * fields below when the service is created.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class FCMService : Hilt_FCMService() {
    /**
     * Used only by onNewToken to re-register the token.
     */
    @Inject lateinit var fcmTokenHandler: FCMTokenHandler
    /**
     * Source of the sender's contact name and avatar; lookups run on the per-message IO coroutine,
     * and failures fall back to payload values or null.
     */
    @Inject lateinit var publicProfileRepository: PublicProfileRepository
    /**
     * Consulted with each push's deep link just before posting; the predicate it holds at that
     * moment decides whether the notification appears.
     */
    @Inject lateinit var pushNotificationFilter: PushNotificationFilter
    /**
     * Internal rather than private so the thumbnail success and error handlers in this package can
     * log through it.
     */
    internal val log = logger()
    /**
     * Main-thread scope used by onNewToken and cancelled in onDestroy; message handling does not
     * use it.
     */
    private val scope = MainScope()
    /**
     * Synchronized because several message coroutines can run at once on the IO dispatcher. Keyed
     * by sender id, so the Person built for a sender's first shown message, with that name and
     * avatar, is reused for later messages while this service instance lives.
     */
    private var personCache = Collections.synchronizedMap(mutableMapOf<String, Person>())

    /**
     * Common type of the parsed push payloads; parse picks the subtype.
     */
    sealed class Data {
        companion object {
            fun parse(data: Map<String, String>): Data {
                val gson = Gson()
                return when (data["notification_type"]) {
                    "new_comment" -> gson.fromJson(gson.toJson(data), FCMServiceNewCommentTypeToken().type)
                    "new_collection" -> gson.fromJson(gson.toJson(data), FCMServiceNewCollectionTypeToken().type)
                    "new_collection_media" -> gson.fromJson(gson.toJson(data), FCMServiceNewCollectionMediaTypeToken().type)
                    else -> gson.fromJson(gson.toJson(data), FCMServiceUnrecognizedTypeToken().type)
                }
            }
        }
    }

    /**
     * Payload of a new_comment push; every value arrives as a string because FCM data maps are
     * string to string.
     */
    data class NewComment(
        val body: String,
        @SerializedName("added_by") val addedBy: String,
        @SerializedName("added_by_name") val addedByName: String,
        @SerializedName("fallback_thumbnail") val fallbackThumbnail: String,
        @SerializedName("thumbnail_url") val thumbnailUrl: String?,
        @SerializedName("click_action") val clickAction: String,
        @SerializedName("thread_id") val threadId: String
    ) : Data()

    /**
     * Payload of a new_collection push, shown as an added-as-participant notification titled from
     * a string resource.
     */
    data class NewCollection(
        @SerializedName("added_by") val addedBy: String,
        @SerializedName("added_by_name") val addedByName: String,
        @SerializedName("collection_title") val collectionTitle: String,
        @SerializedName("fallback_thumbnail") val fallbackThumbnail: String,
        @SerializedName("thumbnail_url") val thumbnailUrl: String,
        @SerializedName("click_action") val clickAction: String,
        @SerializedName("thread_id") val threadId: String
    ) : Data()

    /**
     * batchedMediaCount is text; onMessageReceived parses it as an Int, and a non-numeric value
     * throws there, so the push is dropped as a parse failure.
     */
    data class NewCollectionMedia(
        @SerializedName("added_by") val addedBy: String,
        @SerializedName("added_by_name") val addedByName: String,
        @SerializedName("collection_title") val collectionTitle: String,
        @SerializedName("batched_media_count") val batchedMediaCount: String,
        @SerializedName("fallback_thumbnail") val fallbackThumbnail: String,
        @SerializedName("thumbnail_url") val thumbnailUrl: String?,
        @SerializedName("click_action") val clickAction: String,
        @SerializedName("thread_id") val threadId: String
    ) : Data()

    /**
     * Fallback for unknown notification types; onMessageReceived maps it to null and shows
     * nothing.
     */
    data class Unrecognized(
        val body: String?,
        @SerializedName("click_action") val clickAction: String?
    ) : Data()

    /**
     * Selects how showNotification builds the person and the style: NewComment carries earlier
     * messages over and marks a group conversation, AddedAsParticipant skips the person cache, and
     * NewCollectionMedia uses neither rule.
     */
    sealed class NotificationType {
        object NewComment : NotificationType()
        object AddedAsParticipant : NotificationType()
        object NewCollectionMedia : NotificationType()
    }

    /**
     * The registration runs on the main-thread scope, so it is cancelled if the service is
     * destroyed before it finishes.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        log.info("New FCM Token received")
        scope.launch {
            fcmTokenHandler.ensureFcmTokenRegistered()
        }
    }

    /**
     * Each message gets a new IO-dispatcher scope with its own job, so launch returns at once and
     * onDestroy's scope.cancel() does not stop the work.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            log.info("data: ${remoteMessage.data}")
            log.info("onMessageReceived: ${remoteMessage.data["notification_type"]}")
            // Parsing, profile lookups and PushContents construction all run inside runCatching,
            // so any exception drops the message after it is logged.
            val data = runCatching {
                when (val data = Data.parse(remoteMessage.data)) {
                    is NewComment -> {
                        // Profile contact name first, payload name when the lookup fails or gives
                        // null.
                        val addedByName = getAddedByName(data.addedBy) ?: data.addedByName
                        val addedByProfileImageUrl = getUserAvatar(data.addedBy)
                        // The group deep link is the click action up to its last slash, e.g.
                        // "a/b/42" gives "a/b". A click action without a slash makes lastIndexOf
                        // return -1, substring throws, and runCatching drops the message.
                        val featureSlug = data.clickAction.substring(0, data.clickAction.lastIndexOf("/"))

                        log.info("Group: ${data.threadId}")

                        // id and group are both the thread id, so a later comment on the same
                        // thread replaces this notification and showNotification reads back its
                        // earlier messages.
                        PushContents(
                            id = data.threadId,
                            addedBy = data.addedBy,
                            NotificationType.NewComment,
                            channelId = "feed",
                            getString(R.string.feed_notification_channel_name),
                            addedByName,
                            body = data.body,
                            thumbnailBase64 = data.fallbackThumbnail,
                            data.thumbnailUrl,
                            addedByProfileImageUrl,
                            group = data.threadId,
                            Uri.parse(data.clickAction),
                            groupDeepLink = Uri.parse(featureSlug),
                            extras = Bundle()
                        )
                    }
                    is NewCollection -> {
                        val addedByName = getAddedByName(data.addedBy) ?: data.addedByName
                        val addedByProfileImageUrl = getUserAvatar(data.addedBy)
                        val featureSlug = data.clickAction.substring(0, data.clickAction.lastIndexOf("/"))

                        log.info("Group: ${data.threadId}")

                        // id is the click action itself, so each distinct collection link gets its
                        // own notification; the title is a string resource formatted with the
                        // sender's name, and the body is the collection title.
                        PushContents(
                            id = data.clickAction,
                            addedBy = data.addedBy,
                            type = NotificationType.AddedAsParticipant,
                            channelId = "feed",
                            channelName = getString(R.string.feed_notification_channel_name),
                            title = resources.getString(R.string.new_collection_notification_title, addedByName),
                            body = data.collectionTitle,
                            thumbnailBase64 = data.fallbackThumbnail,
                            thumbnailUrl = data.thumbnailUrl,
                            avatar = addedByProfileImageUrl,
                            group = data.threadId,
                            deepLink = Uri.parse(data.clickAction),
                            groupDeepLink = Uri.parse(featureSlug),
                            extras = Bundle()
                        )
                    }
                    is NewCollectionMedia -> {
                        val addedByName = getAddedByName(data.addedBy) ?: data.addedByName
                        val addedByProfileImageUrl = getUserAvatar(data.addedBy)
                        // Thread id and sender id joined by a slash, e.g. "t1/u7", so media from
                        // one sender in one thread accumulates in one notification while another
                        // sender in that thread gets a separate one.
                        val id = "${data.threadId}/${data.addedBy}"

                        // Add the new media to the count of a still shown notification for the same thread and user
                        val existingNotification = getExistingNotification(id)
                        // Null when nothing is shown under this tag or below API 23, and getInt
                        // returns 0 when the key is absent, so a first push starts from 0.
                        val previousCount = existingNotification?.extras?.getInt(MEDIA_COUNT_KEY) ?: 0
                        // Example: the shown notification holds 3 and the payload says "2", so
                        // count is 5 and the body uses the plural string for 5.
                        val count = previousCount + Integer.parseInt(data.batchedMediaCount)
                        // Stored on the new notification so the next push for this id can continue
                        // the total.
                        val extras = Bundle().apply { putInt(MEDIA_COUNT_KEY, count) }

                        log.info("Id: $id")
                        log.info("Group: ${data.threadId}")
                        log.info("Count: $count")

                        // Here the group deep link is the click action itself rather than its
                        // parent.
                        PushContents(
                            id,
                            addedBy = data.addedBy,
                            NotificationType.NewCollectionMedia,
                            channelId = "feed",
                            getString(R.string.feed_notification_channel_name),
                            addedByName,
                            resources.getQuantityString(R.plurals.media_new_notification, count, count),
                            thumbnailBase64 = data.fallbackThumbnail,
                            thumbnailUrl = data.thumbnailUrl,
                            avatar = addedByProfileImageUrl,
                            group = data.threadId,
                            Uri.parse(data.clickAction),
                            groupDeepLink = Uri.parse(data.clickAction),
                            extras
                        )
                    }
                    is Unrecognized -> null
                }
            }.getOrElse {
                err(log, "Failed to parse message", it)
                return@launch
            } ?: return@launch
            // Written after parsing, so every posted notification carries the deep link string in
            // its extras, whichever type produced it.
            data.extras.putCharSequence(NOTIFICATION_DEEP_LINK_KEY, data.deepLink.toString())

            // isNeedToShow decides from the deep link whether to post.
            if (pushNotificationFilter.isNeedToShow(data.deepLink)) {
                // Suspends on this IO coroutine until the notification is posted and the thumbnail
                // request finishes.
                showNotification(data)
            }
        }
    }

    /**
     * Returns the profile's contact name, or null when the lookup throws, returns no profile or
     * the property read fails. ensureActive rethrows a cancellation, so cancelling the coroutine
     * is not turned into a null result.
     */
    private suspend fun getAddedByName(addedBy: String): String? {
        val profile = try {
            publicProfileRepository.getPublicProfile(addedBy)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            return null
        }

        return try {
            profile?.contact_name
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            null
        }
    }

    /**
     * Prefers the profile's avatar_url; when that is null, the same profile is requested again and
     * its contact_avatar_uri is returned. Each lookup failure becomes null, and ensureActive
     * rethrows cancellation as in getAddedByName.
     */
    private suspend fun getUserAvatar(addedBy: String): String? {
        val userProfile = try {
            publicProfileRepository.getPublicProfile(addedBy)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            null
        }

        if (userProfile?.avatar_url != null) {
            return userProfile.avatar_url
        }

        val hermesUser = try {
            publicProfileRepository.getPublicProfile(addedBy)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            null
        }

        return hermesUser?.contact_avatar_uri
    }

    /**
     * Cancels only the token scope; message coroutines run in their own scopes.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Finds the shown notification posted with this tag and extracts its MessagingStyle.
     * activeNotifications needs API 23, so older versions give null, as does an absent
     * notification or one without a style.
     */
    private fun getExistingMessagingStyle(context: Context, tag: String): NotificationCompat.MessagingStyle? {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val existingNotification = notificationManager.activeNotifications.firstOrNull { it.tag == tag }?.notification

            existingNotification?.let { notification ->
                return NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
            }
        }

        return null
    }

    /**
     * Same tag lookup as getExistingMessagingStyle, but returns the notification itself so its
     * extras can be read.
     */
    private fun getExistingNotification(id: String): Notification? =
        if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.activeNotifications.firstOrNull {
                it.tag == id
            }?.notification
        } else {
            null
        }

    /**
     * Order matters here. The channel must exist before posting. The permission check ends the
     * method before anything is posted or fetched. The avatar callback must finish setting the
     * style and shortcut before notify builds the notification.
     */
    private suspend fun showNotification(contents: PushContents) {
        val id = contents.id
        val channelId = contents.channelId
        val channelName = contents.channelName
        val title = contents.title
        val body = contents.body
        val media = contents.thumbnailBase64
        val mediaThumbUrl = contents.thumbnailUrl
        val avatar = contents.avatar
        val deepLink = contents.deepLink
        val extras = contents.extras

        // Notification channels exist only from Android O.
        if (SDK_INT >= VERSION_CODES.O) {
            createNotificationChannel(channelId, channelName)
        }

        val notificationPendingIntent =
            if (deepLink == null) {
                null
            } else {
                // Opens StartActivity with ACTION_VIEW and the deep link as data.
                val intent = Intent(this@FCMService, StartActivity::class.java)
                    .setAction(Intent.ACTION_VIEW)
                    .setData(deepLink)

                // All pushes share one request code, yet intents whose data differ count as
                // separate PendingIntents; a repeated deep link reuses one, updated in place by
                // FLAG_UPDATE_CURRENT.
                PendingIntent.getActivity(
                    this@FCMService,
                    Globals.PendingIntentRequestCodes.push,
                    intent,
                    if (SDK_INT >= VERSION_CODES.M) {
                        // FLAG_IMMUTABLE is available from API 23, and Android 12 rejects
                        // PendingIntents that state no mutability.
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            }

        // Without the permission the method returns before posting, so the thumbnail fetch below
        // is skipped too.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val notificationManager = NotificationManagerCompat.from(this)

        // Decodes the fallback thumbnail carried in the payload. An exception is logged and gives
        // null, and decodeByteArray also returns null for bytes it cannot read; either way no
        // large icon or inline image is added.
        val mediaBitmap = try {
            val data = Base64.decode(media, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(data, 0, data.size)
        } catch (e: Exception) {
            err(log, "Notification Base64.decode", e)
            null
        }
        // setOnlyAlertOnce keeps a replacement posted under the same tag, such as a raised media
        // count, from alerting again while the earlier one is shown; setAutoCancel removes the
        // notification on tap.
        val notificationBuilder =
            NotificationCompat.Builder(this@FCMService, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.logo)
                .setExtras(extras)
                .setAutoCancel(true)
                .setContentIntent(notificationPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)

        if (mediaBitmap != null) {
            notificationBuilder.setLargeIcon(mediaBitmap)
        }

        // Suspends until the avatar request completes; the callback then runs synchronously on
        // this coroutine, so the style and shortcut are on the builder before notify. A null title
        // gives empty initials.
        loadAvatarBitmap(
            applicationContext,
            avatar = avatar,
            name = title ?: ""
        ) { avatarBitmap ->
            // The title of an added-as-participant push is a sentence, not the sender's name, so
            // that person is not cached.
            val buildPerson = {
                Person.Builder()
                    .setName(contents.title)
                    .setKey(contents.addedBy)
                    .setImportant(true)
                    .apply {
                        setIcon(avatarBitmap?.let { IconCompat.createWithBitmap(it) })
                    }
                    .build()
            }
            // Example: two comments from the same sender reuse the first Person, even if the
            // profile name changed in between.
            val person = if (contents.type == NotificationType.AddedAsParticipant) buildPerson()
                else personCache.getOrPut(contents.addedBy, buildPerson)

            // with, not apply: the style's own member apply(NotificationBuilderWithBuilderAccessor)
            // would take this block.
            val messagingStyle = with(NotificationCompat.MessagingStyle(person)) {
                // For NewComment this title is replaced just below.
                setConversationTitle(contents.title)
                if (contents.type == NotificationType.NewComment) {
                    // Carries the earlier conversation over from the notification shown under the
                    // same tag. Only its last two messages are kept, and empty ones, such as
                    // image entries, are skipped. The title is replaced by the earlier one, which
                    // is null when nothing is shown.
                    val existingStyle = getExistingMessagingStyle(applicationContext, contents.id)
                    setConversationTitle(existingStyle?.conversationTitle)
                    // Example: earlier messages A, an empty image entry, B and C become B and C,
                    // and the new body follows as the third message.
                    existingStyle?.messages?.filter { !it.text.isNullOrEmpty() }?.takeLast(2)?.forEach { message ->
                        addMessage(message)
                    }
                }
                // Every message gets timestamp 0.
                addMessage(NotificationCompat.MessagingStyle.Message(contents.body, 0, person))

                if (mediaBitmap != null) {
                    // The file is named by the MD5 of the thumbnail URL, so pushes with the same
                    // URL reuse one cached file; without a URL no image message is added.
                    mediaThumbUrl?.md5()?.let {
                        saveAndRestoreMediaFile(mediaBitmap, it)?.let { uri ->
                            val message = NotificationCompat.MessagingStyle.Message(
                                    "",
                                    0,
                                    person
                                )
                            // A MIME type beginning with image/ together with a content URI lets
                            // the style show this message as an inline picture.
                            message.setData("image/", uri)
                            addMessage(message)
                        }
                    }
                }

                // Only comment notifications are marked as group conversations.
                isGroupConversation = (contents.type == NotificationType.NewComment)
                this
            }

            notificationBuilder.setStyle(messagingStyle)

            if (SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // The shortcut id equals the notification id, so repeated pushes for a tag update
                // one long-lived conversation shortcut, and setShortcutInfo links it to this
                // notification. The dynamic shortcut API needs API 25.
                val shortcut = ShortcutInfoCompat.Builder(applicationContext, contents.id)
                    .setLongLived(true)
                    .setShortLabel(contents.title.toString())
                    .setLongLabel(contents.title.toString())
                    .setIntent(Intent(Intent.ACTION_VIEW))
                    .setPerson(person)
                    .setIsConversation()
                    .setIcon(avatarBitmap?.let { IconCompat.createWithBitmap(it) })
                    .build()

                ShortcutManagerCompat.pushDynamicShortcut(applicationContext, shortcut)
                notificationBuilder.setShortcutInfo(shortcut)
            }
        }

        // Posted with the PushContents id as tag and 0 as number, so a later post with the same id
        // replaces this one and the tag lookups above find it.
        notificationManager.notify(
            id,
            0,
            notificationBuilder.build()
        )

        if (mediaThumbUrl == null) return
        // Runs after posting; the request asks for a 2000 by 2000 copy of the thumbnail and logs
        // its start and any failure.
        val request = coilImageRequest(
            applicationContext,
            "$mediaThumbUrl?w=2000&h=2000&m=bb",
            size = Size(2000, 2000),
            onStart = { log.info("Loading notification media") },
            onError = { _, result -> err(log, "Can not load the notification media", result.throwable) }
        )

        // execute suspends until the load ends; its result is not attached to the notification.
        Coil.imageLoader(applicationContext).execute(request)
    }

    /**
     * With no avatar, an initials bitmap is drawn from the name. Otherwise Coil loads the avatar
     * circle-cropped, appending "?minres=250" when the value contains "http", and a failed load
     * falls back to initials. execute suspends until the target callbacks have run, so
     * onAvatarReady receives the final bitmap, which stays null only if neither callback ran.
     */
    private suspend fun loadAvatarBitmap(
        context: Context,
        avatar: String?,
        name: String,
        onAvatarReady: (Bitmap?) -> Unit
    ) {
        var avatarBitmap: Bitmap? = null

        if (avatar.isNullOrEmpty()) {
            avatarBitmap = createTextBitmap(context, name)
        } else {
            val request = ImageRequest.Builder(context)
                .placeholder(R.drawable.ic_placeholder_profile)
                .data(if (avatar.contains("http")) "$avatar?minres=250" else avatar)
                .transformations(CircleCropTransformation())
                .target(
                    onError = { avatarBitmap = createTextBitmap(context, name) },
                    onSuccess = { avatarBitmap = it.toBitmap() }
                ).build()

            Coil.imageLoader(context).execute(request)
        }

        onAvatarReady(avatarBitmap)
    }

    /**
     * Writes the bitmap once per file name and reuses an existing file, so the first bitmap saved
     * for a thumbnail URL stays. Returns a content URI from the FileProvider authority so the
     * system can read the file; any failure is logged and gives null.
     */
    private fun saveAndRestoreMediaFile(bitmap: Bitmap?, fileName: String): Uri? {
        return try {
            val cacheDir = File(applicationContext.cacheDir, NOTIFICATION_CACHE_FOLDER)
            if (!cacheDir.exists()) {
                // mkdir creates a single level, which is enough because the app cache directory
                // itself already exists.
                cacheDir.mkdir()
            }
            val file = File(cacheDir, "$fileName.jpg")
            if (!file.exists()) {
                val stream = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val byteArray = stream.toByteArray()
                FileOutputStream(file).apply {
                    write(byteArray)
                    flush()
                    close()
                }
            }
            FileProvider.getUriForFile(
                applicationContext,
                "com.norrorio.android.fileprovider",
                file
            )
        } catch (e: Exception) {
            err(log, "Can not save the notification media file!", e)
            null
        }
    }

    /**
     * Draws a 48 by 48 pixel avatar with up to two initials. Example: "Ada King Lee" gives first
     * letters A, K and L, and the first two make "AK"; repeated spaces yield empty parts, which
     * mapNotNull drops. The hue follows the name's hash, so one name always gets the same colours:
     * a hash of 1000 gives hue 1000 % 360 = 280, a light background at lightness 0.8 and darker
     * text at 0.3.
     */
    fun createTextBitmap(context: Context, name: String): Bitmap {
        val initials = name
            .trim()
            .split(' ')
            .mapNotNull { it.firstOrNull() }
            .take(2)
            .joinToString("")
            .toUpperCase(Locale.current)

        val hue = abs(name.hashCode()) % 360f
        val bgColor = Color.hsl(hue, 1f, 0.8f).toArgb()
        val textColor = Color.hsl(hue, 1f, 0.3f).toArgb()

        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()

        val rect = Rect(0, 0, 48, 48)
        val rectF = RectF(rect)
        // 100 times the density exceeds half of 48 pixels, so the rounded rectangle is drawn as a
        // circle.
        val cornerRadius = 100 * context.resources.displayMetrics.density

        paint.color = bgColor
        // Clears to transparent so the corners outside the circle show through.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        paint.color = textColor
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 24f

        val xPos = canvas.width / 2
        // Moves the baseline so the glyphs are centred vertically. Ascent is negative, so with
        // ascent -22 and descent 6 the baseline is 24 - (-16 / 2) = 32.
        val yPos = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2).toInt()

        canvas.drawText(initials, xPos.toFloat(), yPos.toFloat(), paint)
        return bitmap
    }

    /**
     * Returns early when a channel with this id already has this name. Otherwise it creates the
     * channel with default importance and no badge. Calling it again for an existing id renames
     * that channel, for example after the name string changed with the locale.
     */
    private fun createNotificationChannel(channelId: String, channelName: String) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val channel = manager.getNotificationChannel(channelId)

        if (channel != null && channel.name == channelName) {
            log.info { "Notification channel already exist" }
            return
        }

        log.info { "Creating or updating notification channel" }

        val notificationChannel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            setShowBadge(false)
        }
        manager.createNotificationChannel(notificationChannel)
    }

    /**
     * id serves as notification tag, shortcut id and key for reading back the shown notification;
     * extras becomes the notification's extras and gains the deep link in onMessageReceived.
     */
    data class PushContents(
        val id: String,
        val addedBy: String,
        val type: NotificationType?,
        val channelId: String,
        val channelName: String,
        val title: String?,
        val body: String,
        val thumbnailBase64: String?,
        val thumbnailUrl: String?,
        val avatar: String?,
        val group: String?,
        val deepLink: Uri,
        val groupDeepLink: Uri?,
        val extras: Bundle
    )
}
