/*
 * Converts values between types by writing them to JSON with a fresh Gson and reading that JSON
 * back as the reified target type, so matching field names carry over.
 */
package com.norrorio.android.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JsonUtils {

    inline fun <reified I , reified O> I.convert(): O {
        Gson().let {
            val json = it.toJson(this)
            return it.fromJson(json, object: TypeToken<O>(){}.type)
        }
    }

    inline fun <reified T> Map<String , *>.toDataClass(): T {
        Gson().let {
            val json = it.toJson(this).toString()
            return it.fromJson(json, object: TypeToken<T>(){}.type)
        }
    }
}
