package com.norrorio.android.ui.photos

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.test.core.app.ApplicationProvider
import com.norrorio.android.db.Manager
import com.norrorio.android.db.createManager
import com.norrorio.android.db.operations.InsertDeviceMedia
import com.norrorio.android.db.preference.DataStoreManager
import com.norrorio.android.logging.Analytics
import com.norrorio.shared.network.model.DeviceMedia
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import org.robolectric.Shadows.shadowOf

/** A fresh media database on the single database thread, as DbModule builds it. */
internal fun timelineManager(): Manager {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    val dataStore = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("photos_test") }
    return createManager(
        context, "media.db", dbContext, analytics = Analytics.Mock(),
        dataStoreManager = DataStoreManager(dataStore)
    )
}

internal val dbContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

/** Inserts a scanned image the way the scanner does; its date decides its timeline position. */
internal fun Manager.insertImage(mediaStoreId: Long, dateTaken: Long, path: String = "/sdcard/DCIM/$mediaStoreId.jpg") =
    execute(InsertDeviceMedia(DeviceMedia(mediaStoreId, 1, path, dateTaken, null)))

/** Runs the main looper until [condition] holds, so viewModelScope and database work can finish. */
internal fun awaitUntil(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}
