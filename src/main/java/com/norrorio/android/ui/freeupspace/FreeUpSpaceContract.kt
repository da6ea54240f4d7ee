/*
 * Wraps the platform's intent-sender launch so that a media delete confirmation comes back paired
 * with the ids that were sent with it. createIntent stores the ids before forwarding the request,
 * and parseResult returns them with the result code, so each result belongs to the most recent
 * createIntent call.
 */
package com.norrorio.android.ui.freeupspace

import android.content.Context
import android.content.Intent
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

class FreeUpSpaceContract : ActivityResultContract<IntentSenderRequest, FreeUpSpaceContract.DeleteMediasResult>() {

    // Ids of the media sent with the last request, reported back with its result
    var mediaIdsList: List<Long>? = null

    override fun createIntent(context: Context, input: IntentSenderRequest): Intent {
        // Null when the request has no fill-in intent or no long array under MEDIA_LIST_KEY; each
        // launch overwrites the previous list.
        mediaIdsList = input.fillInIntent?.getLongArrayExtra(MEDIA_LIST_KEY)?.asList()
        return Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
            .putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, input)
    }

    /**
     * The returned intent is ignored; only the code and the stored ids are reported.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = DeleteMediasResult(resultCode, mediaIdsList)

    data class DeleteMediasResult(
            val resultCode: Int,
            val mediaListIds: List<Long>?
    )

    companion object {
        const val MEDIA_LIST_KEY = "MEDIA_LIST_KEY"
    }
}
