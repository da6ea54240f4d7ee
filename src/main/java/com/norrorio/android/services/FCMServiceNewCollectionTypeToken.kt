/*
 * Gson type token carrying NewCollection's full type for Data.parse.
 */
package com.norrorio.android.services

import com.google.gson.reflect.TypeToken

class FCMServiceNewCollectionTypeToken : TypeToken<FCMService.NewCollection>()
