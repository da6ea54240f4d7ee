/*
 * Gson type token carrying NewCollectionMedia's full type for Data.parse.
 */
package com.norrorio.android.services

import com.google.gson.reflect.TypeToken

class FCMServiceNewCollectionMediaTypeToken : TypeToken<FCMService.NewCollectionMedia>()
