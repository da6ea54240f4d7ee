/*
 * Treats media as device-captured when its data path contains "dcim" or "camera", ignoring case.
 */
package com.norrorio.android.upload

import com.norrorio.shared.network.model.DeviceMedia

class MediaOrigin {

    val whiteList = listOf("dcim", "camera")

    fun isFromSameDevice(deviceMedia: DeviceMedia): Boolean =
        whiteList.any { deviceMedia.data.contains(it, ignoreCase = true) }
}
