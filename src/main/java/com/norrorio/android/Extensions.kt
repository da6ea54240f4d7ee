/*
 * Extension helpers shared across the Android app, in four groups: Compose state and layout
 * modifiers, lock-free list updates on AtomicReference, JSON and logging shortcuts, and MediaStore
 * lookups by a media store id. The MediaStore helpers chain together: getBucketDisplayName picks a
 * table from the row's media type and falls back to getData when no bucket name is stored. The
 * remaining helpers are independent of one another and keep no state, apart from the file-level
 * logger used by md5. Most helpers block or throw on failure as described at each one.
 */
package com.norrorio.android

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.provider.MediaStore
import android.util.JsonReader
import android.util.JsonToken
import android.util.SparseArray
import android.view.View
import android.view.Window
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.paging.compose.LazyPagingItems
import com.google.common.util.concurrent.ListenableFuture
import com.norrorio.android.logging.logger
import com.norrorio.shared.collection.CollectionMedia
import com.norrorio.shared.collection.CollectionMediaUploadStatus
import com.norrorio.shared.collection.PagingCollectionRepository
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import org.json.JSONObject

/**
 * File-level logger; md5 writes its failures here.
 */
private val log = logger("Extensions")

/**
 * A null receiver makes the comparison true, so it gets the normal remembered state. A receiver
 * with zero items gets a separate LazyGridState, remembered with the paging items as its key, so a
 * new instance is created whenever that object changes.
 */
@Suppress("unused")
@Composable
inline fun <reified T : Any> LazyPagingItems<T>?.rememberLazyGridState(): LazyGridState =
    if (this?.itemCount != 0) {
        androidx.compose.foundation.lazy.grid.rememberLazyGridState()
    } else {
        remember(this) { LazyGridState() }
    }

/**
 * Same branching as the grid version. initialFirstVisibleItemIndex applies only to the non-empty
 * or null branch; the empty branch always starts at index 0.
 */
@Suppress("unused")
@Composable
inline fun <reified T : Any> LazyPagingItems<T>?.rememberLazyListState(initialFirstVisibleItemIndex: Int = 0): LazyListState =
    if (this?.itemCount != 0) {
        androidx.compose.foundation.lazy.rememberLazyListState(initialFirstVisibleItemIndex)
    } else {
        remember(this) { LazyListState() }
    }

/**
 * Appends with a compare-and-set retry loop. Returns false only when the reference holds null.
 * Each attempt builds a new list, so readers never see a list being mutated, and the loop retries
 * if another thread swapped the list in between.
 */
fun <T> AtomicReference<List<T>?>.add(element: T): Boolean {
    do {
        val current = get() ?: return false
    } while (!compareAndSet(current, current + element))

    return true
}

/**
 * Same retry loop as add. Kotlin's minus drops only the first equal element. The result is true
 * even when the element was absent, because the compare-and-set still succeeds with an equal,
 * unchanged list.
 */
fun <T> AtomicReference<List<T>?>.remove(element: T): Boolean {
    do {
        val current = get() ?: return false
    } while (!compareAndSet(current, current - element))

    return true
}

/**
 * Passes the dense position i together with the sparse key, so callers can tell the two apart. For
 * keys 5 and 9 the calls are (0, 5, v) and (1, 9, v).
 */
inline fun <T> SparseArray<T>.forEach(f: (index: Int, key: Int, value: T) -> Unit) {
    for (i in 0 until size()) {
        f(i, keyAt(i), valueAt(i))
    }
}

/**
 * Results are added to the list passed in, and that same list is returned. Each call to parser
 * must consume exactly one array element, or hasNext and endArray go out of step.
 */
inline fun <T> JsonReader.parseArray(list: MutableList<T> = mutableListOf(), parser: () -> T): List<T> {
    beginArray()

    while (hasNext()) {
        list.add(parser())
    }

    endArray()
    return list
}

/**
 * The parser receives each field name and must read or skip that field's value before returning;
 * otherwise the next nextName call fails.
 */
inline fun JsonReader.parseObject(parser: (String) -> Unit) {
    beginObject()

    while (hasNext()) {
        parser(nextName())
    }

    endObject()
}

/**
 * getJSONArray and getString throw JSONException when the field is missing or not an array. The
 * list is presized to the array length.
 */
fun JSONObject.getStringArray(name: String): List<String> {
    val json = getJSONArray(name)
    val result = ArrayList<String>(json.length())

    for (i in 0 until json.length()) {
        result.add(json.getString(i))
    }

    return result
}

/**
 * Consumes an explicit JSON null and returns null instead of failing in nextString.
 */
@Suppress("unused")
fun JsonReader.nextNullableString(): String? {
    if (peek() == JsonToken.NULL) {
        nextNull()

        return null
    }

    return nextString()
}

