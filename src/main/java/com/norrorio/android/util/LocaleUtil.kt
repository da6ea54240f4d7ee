/*
 * Picks a two-letter uppercase country code: the SIM country when the SIM is ready, otherwise the
 * network country, otherwise the default locale's country.
 */
package com.norrorio.android.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object LocaleUtil {

    fun getDefaultDeviceLocale(context: Context, default: String = "SE"): String {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).also { telMgr ->
            return when (telMgr.simState) {
                // An empty or malformed code fails the length check below and yields default.
                TelephonyManager.SIM_STATE_READY -> telMgr.simCountryIso.uppercase()
                else -> telMgr.networkCountryIso?.uppercase()?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
            }.takeIf { it.length == 2 } ?: default
        }
    }
}
