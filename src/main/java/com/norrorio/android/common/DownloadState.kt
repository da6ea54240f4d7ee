/*
 * Three states a download can be in: in progress, failed or succeeded.
 */
package com.norrorio.android.common

enum class DownloadState {
    PROGRESS,
    FAILED,
    SUCCESS,
}
