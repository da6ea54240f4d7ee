/*
 * Upload progress as bytes sent out of the total size, with optional remote media.
 */
package com.norrorio.shared.upload

data class UploadStatus(val uploadedBytes: Long, private val sizeBytes: Long, val remoteMedia: Media? = null)
