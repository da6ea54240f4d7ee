package com.norrorio.android.ui

import android.content.Context
import com.norrorio.android.config.ConfigProvider
import com.norrorio.android.config.StringConfig
import com.norrorio.android.util.LocaleUtil

private fun getPrice(context: Context, configProvider: ConfigProvider): String {
    val priceTr = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_TR)
    val priceSe = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_SE)
    val priceAll = configProvider.valueOf(StringConfig.REMOTE_CONFIG_UPGRADE_VALUE_OTHERS)
    // "EN" is only the fallback locale. Only the exact uppercase codes "TR" and "SE" get their own
    // price; every other value uses the others price.
    val defaultDeviceLocale = LocaleUtil.getDefaultDeviceLocale(context, "EN")
    return when (defaultDeviceLocale) {
        "TR" -> priceTr
        "SE" -> priceSe
        else -> priceAll
    }
}
