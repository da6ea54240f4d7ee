/*
 * Holds a thumbnail size and fit mode, and turns them into URL query parameters.
 */
package com.norrorio.android.api

public class  ThumbnailOptions(
        val size: Size,
        val mode: Int
) {
    public class Size(val width: Int,
                      val height: Int) {

        companion object {
            val SMALL: Size = Size(500, 500)
            val MEDIUM: Size = Size(1000, 1000)
            val LARGE: Size = Size(2000, 2000)
        }
    }

    public fun toQueryParams(): String {
        val modeStr: String
        // Mode is a plain Int, so any value other than MODE_CROP or MODE_BOUNDING_BOX passes
        // construction and only fails here with IllegalStateException.
        when (mode) {
            MODE_CROP -> {
                modeStr = MODE_CROP_STRING
            }
            MODE_BOUNDING_BOX -> {
                modeStr = MODE_BB_STRING
            }
            else -> {
                throw IllegalStateException("unrecognized mode")
            }
        }
        // The result has no leading ? or &, so the caller joins it. For example, MEDIUM with
        // MODE_BOUNDING_BOX gives w=1000&h=1000&m=bb.
        return "w=${size.width}&h=${size.height}&m=$modeStr"
    }

    companion object {
        val MODE_CROP = 1
        val MODE_BOUNDING_BOX = 2

        private val MODE_CROP_STRING = "crop"
        private val MODE_BB_STRING = "bb"
    }
}
