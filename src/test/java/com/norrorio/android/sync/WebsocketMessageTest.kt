/*
 * Checks that WebsocketMessage.parse turns a JSON change frame into a typed message chosen by its
 * "t" type and "a" action, with "n" becoming the offset, "o" the payload and "f" the list of
 * changed fields. A frame whose type the parser does not handle is expected to come back as
 * Unknown, holding its offset and the whole raw text.
 */
package com.norrorio.android.sync

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebsocketMessageTest {
    /**
     * A complete media object that is spliced in as the "o" payload of the created and updated
     * frames. Its taken_at is null, which the first assertion expects back as a null takenAt.
     */
    private val media = """{"id":"m1","user_id":"u","created_at":"2024-01-01T00:00:00Z","directory_id":"d",
        "download_url":"https://x/m1","filename":"a.jpg","media_type":"image","reference":"r","md5sum":"s",
        "thumbnail_url":"https://x/t","size":10,"resx":1,"resy":1,"trashed":false,"taken_at":null,
        "guessed_taken_at":"2024-01-01T00:00:00Z","video":null}"""

    @Test
    fun changesParseByTypeAndActionAndUnknownOnesKeepTheirOffset() {
        val created = WebsocketMessage.parse("""{"n":7,"t":"media","a":"created","o":$media}""")
        assertEquals(7L, (created as WebsocketMessage.MediaCreated).offset)
        assertEquals("m1" to null, created.media.mediaId to created.media.takenAt)

        val updated = WebsocketMessage.parse("""{"n":8,"t":"media","a":"updated","o":$media,"f":["trashed"]}""")
        assertEquals(listOf("trashed"), (updated as WebsocketMessage.MediaUpdated).fields)

        val timelineDeleted =
            WebsocketMessage.parse("""{"n":9,"t":"timeline_media","a":"deleted","o":{"media":{"id":"m1"}}}""")
        assertEquals(WebsocketMessage.TimelineMediaDeleted(9, "m1"), timelineDeleted)

        val unknown = """{"n":10,"t":"comments","a":"created","o":{}}"""
        assertEquals(WebsocketMessage.Unknown(10, unknown), WebsocketMessage.parse(unknown))
    }
}