@Suppress("unused")
fun compareSemanticVersions(a: String, b: String): Int {
    val aParts = a.split('.')
    val bParts = b.split('.')

    for (i in 0 until max(aParts.size, bParts.size)) {
        if (aParts.size < i + 1) {
            return -1
        } else if (bParts.size < i + 1) {
            return 1
        }

        val a0 = aParts[i].toInt()
        val b0 = bParts[i].toInt()

        if (a0 < b0) {
            return -1
        } else if (a0 > b0) {
            return 1
        }
    }

    return 0
}

/**
 * Appends each pair as " key=value" after the message. For example, info("sent", "id" to 5, "ok"
 * to true) logs "sent id=5 ok=true".
 */
fun Logger.info(msg: String, vararg data: Pair<String, Any>) {
    val buffer = StringBuffer(msg)

    for ((key, value) in data) {
        buffer.append(' ')
        buffer.append(key)
        buffer.append('=')
        buffer.append(value)
    }

    this.log(Level.INFO, buffer.toString())
}

@Suppress("unused")
fun Logger.warn(msg: String, error: Throwable?) {
    this.log(Level.WARNING, msg, error)
}

@Suppress("unused")
fun Logger.err(msg: String, error: Throwable?) {
    this.log(Level.SEVERE, msg, error)
}

/**
 * Without these JvmName values, these top-level functions would compile to the same static
 * signature as the Logger.warn and Logger.err extensions, warn(Logger, String, Throwable), and the
 * JVM declarations would clash.
 */
@JvmName("warnTo")
fun warn(log: Logger, message: String, throwable: Throwable?) = log.warn(message, throwable)

@JvmName("errTo")
fun err(log: Logger, message: String, throwable: Throwable?) = log.err(message, throwable)

@Suppress("unused")
inline fun <T> ListenableFuture<T>.sync(success: (T) -> Unit, cancel: () -> Unit, error: (Throwable) -> Unit) {
    try {
        val data = get()

        success(data)
    } catch (e: InterruptedException) {
        cancel()
    } catch (e: ExecutionException) {
        error(e.cause ?: e)
    } catch (e: Throwable) {
        error(e)
    }
}

@Suppress("unused")
inline fun <T> ListenableFuture<T>.sync(
    time: Long,
    unit: TimeUnit,
    success: (T) -> Unit,
    timeout: () -> Unit,
    cancel: () -> Unit,
    error: (Throwable) -> Unit,
) {
    // A time of zero or below means wait with no limit. In that case timeout can never be called.
    try {
        val data = if (time > 0) {
            get(time, unit)
        } else {
            get()
        }

        success(data)
    } catch (e: TimeoutException) {
        timeout()
    } catch (e: InterruptedException) {
        cancel()
    } catch (e: ExecutionException) {
        error(e.cause ?: e)
    } catch (e: Throwable) {
        error(e)
    }
}

/**
 * Looks up the row's media type first, because images and videos store their bucket name in their
 * own tables. For example, an id whose type is MEDIA_TYPE_VIDEO is looked up in the video table.
 * If the name is still null, it returns the parent directory of the stored file path. The !! on
 * each cursor throws if the resolver returns null.
 */
