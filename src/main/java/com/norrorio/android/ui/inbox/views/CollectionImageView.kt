/*
 * Draws one inbox thumbnail tile for a collection media item. The image is loaded with coil at a
 * square thumbnail size, and overlays are stacked over it in a Box: a comment badge at the bottom
 * end, a new-media marker at the top start, and a duration label at the bottom start for videos.
 * CollectionImageView works out which overlays apply from its arguments and uses the smaller
 * composables below to draw them. Tapping the image passes the media's collection_id to onClick.
 */
package com.norrorio.android.ui.inbox.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.size.Size
import com.norrorio.android.R
import com.norrorio.android.coloredShadow
import com.norrorio.android.toTimeFormat
import com.norrorio.android.ui.inbox.event.ThumbnailSize
import com.norrorio.android.util.coilImageRequest
import com.norrorio.shared.collection.CollectionMedia

@Composable
fun CollectionImageView(
    modifier: Modifier = Modifier,
    collectionMedia: CollectionMedia,
    commentCount: Long?,
    hasNewComment: Boolean,
    thumbnailSize: ThumbnailSize,
    onClick: (collectionId: String) -> Unit,
) {
    Box(modifier) {
        // Size query parameters are only appended for media that has a reference
        val imageSizedUrl =
            if (collectionMedia.reference.isEmpty()) {
                // For example, a thumbnailSize.size of 300 on media with a reference requests
                // thumbnail_url followed by ?w=300&h=300. With an empty reference, the plain
                // thumbnail_url is used.
                collectionMedia.thumbnail_url
            } else {
                "${collectionMedia.thumbnail_url}?w=${thumbnailSize.size}&h=${thumbnailSize.size}"
            }

        // propagateMinConstraints passes the Box's minimum constraints down to the image, so the
        // image fills at least that minimum.
        Box(modifier, propagateMinConstraints = true) {
            // The decode size matches the same square as the URL parameters, and Crop fills the
            // bounds by trimming whatever overflows.
            AsyncImage(
                coilImageRequest(
                    LocalContext.current,
                    imageSizedUrl,
                    size = Size(thumbnailSize.size, thumbnailSize.size)
                ),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .clickable { onClick(collectionMedia.collection_id) }
                    .clip(MaterialTheme.shapes.small.copy(all = CornerSize(8.dp))),
                contentScale = ContentScale.Crop
            )
        }

        // A null or zero count hides the badge entirely, while a count of 3 shows the text "3".
        if (commentCount != null && commentCount > 0) {
            KLBadgeBox(
                commentCount.toString(), hasNewComment, modifier = Modifier.align(Alignment.BottomEnd)
            )
        }

        if (collectionMedia.isNew) {
            KLNewMediaIndicator(modifier = Modifier.align(Alignment.TopStart))
        }

        // Only the part of the content type before the slash is compared, ignoring case, so both
        // "video/mp4" and "VIDEO/quicktime" match. A video with no video_duration_seconds shows no
        // label.
        if (collectionMedia.content_type.substringBefore("/")
                .equals("video", ignoreCase = true)
        ) {
            collectionMedia.video_duration_seconds?.let {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 8.dp)
                        .coloredShadow(alpha = 0.5f, shadowRadius = 20.dp)
                        .align(Alignment.BottomStart),
                    text = it.toLong().toTimeFormat(),
                    color = MaterialTheme.colors.surface,
                    style = MaterialTheme.typography.body1,
                )
            }
        }
    }
}

@Composable
fun KLBadgeBox(badge: String, hasNewComment: Boolean, modifier: Modifier = Modifier) {
    // The badge row shows the count text followed by a chat icon. Surface-coloured text is placed
    // over a soft shadow so it stands out on top of the image.
    Row(
        modifier = modifier
            .wrapContentSize()
            .padding(horizontal = 8.dp, vertical = 8.dp)
            .coloredShadow(alpha = 0.5f, shadowRadius = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = badge,
            color = MaterialTheme.colors.surface,
            style = MaterialTheme.typography.caption,
        )
        // The Box stacks the new-comment dot on top of the 18dp chat icon, pinned to its top-end
        // corner at 6dp.
        Box(modifier = Modifier.padding(start = 4.dp), propagateMinConstraints = true) {
            Image(
                painter = painterResource(R.drawable.ic_chat), null,
                modifier = Modifier
                    .size(18.dp)
                    .padding(end = 2.dp)
            )
            if (hasNewComment) {
                KLNewCommentIndicator(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(6.dp)
                )
            }
        }
    }
}

@Composable
fun KLNewMediaIndicator(modifier: Modifier = Modifier) {
    // Because padding comes before size, the marker takes up 28dp in total but only the inner 12dp
    // rounded square is drawn. It has 4dp corners, an onPrimary colour, no content, and a light
    // shadow offset 2dp downward.
    Surface(
        modifier = modifier
            .padding(8.dp)
            .size(12.dp)
            .coloredShadow(
                alpha = 0.16f,
                shadowRadius = 4.dp,
                offsetY = 2.dp,
            ),
        shape = MaterialTheme.shapes.small.copy(all = CornerSize(4.dp)),
        color = MaterialTheme.colors.onPrimary,
    ) {

    }
}

/** The dot that marks new comments. */
@Composable
fun KLNewCommentIndicator(modifier: Modifier = Modifier) {
    Image(painter = painterResource(R.drawable.ic_red_circle), contentDescription = null, modifier = modifier)
}
