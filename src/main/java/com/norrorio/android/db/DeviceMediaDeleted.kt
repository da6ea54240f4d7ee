/*
 * Change that carries a deleted DeviceMedia for Manager observers.
 */
package com.norrorio.android.db

import com.norrorio.shared.network.model.DeviceMedia

data class DeviceMediaDeleted(val dm: DeviceMedia)
    : Change()