fun ContentResolver.getBucketDisplayName(mediaStoreId: Long): String? {
    val mediaType =
        query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId), arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE), null, null, null).use {
            // A missing row leaves mediaType null. That sends the lookup to the generic Files
            // branch.
            if (it!!.moveToNext()) {
                it.getInt(0)
            } else {
                null
            }
        }

    val bucketDisplayName = when (mediaType) {
        MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> query(
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                .buildUpon()
                .appendPath(mediaStoreId.toString())
                .build(),
            arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
            null,
            null,
            null,
        ).use {
            if (it!!.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }

        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> query(
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                .buildUpon()
                .appendPath(mediaStoreId.toString())
                .build(),
            arrayOf(MediaStore.Video.Media.BUCKET_DISPLAY_NAME),
            null,
            null,
            null,
        ).use {
            if (it!!.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }

        else -> query(
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
            arrayOf(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME),
            null,
            null,
            null,
        ).use {
            if (it!!.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }
    }

    if (bucketDisplayName != null) {
        return bucketDisplayName
    }

    val data = getData(mediaStoreId) ?: return null

    return File(data).parent
}

/**
 * Tries the generic Files table, then the image table, then the video table. It stops at the first
 * non-null path, and returns null if all three miss.
 */
fun ContentResolver.getData(mediaStoreId: Long): String? {
    var data = query(
        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
        arrayOf(MediaStore.MediaColumns.DATA),
        null,
        null,
        null,
    ).use {
        if (it!!.moveToNext()) {
            it.getString(0)
        } else {
            null
        }
    }

    if (data == null) {
        data = query(
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                .buildUpon()
                .appendPath(mediaStoreId.toString())
                .build(),
            arrayOf(MediaStore.MediaColumns.DATA),
            null,
            null,
            null,
        ).use {
            if (it!!.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }

        if (data == null) {
            data = query(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    .buildUpon()
                    .appendPath(mediaStoreId.toString())
                    .build(),
                arrayOf(MediaStore.MediaColumns.DATA),
                null,
                null,
                null,
            ).use {
                if (it!!.moveToNext()) {
                    it.getString(0)
                } else {
                    null
                }
            }
        }
    }

    return data
}

@Suppress("unused")
fun ContentResolver.getDateAdded(mediaStoreId: Long): Long? {
    return query(
        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
        arrayOf(MediaStore.MediaColumns.DATE_ADDED),
        null,
        null,
        null,
    ).use {
        if (it!!.moveToNext()) {
            it.getLong(0)
        } else {
            null
        }
    }
}

@Suppress("unused")
fun ContentResolver.getMimeType(mediaStoreId: Long): String? {
    return query(
        MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, mediaStoreId),
        arrayOf(MediaStore.MediaColumns.MIME_TYPE),
        null,
        null,
        null,
    ).use {
        if (it!!.moveToNext()) {
            it.getString(0)
        } else {
            null
        }
    }
}

@Suppress("unused")
fun Window.setSystemUiColorConfig(
    statusBarColor: Int = ResourcesCompat.getColor(context.resources, R.color.norrorio_background, null),
    navigationBarColor: Int = ResourcesCompat.getColor(context.resources, R.color.white, null),
    isLightStatusBars: Boolean = true,
    isLightNavigationBars: Boolean = true,
) {
    WindowInsetsControllerCompat(this, decorView).also {
        it.isAppearanceLightNavigationBars = isLightNavigationBars
        it.isAppearanceLightStatusBars = isLightStatusBars
    }
    this.statusBarColor = statusBarColor
    this.navigationBarColor = navigationBarColor
}

@Suppress("unused")
fun Window.setSystemUiVisibilityConfig(showSystemBars: Boolean, view: View = decorView) {
    WindowInsetsControllerCompat(this, view).also {
        // Hidden bars can still be brought back briefly by a swipe.
        it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        if (showSystemBars) {
            it.show(WindowInsetsCompat.Type.systemBars())
        } else {
            it.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}

@Suppress("unused")
fun Modifier.coloredShadow(
    color: Color = Color.Black,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
) = drawBehind {
    // The paint itself is fully transparent, so the rounded rectangle leaves no fill. Only its
    // shadow layer shows, drawn in the colour at the requested alpha.
    val transparentColor = color.copy(alpha = alpha).toArgb()
    val paintColor = color.copy(alpha = 0F).toArgb()
    drawIntoCanvas {
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = paintColor
        frameworkPaint.setShadowLayer(
            shadowRadius.toPx(),
            offsetX.toPx(),
            offsetY.toPx(),
            transparentColor,
        )
        it.drawRoundRect(
            0f,
            0f,
            this.size.width,
            this.size.height,
            borderRadius.toPx(),
            borderRadius.toPx(),
            paint,
        )
    }
}

@Suppress("BlockingMethodInNonBlockingContext")
suspend fun PagingCollectionRepository.addMediaPlaceHolder(collectionId: String, mediaStoreId: Long, thumbNailUrl: String?) {
    // Without a thumbnail, nothing is added.
    if (thumbNailUrl == null) {
        return
    }

    // One week from now
    val dateCreated = Instant.fromEpochSeconds(Clock.System.now().epochSeconds + 604800).toString()

    // The id is built from both ids, for example mediaStoreId 42 and collection "abc" give
    // "42_abc". The same pair always produces the same id. The record is flagged as a placeholder
    // with the UPLOADING status ordinal.
    addOrUpdatePlaceHolderMedia(
        CollectionMedia(
            "${mediaStoreId}_$collectionId",
            dateCreated,
            "",
            collectionId,
            "",
            "",
            "",
            dateCreated,
            null,
            mediaStoreId.toString(),
            "",
            0L,
            0L,
            100000L,
            thumbNailUrl,
            "",
            0L,
            "",
            CollectionMediaUploadStatus.UPLOADING.ordinal.toLong(),
            isNew = false,
            isPlaceHolder = true,
        ),
    )
}

@Suppress("unused")
fun Modifier.dashedBorder(width: Dp, radius: Dp, color: Color) = drawBehind {
    drawIntoCanvas {
        // The pattern draws 16 px dashes with 16 px gaps, starting at phase 0.
        val paint = Paint().apply {
            strokeWidth = width.toPx()
            this.color = color
            style = PaintingStyle.Stroke
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(16f, 16f), 0f)
        }

        // Each edge is inset by one stroke width, which keeps the stroke centred inside the
        // bounds.
        it.drawRoundRect(
            width.toPx(),
            width.toPx(),
            this.size.width - width.toPx(),
            this.size.height - width.toPx(),
            radius.toPx(),
            radius.toPx(),
            paint,
        )
    }
}

@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
suspend fun SwipeableState<BottomSheetValue>.toggleStateIfNotInTransition() {
    // Acts only when the sheet is settled, so a tap during a swipe or animation is ignored instead
    // of reversing it.
    if (!isAnimationRunning && currentValue == targetValue) {
        if (currentValue == BottomSheetValue.Collapsed) {
            animateTo(BottomSheetValue.Expanded)
        } else {
            animateTo(BottomSheetValue.Collapsed)
        }
    }
}

fun LazyListScope.gridItems(
    count: Int,
    columnCount: Int,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    key: ((index: Int) -> Any)? = null,
    itemContent: @Composable BoxScope.(Int) -> Unit,
) {
    // Rows are a ceiling division of count by columnCount. With count 7 and 3 columns, (7 - 1) / 3
    // + 1 gives 3 rows. The key function receives the row index, not the item index.
    items(if (count == 0) 0 else (count - 1) / columnCount + 1, key = key) { rowIndex ->
        Row(
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.Top,
        ) {
            for (columnIndex in 0 until columnCount) {
                val index = rowIndex * columnCount + columnIndex

                // Slots past the last item become weighted spacers. This keeps a short last row at
                // the same column widths; in the example, indices 7 and 8 are spacers.
                if (index < count) {
                    Box(modifier = Modifier.weight(1f, true), propagateMinConstraints = true) {
                        itemContent(index)
                    }
                } else {
                    Spacer(Modifier.weight(1f, true))
                }
            }
        }
    }
}

/**
 * Follows baseContext through wrapper layers until an Activity appears. It throws if a non-wrapper
 * context is reached first.
 */
fun Context.findActivity(): Activity {
    var context = this

    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }

        context = context.baseContext
    }

    throw IllegalStateException("Should be called in the context of an Activity")
}

fun Modifier.detectYDragGestureWithOffset(
    offsetY: Float,
    onChange: (Float) -> Unit,
    onDragEnd: () -> Unit,
    onDragStart: (Offset) -> Unit,
    onDragCancel: () -> Unit,
): Modifier {
    // Shifts the content vertically by the rounded offset. Each drag event is consumed and only
    // its y delta is reported, so horizontal movement is dropped.
    return this
        .offset { IntOffset(0, offsetY.roundToInt()) }
        .pointerInput(Unit) {
            detectDragGestures(
                onDragStart = onDragStart,
                onDragEnd = onDragEnd,
                onDragCancel = onDragCancel,
                onDrag = { change, dragAmount ->
                    change.consume()
                    onChange(dragAmount.y)
                },
            )
        }
}

/**
 * Navigates only when the current destination's id equals currentFragment. A null current
 * destination does nothing.
 */
fun NavController.navigateSafe(currentFragment: Int, directions: NavDirections) {
    currentDestination?.let {
        if (it.id == currentFragment) {
            navigate(directions)
        }
    }
}

/**
 * getBackStackEntry throws when the destination is absent. Any exception is treated as not being
 * in the back stack.
 */
fun NavController.isFragmentInBackStack(destinationId: Int) = try {
    getBackStackEntry(destinationId)
    true
} catch (e: Exception) {
    false
}

@Suppress("unused")
fun Long.toTimeFormat(): String {
    // Splits a count of seconds into hours, leftover minutes and seconds. For example, 3725 gives
    // hour 1, minute 2 and second 5. The hour is passed to the formatter only when it is nonzero.
    val hour = TimeUnit.SECONDS.toHours(this)
    val minute = TimeUnit.SECONDS.toMinutes(this - TimeUnit.HOURS.toSeconds(hour))
    val second = this % 60
    return if (hour == 0L) {
        String.format("", minute, second)
    } else {
        String.format("", hour, minute, second)
    }
}

fun String.md5(): String? {
    // Hashes the string's bytes, reads the digest as a positive number and writes it in hex.
    // Leading zeros lost in that conversion are restored by padding to 32 characters. Any
    // exception is logged and returns null.
    return try {
        val instance = MessageDigest.getInstance("")
        val digest = instance.digest(this.toByteArray())
        val bigInteger = BigInteger(1, digest)
        val md5Hex = bigInteger.toString(16)
        md5Hex.padStart(32, '0')
    } catch (e: Exception) {
        log.err("", e)
        null
    }
}
