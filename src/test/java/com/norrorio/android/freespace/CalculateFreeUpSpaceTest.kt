/*
 * Checks calculateFreeUpSpace against a real media.db and a ContentProvider mock that reports only
 * a bucket name for each media id. Setup writes real files of known sizes into a TemporaryFolder,
 * inserts them as device media and marks three of them uploaded. The returned byte count can then
 * be worked out from the file sizes.
 */
package com.norrorio.android.freespace

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.db.DatabaseReal
import com.norrorio.android.db.Manager
import com.norrorio.android.db.operations.InsertDeviceMedia
import com.norrorio.android.db.operations.SetDeviceMediaUploaded
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.android.providers.ContentProvider
import com.norrorio.shared.network.model.DeviceMedia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class CalculateFreeUpSpaceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var database: DatabaseReal
    /**
     * Bucket name per media id; the mock returns a null bucket for any other id.
     */
    private val buckets = mapOf(1L to "Camera", 2L to "WhatsApp Images", 3L to "Camera", 4L to "Camera")
    private val contentProvider = object : ContentProvider.Mock() {
        override fun getInfo(mediaStoreId: Long) = ContentProvider.Info(buckets[mediaStoreId], null, null)
    }

    @Before
    fun setUp() {
        val dataStoreManager = DataStoreManager(
            PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                folder.root.resolve("KLDataStore.preferences_pb")
            },
        )
        val manager = Manager.create(context, "media.db", EmptyCoroutineContext, Analytics.Mock(), dataStoreManager)
        database = DatabaseReal(context, manager, dataStoreManager, EmptyCoroutineContext)
        // 1 and 3 uploaded from the camera (300 + 200 bytes), 2 uploaded from WhatsApp, 4 not uploaded
        listOf(1L to 300, 2L to 5_000, 3L to 200, 4L to 7_000).forEach { (id, size) ->
            val file = folder.newFile("$id.jpg").apply { writeBytes(ByteArray(size)) }
            // Taken time is id * 1000, so the four ids sort in id order.
            manager.execute(InsertDeviceMedia(DeviceMedia(id, 1, file.path, id * 1000, null)))
        }
        // Id 4 is never marked uploaded.
        listOf(1L, 2L, 3L).forEach { manager.execute(SetDeviceMediaUploaded(it, "remote-$it")) }
    }

    @Test
    fun countsUploadedMediaOutsideExcludedBucketsWhenBothThresholdsHold() = runBlocking {
        // Freeable bytes are 300 + 200 = 500 from ids 1 and 3. Id 2 (5,000 bytes) sits in the
        // WhatsApp Images bucket and id 4 is not uploaded, so neither counts. A freeableMin of
        // exactly 500 still returns the total, so the minimum is inclusive. usableMin of
        // Long.MAX_VALUE keeps the usable-space condition met.
        assertEquals(500L, calculateFreeUpSpace(database, contentProvider, freeableMin = 500, usableMin = Long.MAX_VALUE))
    }

    @Test
    fun nullBelowTheFreeableMinimumOrWithEnoughUsableSpace() = runBlocking {
        // A freeableMin of 501 is one above the 500 freeable bytes, so the result is null. A
        // usableMin of 0 means the device already has enough usable space, so the result is null
        // even though freeableMin 0 is met.
        assertNull(calculateFreeUpSpace(database, contentProvider, freeableMin = 501, usableMin = Long.MAX_VALUE))
        assertNull(calculateFreeUpSpace(database, contentProvider, freeableMin = 0, usableMin = 0))
    }
}
