/*
 * Gson type token carrying NewComment's full type for Data.parse.
 */
package com.norrorio.android.services

import com.google.gson.reflect.TypeToken

class FCMServiceNewCommentTypeToken : TypeToken<FCMService.NewComment>()
