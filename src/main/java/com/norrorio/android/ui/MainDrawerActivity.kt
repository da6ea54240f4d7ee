package com.norrorio.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri

const val DEEP_LINK_EXTRA_KEY = "Deeplink"

@Suppress("unused")
fun Activity.openExternalLink(uri: Uri) {
    // ACTION_VIEW names no target app; if nothing handles the URI, startActivity throws
    // ActivityNotFoundException.
    startActivity(
        Intent(
            Intent.ACTION_VIEW,
            uri
        )
    )
}

@Suppress("unused")
fun Activity.openExternalLink(uriString: String) = openExternalLink(Uri.parse(uriString))
