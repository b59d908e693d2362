package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.features.podcasts.PodCastDetailFragment
import com.vallenor.library.features.sermonseries.SermonSeriesFragment
import com.vallenor.library.media.Media
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PodCast
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import java.util.Date

/**
 * One series of a SermonSeriesListArea: an entry of that list and an area of its own whose entries
 * are the series' podcasts. Church and type come from the list area; the id is the path that
 * AreaIndex resolves, "appfeed/serieslist/series/<appFeedId>/<directId>".
 */
class SermonSeriesArea(val listArea: SermonSeriesListArea, val directId: String, title: String?) :
    AbstractFeedArea<PodCast, SermonSeriesFragment>(
        listArea.church, AREA_TYPE, buildId(listArea.appFeedId ?: "", directId), null
    ),
    AbstractFeedArea.ItemDetailFragmentProvider<PodCastDetailFragment>,
    Entry,
    ClickTarget,
    Media.MediaProvider {

    init {
        this.title = title
    }

    val appFeedId: String?
        get() = listArea.appFeedId

    override var summary: String? = null
    override var date: Date? = null
    override var imageURL: String? = null
    var squareImageURL: String? = null
    /** The series' bumper video, played from the series screen. */
    override var videoURL: String? = null

    /** Set by the download manager when a podcast of this series has a downloaded file. */
    var hasDownloadedPodcasts: Boolean = false

    /** The podcasts of this series, filled by the app feed decoder before the first load. */
    var data: ListResult<PodCast>? = null

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    fun hasSquareImageURL(): Boolean = !squareImageURL.isNullOrBlank()

    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    override val media: Media?
        get() = if (!hasVideoURL()) null else Media().apply {
            type = if (Media.isHTML5Video(videoURL) || Media.isYoutubeVideo(videoURL)) Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO
            else Media.TYPE.MEDIA_TYPE_VIDEO
            url = videoURL
            title = this@SermonSeriesArea.title
            thumbUrl = imageURL
        }

    override val mediaArguments: Bundle
        get() = arguments

    override val statLogParamters: Map<String, String>
        get() = mapOf("id" to id, "title" to (title ?: ""))

    override val areaId: String
        get() = id

    override val areaType: String
        get() = AREA_TYPE

    override val gotoItemId: String
        get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.Area

    override val gotoUrl: String?
        get() = null

    override val arguments: Bundle
        get() = super.arguments.apply { putString("com.vallenor.XTRA_ENTRY_ID", id) }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast> =
        Repository as FeedRepository<AbstractBasicFeedArea<PodCast>, PodCast>

    /** Serves the podcasts the decoder put in data, with no request of its own. */
    private object Repository : FeedRepository<SermonSeriesArea, PodCast> {
        override suspend fun loadInitial(area: SermonSeriesArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PodCast>> =
            area.data?.let { Either.Right(it) } ?: Either.Left(ErrorResult("No content", "No content"))

        override suspend fun loadPage(area: SermonSeriesArea, page: Int): Either<ErrorResult, ListResult<PodCast>> =
            Either.Left(ErrorResult("No content", "No content"))
    }

    override fun getFragment(): SermonSeriesFragment = SermonSeriesFragment.newInstance(arguments)

    override fun getItemDetailFragmentProvider(args: Bundle?): AbstractArea.FragmentProviderArea<PodCastDetailFragment> =
        object : AbstractArea.FragmentProviderArea<PodCastDetailFragment> {
            override fun getFragment(): PodCastDetailFragment = PodCastDetailFragment.newInstance(args)
        }

    companion object {
        const val AREA_TYPE = "sermonseries"
        private const val ID_PREFIX = "appfeed/serieslist/series/"

        fun buildId(appFeedId: String, directId: String): String = "$ID_PREFIX$appFeedId/$directId"

        /**
         * For "appfeed/serieslist/series/12/34" gives ["12", "34"] (app feed id, series id); null
         * for any other area id.
         */
        @JvmStatic
        fun getSermonSeriesAreaIds(areaId: String?): Array<String>? {
            if (areaId == null || !areaId.startsWith(ID_PREFIX)) return null
            val ids = areaId.substring(ID_PREFIX.length).split("/")
            return if (ids.size == 2) ids.toTypedArray() else null
        }
    }
}
