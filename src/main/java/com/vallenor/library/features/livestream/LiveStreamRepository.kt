/*
 * Fetches live stream listings for a church from a feed endpoint and maps each entry onto a
 * LiveStream model. It also refreshes one existing stream from an external RSS feed. Both methods
 * call Retrofit services that are created once for the object, and return an Arrow Either with
 * ErrorResult on the left. An HTTP 4xx reply gets special handling, while other HTTP errors and
 * any exceptions end as a "Connection Error" result.
 */
package com.vallenor.library.features.livestream

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.vallenor.library.util.Utils
import com.squareup.moshi.JsonDataException
import java.util.Date
import retrofit2.HttpException
import timber.log.Timber

object LiveStreamRepository {
    private const val DEBUG = false

    /**
     * Both services are read from RetrofitServiceBuilder once, when the object initializes, and
     * are shared by every call.
     */
    private val DATA_SERVICE = RetrofitServiceBuilder.liveStreamService
    private val DATA_RSS_SERVICE = RetrofitServiceBuilder.rssLiveStreamService

    /**
     * NEW_CONTENT_ONLY selects the no-cache endpoint and any other source the plain one. On
     * success the ListResult is stamped with the current time and the mapped stream count.
     */
    suspend fun getAllLiveStreams(
        church: Church,
        url: String,
        source: IOUtils.SOURCE
    ): Either<ErrorResult, ListResult<LiveStream>> {
        try {
            val responseDTO =
                try {
                    if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) {
                        DATA_SERVICE.getLatestLiveStreamFeed(url)
                    } else {
                        DATA_SERVICE.getLiveStreamFeed(url)
                    }
                } catch (ex: HttpException) {
                    ex.printStackTrace()

                    // Integer division groups status codes by hundreds, e.g. 404 / 100 = 4, so
                    // only 400–499 take the error-body path, and other codes are rethrown to the
                    // outer catch.
                    if (ex.response()?.code()!! / 100 == 4) {
                        // A 4xx reply may still carry a feed payload in its error body
                        val errorResponse = ex.response()!!
                        val adapter =
                            RetrofitServiceBuilder.moshi.adapter(
                                LivestreamFeedResponseDTO::class.java
                            )
                        // A missing error body, or JSON that the DTO adapter rejects, yields null,
                        // which leads to the "Indeterminate error" result below.
                        val body = errorResponse.errorBody()?.string()
                        if (body != null) {
                            try {
                                adapter.fromJson(body)
                            } catch (stx: JsonDataException) {
                                stx.printStackTrace()
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        throw ex
                    }
                }

            if (responseDTO != null) {
                val streams = responseDTO.livestreams
                // A response without a livestreams list is reported as an error instead of an
                // empty list.
                if (streams != null) {
                    val livestreams = mutableListOf<LiveStream>()
                    streams.forEach {
                        val stream =
                            LiveStream(church).apply {
                                id = it.id
                                title = it.title

                                startTime = it.startTime
                                endTime = it.endTime
                                isRepeatWeekly = it.repeatWeekly
                                isSimulated = it.simulated

                                videoURL = Utils.getRedirectUrl(it.videoUrl)

                                // The external RSS source keeps externalSrcUrl as the feed URL and
                                // gets no TalkJS chat id; every other source keeps the TalkJS chat
                                // id and gets no feed URL.
                                if ("ExternalLivestreamingRSS" == it.source) {
                                    feedURL = it.externalSrcUrl
                                } else {
                                    talkJsChatId = it.talkJsChatId
                                }

                                enableChat = it.enableChat
                                // Chat ids, history clearing and moderator leaders are copied only
                                // when chat is enabled, so otherwise they keep LiveStream's own
                                // values.
                                if (enableChat) {
                                    appsChatId = it.appsChatId
                                    clearChatHistoryPerSession = it.clearChatHistoryPerSession
                                    setLeaders(it.chatModeratorIds)
                                }

                                sermonNotesUrl = it.notesUrl
                            }

                        livestreams.add(stream)
                    }

                    return Either.Right(ListResult(livestreams, Date(), livestreams.size))
                } else {
                    return ErrorResult("Error", "").left()
                }
            } else {
                Timber.e("getAllLiveStreams() No response body from THub endpoint!!")
                return ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred."
                ).left()
            }
        } catch (ex: Exception) {
            // This catch also receives rethrown non-4xx HTTP errors and wraps their localized
            // message.
            ex.printStackTrace()
            return ErrorResult(
                "Connection Error",
                ex.localizedMessage
            ).left()
        }
    }

    /**
     * Updates the passed liveStream in place and returns that same instance on success; the church
     * parameter is not read.
     */
    suspend fun getAllLiveStreamsFromRSS(
        church: Church,
        liveStream: LiveStream,
        url: String
    ): Either<ErrorResult, LiveStream> {
        try {
            val responseDTO =
                try {
                    DATA_RSS_SERVICE.getLiveStreamExternalRSSFeed(url)
                } catch (ex: HttpException) {
                    ex.printStackTrace()

                    // A 4xx reply counts as no channel and ends as "Indeterminate error", while
                    // other HTTP errors reach the outer catch.
                    if (ex.response()?.code()!! / 100 == 4) {
                        null
                    } else {
                        throw ex
                    }
                }
            val channel = responseDTO?.channel
            if (channel != null) {
                // Channel times arrive as text and are parsed with ZonedDateAdapter; a missing
                // time sets the field to null, replacing any earlier value.
                val adapter = ZonedDateAdapter()
                liveStream.title = channel.title
                liveStream.startTime =
                    if (channel.startTime != null) adapter.fromJson(channel.startTime!!) else null
                liveStream.endTime =
                    if (channel.endTime != null) adapter.fromJson(channel.endTime!!) else null
                liveStream.isSimulated = channel.simulated
                // Only title, times, simulated flag and video URL are replaced, so chat and feed
                // settings from the listing stay as they were.
                liveStream.videoURL = Utils.getRedirectUrl(channel.videoUrl)

                return liveStream.right()
            } else {
                Timber.e("getAllLiveStreamsFromRSS() No response body from THub endpoint!!")
                return ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred."
                ).left()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return ErrorResult(
                "Connection Error",
                ex.localizedMessage
            ).left()
        }
    }
}
