package com.vallenor.library.repository.church

import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.optStringOrNull
import java.util.Date
import java.util.concurrent.ExecutorService
import org.json.JSONObject
import timber.log.Timber

/**
 * Fills each sermon series list area of the church (area attribute directId = app feed id) with
 * its series and their podcasts, from feedInfos.appFeeds.url: a JSON array of
 * `{"id", "updated", "series": [{"id", "title", "summary", "date", "imageUrl", "squareImageUrl",
 * "videoUrl" (bumper video), "episodes": [{"id", "title", "summary", "date", "imageUrl", "audioUrl", "videoUrl",
 * "authorName", "authorEmail"}]}]}`; dates in ISO 8601. Each series is also added to the church, as
 * an area shown in neither the menu nor the More list, so that it can be opened.
 */
class AppFeedsDecoder(
    private val loader: IOUtils,
    private val xs: ExecutorService,
    private val church: Church,
    private val url: String,
    source: IOUtils.SOURCE
) : Runnable {

    private val source = if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) IOUtils.SOURCE.LATEST_CONTENT else source

    private fun JSONObject.date(name: String): Date? =
        optStringOrNull(name)?.let { runCatching { ISO8601DateParser.parse(it) }.getOrNull() }

    override fun run() {
        try {
            val feeds = loader.getJSONArrayContent(url, source)
            for (i in 0 until feeds.length()) {
                val feed = feeds.getJSONObject(i)
                // Feeds without a list area in this church are not shown
                val listArea = church.getSermonSeriesListArea(feed.getString("id")) ?: continue
                val seriesJSON = feed.optJSONArray("series")
                val series = ArrayList<SermonSeriesArea>()
                for (j in 0 until (seriesJSON?.length() ?: 0)) {
                    val s = seriesJSON!!.getJSONObject(j)
                    val area = SermonSeriesArea(listArea, s.getString("id"), s.optStringOrNull("title"))
                    area.summary = s.optStringOrNull("summary")
                    area.date = s.date("date")
                    area.imageURL = s.optStringOrNull("imageUrl")
                    area.squareImageURL = s.optStringOrNull("squareImageUrl")
                    area.videoURL = s.optStringOrNull("videoUrl")
                    val episodes = s.optJSONArray("episodes")
                    val podcasts = ArrayList<PodCast>()
                    for (k in 0 until (episodes?.length() ?: 0)) {
                        val e = episodes!!.getJSONObject(k)
                        podcasts.add(PodCast(church).apply {
                            id = e.getString("id")
                            areaId = area.id
                            title = e.optStringOrNull("title")
                            summary = e.optStringOrNull("summary")
                            date = e.date("date")
                            imageURL = e.optStringOrNull("imageUrl")
                            audioURL = e.optStringOrNull("audioUrl")
                            videoURL = e.optStringOrNull("videoUrl")
                            authorName = e.optStringOrNull("authorName")
                            authorEmail = e.optStringOrNull("authorEmail")
                        })
                    }
                    area.data = ListResult(podcasts, area.date ?: Date())
                    series.add(area)
                    area.isShowInMoreList = false
                    area.isShowInMoreMenu = false
                    church.addArea(area, -1)
                }
                listArea.data = ListResult(series, feed.date("updated") ?: Date())
            }
        } catch (e: Exception) {
            Timber.w(e, "AppFeedsDecoder url: $url")
        }
    }
}
