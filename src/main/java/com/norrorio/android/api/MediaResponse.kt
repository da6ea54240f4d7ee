/*
 * Same page shape as MarkerResponse, but with RemoteMedia items.
 */
package com.norrorio.android.api

import com.norrorio.shared.network.model.RemoteMedia

public class MediaResponse(
        val media: List<RemoteMedia>,
        val total: Int,
        val endMarker: String?
)
