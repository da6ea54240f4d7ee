/*
 * Holds the state of one media item in a grid: its optional data, a selection flag and an access
 * token. It forwards user and loading events to a single optional Listener. Every event passes the
 * view model itself, so one listener can serve many items and tell them apart. While no listener
 * is set, every event is silently dropped.
 */
package com.norrorio.android.viewmodels

import com.norrorio.android.MutableVar
import com.norrorio.shared.network.model.MediaType

class ThumbnailViewModel {
    val data = MutableVar<Data?>(null)
    val selected = MutableVar(false)

    var accessToken: String? = null
    /**
     * Each on* method uses a safe call, so nothing happens while this is null.
     */
    var listener: Listener? = null

    fun onClick() {
        listener?.onClick(this)
    }

    fun onLongClick() {
        listener?.onLongClick(this)
    }

    /**
     * The token is passed as an argument and is independent of the accessToken field.
     */
    fun onUnauthorized(accessToken: String) {
        listener?.onUnauthorized(this, accessToken)
    }

    fun onDataLoaded() {
        listener?.onDataLoaded(this)
    }

    fun onLocalFailed(
        local: Local,
        cause: Throwable,
    ) {
        listener?.onLocalFailed(this, local, cause)
    }

    interface Listener {
        fun onClick(viewModel: ThumbnailViewModel)

        fun onLongClick(viewModel: ThumbnailViewModel)

        fun onUnauthorized(
            viewModel: ThumbnailViewModel,
            accessToken: String,
        )

        fun onLocalFailed(
            viewModel: ThumbnailViewModel,
            local: Local,
            cause: Throwable,
        )

        fun onDataLoaded(viewModel: ThumbnailViewModel)

        /**
         * Every callback is a no-op, so a subclass overrides only the events it needs.
         */
        open class Mock : Listener {
            override fun onClick(viewModel: ThumbnailViewModel) = Unit

            override fun onLongClick(viewModel: ThumbnailViewModel) = Unit

            override fun onUnauthorized(
                viewModel: ThumbnailViewModel,
                accessToken: String,
            ) = Unit

            override fun onLocalFailed(
                viewModel: ThumbnailViewModel,
                local: Local,
                cause: Throwable,
            ) = Unit

            override fun onDataLoaded(viewModel: ThumbnailViewModel) = Unit
        }
    }

    /**
     * Local and remote are both nullable, so an item may carry either side, both or neither.
     */
    data class Data(
        val year: Int,
        val month: Int,
        val dateTaken: Long,
        val local: Local?,
        val remote: Remote?,
        val isPremiumUser: Boolean?,
    )

    data class Local(
        val mediaStoreId: Long,
        val data: String,
        val uploadedMediaId: String?,
        val mediaType: MediaType,
    )

    /**
     * The video fields are nullable, so image items leave them null.
     */
    data class Remote(
        val mediaId: String,
        val thumbnailUrl: String,
        val videoPlaybackUrl: String?,
        val mediaType: MediaType,
        val reference: String,
        val videoDurationSeconds: Long?,
    )
}
