/*
 * Gson type token carrying Unrecognized's full type for Data.parse.
 */
package com.norrorio.android.services

import com.google.gson.reflect.TypeToken

class FCMServiceUnrecognizedTypeToken : TypeToken<FCMService.Unrecognized>()
