/*
 * getAppsData fetches me/app-data from the environment's base URL through TCMTHubManager.client
 * and decodes the body into UserDataResponse. updateAppsData wraps an AppData in that same
 * envelope, encodes it, PUTs it to the same path and decodes the reply the same way. The nested
 * classes form the document tree: AppData holds a list of ChurchData, and ChurchData holds one
 * optional section per feature (alerts, prayer wall, player, sermons, series, bible, notes, live
 * stream). The two calls keep no state between them, so they can be made in any order.
 */
package com.cyvaro.kmm.apps.userdata

import com.cyvaro.kmm.apps.userdata.serializer.AppDataDTOAsJSONStringSerializer
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user's app data (home church, favourites, per-church settings and progress, notes)
 * kept on the server as one JSON string, data.app_data. The update sends the same document that
 * the get returns. Failed calls throw; a reply can also carry error and error_description.
 */
class TCMAppsUserDataService(private val environment: ENV) {

    /**
     * The raw body is decoded whole; a reply without data leaves data null instead of failing,
     * since every envelope field has a default.
     */
    suspend fun getAppsData(): UserDataResponse =
        fromJSON(UserDataResponse.serializer(), TCMTHubManager.client.get(environment.endpointUrl, "me/app-data").data)

    /**
     * The request body reuses the reply envelope with only data given, so the server receives
     * data.app_data in the shape that getAppsData reads.
     */
    suspend fun updateAppsData(appData: AppData): UserDataResponse = fromJSON(
        UserDataResponse.serializer(),
        TCMTHubManager.client.put(
            environment.endpointUrl, "me/app-data",
            _body = toJSON(UserDataResponse.serializer(), UserDataResponse(CreateAccountResponseData(appData)))
        ).data
    )

    /**
     * All three fields default to null, so a success body, an error body or an empty object all
     * decode.
     */
    @Serializable
    data class UserDataResponse(
        val data: CreateAccountResponseData? = null,
        val error: String? = null,
        @SerialName("error_description") val errorDescription: String? = null,
    )

    /**
     * app_data is encoded and decoded by AppDataDTOAsJSONStringSerializer instead of the generated
     * serializer; it defaults to null when missing.
     */
    @Serializable
    data class CreateAccountResponseData(
        @SerialName("app_data") @Serializable(with = AppDataDTOAsJSONStringSerializer::class)
        val appData: AppData? = null,
    )

    /**
     * version and date have no defaults, so a document missing either fails to decode; favorites
     * defaults to an empty list, and churches and notes are var so a decoded instance can have
     * them replaced in place.
     */
    @Serializable
    data class AppData(
        val version: Int,
        val date: Instant,
        @SerialName("home_church_id") val homeChurchId: String?,
        var churches: List<ChurchData>? = null,
        val favorites: List<String> = emptyList(),
        @SerialName("push_enabled") val globalNotificationsEnabled: Boolean? = null,
        var notes: List<Notes>? = null,
    )

    /**
     * churchId is the only field without a default, so each church entry must carry church_id.
     */
    @Serializable
    data class ChurchData(
        @SerialName("church_id") val churchId: String,
        val name: String? = null,
        @SerialName("fav_date") val favDate: Instant? = null,
        @SerialName("logo_url") val logoUrl: String? = null,
        val address: String? = null,
        val service: String? = null,
        @SerialName("subscribed_notification_groups") val subscribedNotificationGroups: List<String>? = null,
        @SerialName("enabled_notification_churches") val enabledNotificationChurches: List<String>? = null,
    ) {
        // These sections are declared in the class body: serialization still reads and writes
        // them, but data class equals, hashCode, toString and copy ignore them, so copy() returns
        // an instance whose sections are all null again.
        var alerts: Alerts? = null
        @SerialName("prayer_wall") var prayerWall: PrayerWall? = null
        @SerialName("media_player") var mediaPlayer: MediaPlayer? = null
        var sermons: Sermons? = null
        @SerialName("sermon_series") var sermonSeries: SermonSeries? = null
        var bible: Bible? = null
        @SerialName("sermon_notes") var sermonNotes: SermonNotes? = null
        @SerialName("live_stream") var liveStream: LiveStream? = null
    }

    /**
     * Both lists default to null, so an empty object decodes to an Alerts with nothing read and
     * nothing archived.
     */
    @Serializable
    data class Alerts(val read: List<String>? = null, val archived: List<String>? = null)

    @Serializable
    data class PrayerWall(val username: String? = null, val prayers: List<String>? = null)

    @Serializable
    data class MediaPlayer(val rate: Float? = null)

    /**
     * mediaId is required; listened and total seconds are both optional, so a progress entry can
     * carry either, both or neither.
     */
    @Serializable
    data class SermonProgress(
        @SerialName("media_id") val mediaId: Long,
        @SerialName("media_url") val mediaUrl: String? = null,
        @SerialName("listened_seconds") val listenedSeconds: Long? = null,
        @SerialName("total_seconds") val totalSeconds: Long? = null,
    ) {
        /**
         * As in ChurchData, these body properties are serialized but left out of equals and copy,
         * so two entries differing only in area, feed or series compare equal.
         */
        @SerialName("area_id") var areaId: String? = null
        @SerialName("appfeed_id") var appfeedId: Long? = null
        @SerialName("series_id") var seriesId: Long? = null
    }

    @Serializable
    data class Sermons(val progress: List<SermonProgress>? = null)

    /**
     * Unlike SermonProgress, all three ids are required here, so a last_played_sermon missing any
     * of them fails to decode.
     */
    @Serializable
    data class SermonSeriesContinueListening(
        @SerialName("media_id") val mediaId: Long,
        @SerialName("appfeed_id") val appfeedId: Long,
        @SerialName("series_id") val seriesId: Long,
    )

    @Serializable
    data class SermonSeries(
        @SerialName("last_played_sermon") val lastPlayedSermon: SermonSeriesContinueListening? = null,
        val progress: List<SermonProgress>? = null,
    )

    @Serializable
    data class Bible(val book: String? = null, val chapter: Int? = null)

    @Serializable
    data class SermonNotes(val email: String? = null)

    @Serializable
    data class LiveStream(val username: String? = null)

    /**
     * Both key and notes are required, so each note must carry both.
     */
    @Serializable
    data class Notes(val key: String, val notes: String)
}
