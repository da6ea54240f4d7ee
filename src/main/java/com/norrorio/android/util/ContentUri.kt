package com.norrorio.android.util

import android.net.Uri
import android.provider.MediaStore
import com.norrorio.shared.network.model.MediaType

/** The MediaStore collection of the external volume that holds media of this type. */
fun MediaType.getContentUri(): Uri = when (this) {
    MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
}

@JvmName("contentUriOf")
fun getContentUri(mediaType: MediaType): Uri = mediaType.getContentUri()
