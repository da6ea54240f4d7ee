/*
 * Normalises phNum to E.164 digits without the plus, reading it in the region of the user's own
 * number, on the IO dispatcher.
 */
package com.norrorio.android.util

import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun formatE164Number(phNum: String, userNumber: String): String {
    return withContext(Dispatchers.IO) {
        val instance = PhoneNumberUtil.getInstance()
        // userNumber is parsed as international, so it must include its country code.
        val region: String = instance.getRegionCodeForNumber(instance.parse("+$userNumber", ""))
        return@withContext instance.format(
            instance.parse(phNum, region),
            PhoneNumberUtil.PhoneNumberFormat.E164
        ).removePrefix("+")
    }
}
