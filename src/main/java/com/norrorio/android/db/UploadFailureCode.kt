/*
 * Upload failure kinds, each tied to a fixed integer raw value.
 */
package com.norrorio.android.db

enum class UploadFailureCode(override val raw: Int) : Key {
    COMMON(1),
    CORRUPT(2),
    BACKOFF(3),
    NOT_SUPPORTED(4),
}
