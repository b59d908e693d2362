/*
 * Fetches a live stream's external RSS feed with Retrofit and parses it with Simple XML, mapping
 * the channel's child elements onto Channel's fields.
 */
package com.vallenor.library.features.livestream

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * A live stream's external RSS feed: `<rss><channel><title/><startTime/><endTime/><simulated/>
 * <videoUrl/></channel></rss>`, times as "yyyy-MM-dd HH:mm:ssZ".
 */
interface RSSLiveStreamService {

    @GET
    suspend fun getLiveStreamExternalRSSFeed(@Url url: String): RSSLiveStreamFeedDTO?

    @Root(name = "rss", strict = false)
    class RSSLiveStreamFeedDTO {
        // strict = false skips unknown elements, and required = false leaves missing ones at null,
        // or false for simulated.
        @field:Element(name = "channel", required = false)
        var channel: Channel? = null
    }

    @Root(name = "channel", strict = false)
    class Channel {
        @field:Element(name = "title", required = false)
        var title: String? = null

        @field:Element(name = "startTime", required = false)
        var startTime: String? = null

        @field:Element(name = "endTime", required = false)
        var endTime: String? = null

        @field:Element(name = "simulated", required = false)
        var simulated: Boolean = false

        @field:Element(name = "videoUrl", required = false)
        var videoUrl: String? = null
    }
}
