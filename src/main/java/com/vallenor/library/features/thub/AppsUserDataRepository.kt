/*
 * Gathers the user's local per-church state (favorites, notification choices, read and archived
 * alerts, prayer wall data, playback speed, sermon and sermon-series progress, Bible position,
 * emails, usernames, saved notes) into one AppData object and uploads it through a production
 * TCMAppsUserDataService, and can download that object and write it back onto the device.
 * Uploading and downloading both require THubManager.isIdentified and report through Either, with
 * an ErrorResult on the left. buildAppData calls buildChurchData once per favorite. restoreAppData
 * first resets the local stores, then calls restoreChurchData per church through one shared
 * SharedPreferences editor, and finally opens the chosen home church when an activity is given.
 */
package com.vallenor.library.features.thub

import android.app.Activity
import android.content.SharedPreferences

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.audioplayer.PodCastAudioPlayerActivity
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.alerts.AlertsNotificationUtils
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.features.settings.SettingsUtils
import com.vallenor.library.model.FavChurch
import com.vallenor.library.model.Service
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.IOUtils
import com.cyvaro.kmm.apps.userdata.ENV
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.Alerts
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.AppData
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.Bible
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.ChurchData
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.LiveStream
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.MediaPlayer
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.PrayerWall
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.SermonNotes
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.SermonProgress
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.SermonSeries
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.SermonSeriesContinueListening
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.Sermons
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService.UserDataResponse
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.thub.TCMTHubManager

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

import java.util.Date
import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

import timber.log.Timber

object AppsUserDataRepository {

    private const val DEBUG = false

    /**
     * Sent as the first AppData constructor argument in buildAppData, so every uploaded snapshot
     * carries this number.
     */
    private const val VERSION = 1

    private val app: LibApplication = LibApplication.instance
    /**
     * One client shared by loadAppData and saveAppData, always pointed at the production
     * environment.
     */
    private val DATA_SERVICE = TCMAppsUserDataService(ENV.PRODUCTION)

    /**
     * Either returns a filled ChurchData or throws. A missing church (the !! below), a non-numeric
     * series id, or any other exception is logged and rethrown, so it reaches saveAppData's catch
     * and becomes a "Connection Error" result.
     */
    private fun buildChurchData(fav: FavChurch): ChurchData? {
        return try {
            val churchId = fav.churchId
            val church = ChurchRepository.loadChurchInfo(ChurchRepository.createChurch(churchId), IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT)!!

            val settings: SettingsUtils = app.settingsUtils

            val data = ChurchData(
                churchId = churchId,
                name = church.name,
                favDate = Instant.fromEpochMilliseconds(fav.date.time),
                logoUrl = church.logoURL,
                address = church.fullAddress,
                service = ServicesArea.getPreferredService(churchId),
                subscribedNotificationGroups = settings.getChurchGroupNotifications(churchId).toList(),
                enabledNotificationChurches = settings.getAllMembersPushNotificationsStatus(churchId).toList(),
            )

            // Alerts
            data.alerts = Alerts(
                read = AlertsNotificationUtils.getReadAlerts(churchId),
                archived = AlertsNotificationUtils.getArchivedAlerts(churchId),
            )

            // PrayerWall
            data.prayerWall = PrayerWall(
                username = PrayerWallArea.getUsername(churchId),
                prayers = PrayerWallRepository.getAllCommitedPrayerWallPosts(churchId)
            )

            // media player
            val settingsAppPrefs = app.settings
            // Speed is read from the same key that restoreAppData resets and restoreChurchData
            // writes, defaulting to the 1x rate.
            data.mediaPlayer = MediaPlayer(
                rate = settingsAppPrefs.getFloat("com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_SPEED", PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
            )

            // Played items are split in two: plain sermons, keyed by area id, and sermon-series
            // episodes, keyed by appfeed and series id.
            val sermons: MutableList<SermonProgress> = mutableListOf()
            val sermonSeries: MutableList<SermonProgress> = mutableListOf()
            var lastPlayedSermonSeries: DownloadItem? = null
            val downloads = app.downloadManager.getPlayedItems(churchId)
            for (download in downloads) {
                // Items with no recorded position or length are not uploaded; for example,
                // playProgress 0 with playDuration 1800 is skipped.
                if (download.playProgress <= 0 || download.playDuration <= 0) {
                    continue
                }
                // A null result sends the item to the plain-sermon list. Otherwise element 0 is
                // read as the appfeed id and element 1 as the series id, and both must parse as
                // Long.
                val areaIds = SermonSeriesArea.getSermonSeriesAreaIds(download.areaId)
                val p = SermonProgress(
                    mediaId = download.itemId.toLong(),
                    mediaUrl = download.url,
                    listenedSeconds = download.playProgress,
                    totalSeconds = download.playDuration
                )
                // Only plain sermons keep their raw areaId; for series items restoreChurchData
                // rebuilds the area path from the two ids.
                if (areaIds == null) {
                    sermons.add(p)
                    p.areaId = download.areaId
                } else {
                    p.appfeedId = areaIds[0].toLong()
                    p.seriesId = areaIds[1].toLong()
                    sermonSeries.add(p)
                    // The "continue listening" candidate is a series item that is paused with
                    // progress in it. The first such item is taken as is, and a later one replaces
                    // it only if its lastPlayUpdate is strictly later.
                    if (!download.isPlaying && download.isPlayInProgress) {
                        if (lastPlayedSermonSeries == null || download.lastPlayUpdate!!.after(lastPlayedSermonSeries.lastPlayUpdate)) {
                            lastPlayedSermonSeries = download
                        }
                    }
                }
            }

            data.sermons = Sermons(progress = sermons)
            // The ids are looked up again for the chosen item. It was only chosen in the branch
            // where they were non-null, so the !! below has values to read.
            val lastPlayedAreaIds: Array<String>? = lastPlayedSermonSeries
                ?.let { SermonSeriesArea.getSermonSeriesAreaIds(it.areaId) }
            
            data.sermonSeries = SermonSeries(
                lastPlayedSermon = lastPlayedSermonSeries?.let {
                    SermonSeriesContinueListening(it.itemId.toLong(), lastPlayedAreaIds!![0].toLong(), lastPlayedAreaIds[1].toLong())
                },
                progress = sermonSeries
            )

            // bible progress
            val s = app.settings
            // "John" and chapter 1 are the same defaults that restoreAppData resets to and that
            // restoreChurchData declines to write.
            data.bible = Bible(
                book = s.getString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John"),
                chapter = s.getInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
            )

            data.sermonNotes = SermonNotes(
                email = NotesArea.getEmail(churchId),
            )

            // Live Stream Video
            data.liveStream = LiveStream(
                username = LiveStreamVideoArea.getUsername(churchId),
            )

            data
        } catch (e: Exception) {
            Timber.e(e, "buildChurchData() could not build data for church ${fav.churchId}")
            throw e
        }
    }

    /**
     * Snapshot fields come from the app: VERSION, the current time, the home church id, null, the
     * favorite church ids in order, and the global push flag. Per-church and notes data are
     * attached afterwards.
     */
    private fun buildAppData(): AppData {
        val pref = app.settingsUtils
        val favorites = app.favorites
        val data = AppData(
            VERSION,
            Clock.System.now(),
            app.homeChurchId,
            null,
            mutableListOf<String>().also { l -> favorites.forEach { l.add(it.churchId) } },
            pref.isPushNotificationsEnabled
        )
        
        // A church that fails to build stops the upload, so the stored copy is not replaced
        // with incomplete data.
        val churches = favorites.mapNotNull { buildChurchData(it) }
        data.churches = churches
        
        // Notes are attached only when at least one exists; an empty table leaves data.notes as
        // the constructor set it.
        app.database.savedNoteDao().getAll()?.let { notes ->
            if (notes.isNotEmpty()) {
                data.notes = notes.map { TCMAppsUserDataService.Notes(it.url, it.note) }
            }
        }
        
        return data
    }

    /**
     * Registers a THub account with a password and a PIN; signing in with it is a separate step.
     */
    suspend fun createAccount(email: String, password: String, firstName: String, lastName: String, pin: String): Either<ErrorResult, Boolean> {
        // Success is judged only by a null error field; nothing from the response body is
        // returned.
        val response = TCMTHubManager.instance.register(firstName, lastName, email, pin = pin, password = password)
        return if (response.error == null) {
            Either.Right(true)
        } else {
            Either.Left(ErrorResult(response.error, response.message))
        }
    }

    suspend fun loadAppData(): Either<ErrorResult, AppData> {

        // Without an identified THub user no request is made, and an authorization error is
        // returned at once.
        if (!THubManager.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        // Any exception escaping the inner block, including a rethrown non-4xx
        // ClientRequestException or a failed JSON parse, ends as a "Connection Error" carrying the
        // exception message.
        return try {
            val response: UserDataResponse? = try {
                DATA_SERVICE.getAppsData()
            } catch (e: ClientRequestException) {
                val code = e.response.status
                val body = e.response.bodyAsText(Charsets.UTF_8)
                // Only 4xx response bodies are read as user data
                if (code.value / 100 != 4) throw e
                fromJSON(UserDataResponse.serializer(), body)
            }
            // There are three outcomes. Returned appData gives Right. No appData but an error
            // gives Left with fallback texts. Neither gives null, which falls through to the
            // "Indeterminate error" branch below, as does a null response.
            response?.let {
                val appData = it.data?.appData
                if (appData != null) {
                    Either.Right(appData)
                } else if (it.error != null) {
                    Either.Left(ErrorResult(it.error ?: "Error", it.errorDescription
                        ?: "An unknown error has occurred."))
                } else null
            } ?: let {
                Timber.e("loadAppData() No response body from Apps Data endpoint!!")

                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            e.printStackTrace()

            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Builds the snapshot synchronously before the request, so a church that fails in
     * buildChurchData aborts the upload. The server echoing appData back counts as success.
     */
    suspend fun saveAppData(): Either<ErrorResult, Boolean> {
        if (!THubManager.isIdentified) {
            return Either.Left(ErrorResult("Authorization Error", "User is not identified."))
        }

        return try {
            val response = DATA_SERVICE.updateAppsData(buildAppData())
            if (response.data?.appData != null) {
                Either.Right(true)
            } else if (response.error != null) {
                Either.Left(ErrorResult(response.error ?: "Error", response.errorDescription
                    ?: "An unknown error has occurred."))
            } else {
                Timber.e("loadAppData() No response body from Apps Data endpoint!!")

                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

        } catch (e: Exception) {
            e.printStackTrace()

            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Fire-and-forget on GlobalScope: the Either result is discarded, and the returned Job only
     * lets a caller wait for or cancel the upload.
     */
    fun saveAppDataAsync(): Job = GlobalScope.launch {
        withContext(Dispatchers.IO) {
            saveAppData()
        }
    }

    /**
     * The preference is stored locally first; the background upload can fail without undoing the
     * local change.
     */
    fun setPreferredService(churchId: String, service: Service) {
        ServicesArea.setPreferredService(churchId, service)
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                saveAppData()
            }
        }
    }

    /**
     * Writes go to the caller's editor where possible; the caller applies it. Returns false,
     * changing nothing, when the church is not valid for this app. Membership in the favorites
     * list is not checked.
     */
    private fun restoreChurchData(editor: SharedPreferences.Editor, data: ChurchData, favorites: List<FavChurch>): Boolean {
        val churchId = data.churchId
        if (!app.isValidHomeChurch(churchId)) {
            Timber.w("restoreChurchData() church with id $churchId is not a valid church in this app.")

            return false
        }

        // A blank incoming name leaves the church's current name; a logo URL is copied whenever
        // present.
        val church = ChurchRepository.createChurch(churchId)
        data.name?.let { if (it.isNotBlank()) church.name = it }
        data.logoUrl?.let { church.logoURL = it }

        ServicesArea.restorePreferredService(editor, churchId, data.service)

        // Group notifications settings
        app.settingsUtils.also { settings ->
            settings.restoreGroupPushNotificationsEnabled(
                churchId,
                HashSet(data.subscribedNotificationGroups ?: listOf())
            )
            settings.restoreMemberPushNotificationsEnabled(
                churchId,
                HashSet(data.enabledNotificationChurches ?: listOf())
            )
        }

        // Alerts read
        data.alerts?.let {
            AlertsNotificationUtils.restoreAlertsRead(
                churchId,
                HashSet(it.read ?: listOf()),
                HashSet(it.archived ?: listOf())
            )
        }

        // Prayer Wall commits...
        data.prayerWall?.let {
            it.prayers?.let {
                PrayerWallRepository.restoreCommitedPrayerWallPost(churchId, it)
            }
            val username = it.username
            PrayerWallArea.restoreUsername(editor, churchId, username)
        }

        // audio player speed
        data.mediaPlayer?.let {
            // Runs only when mediaPlayer is present, so a snapshot without it keeps the 1x speed
            // set during the reset in restoreAppData.
            editor.putFloat("com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_SPEED", data.mediaPlayer?.rate
                ?: PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
        }
        val dm = app.downloadManager
        // The download manager is pointed at this church before its progress entries are recreated
        // below.
        dm.setCurrentChurch(churchId)

        // Sermons progress
        data.sermons?.progress?.forEach {
            // Each entry is restored on its own, so one bad entry is logged and skipped without
            // stopping the rest. Missing URL, area or seconds get placeholder values and -1.
            try {
                dm.restoreDownloadStatus(
                    item = null,
                    audioUrl = it.mediaUrl ?: "FAKE_URL",
                    churchId = churchId,
                    areaId = it.areaId ?: "FAKE_AREA",
                    podCastId = it.mediaId.toString(),
                    podCastTitle = "",
                    isPlaying = false,
                    duration = it.totalSeconds ?: -1,
                    progress = it.listenedSeconds ?: -1,
                    playDate = null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Bible book/chapter
        data.bible?.let { b ->
            val bookId = b.book ?: "John"
            // Only non-default values are written; defaults are already in place from the reset.
            // The keys are not per church, so with several churches the last one holding a
            // non-default value wins.
            if ("John" != bookId) editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", bookId)
            val chapterId = b.chapter ?: 1
            if (1 != chapterId) editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", chapterId)
        }
        // Notes
        data.sermonNotes?.let {
            NotesArea.restoreEmail(editor, churchId, it.email)
        }

        // The three ids of lastPlayedSermon identify at most one episode to mark as recently
        // played.
        data.sermonSeries?.let { s ->
            val lastPlayedItemId = s.lastPlayedSermon?.mediaId
            val lastPlayedAppfeedId = s.lastPlayedSermon?.appfeedId
            val lastPlayedSeriesId = s.lastPlayedSermon?.seriesId

            // Recreate sermon series download items to restore their progress
            s.progress?.let {
                // Each episode gets its area rebuilt from its ids; appfeedId 12 and seriesId 34
                // give "appfeed/serieslist/series/12/34". Only the episode whose mediaId,
                // appfeedId and seriesId all equal lastPlayedSermon gets playDate = now, and the
                // others get null.
                for (p in it) {
                    try {
                        dm.restoreDownloadStatus(
                            item = null,
                            audioUrl = p.mediaUrl ?: "FAKE_URL",
                            churchId = churchId,
                            areaId = String.format("appfeed/serieslist/series/%1\$s/%2\$s", p.appfeedId, p.seriesId),
                            podCastId = p.mediaId.toString(),
                            podCastTitle = "",
                            isPlaying = false,
                            duration = p.totalSeconds ?: -1,
                            progress = p.listenedSeconds ?: -1,
                            playDate = if (lastPlayedItemId != null &&
                                lastPlayedItemId == p.mediaId &&
                                lastPlayedAppfeedId == p.appfeedId &&
                                lastPlayedSeriesId == p.seriesId) Date() else null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Live Stream Video
        data.liveStream?.let {
            // A missing username is stored as an empty string rather than skipped.
            LiveStreamVideoArea.restoreUsername(editor, churchId, it.username ?: "")
        }

        return true
    }

    /**
     * Returns true after resetting and restoring local state, or false with nothing changed when
     * no usable home church can be found.
     */
    fun restoreAppData(activity: Activity?, data: AppData): Boolean {
        val settings = app.settingsUtils
        // If the incoming home church is unusable, the first valid favorite takes its place. For
        // example, home "A" invalid and favorites ["B" invalid, "C", "D"] give home "C" and
        // favorites [C, D].
        var validHomeChurch = app.isValidHomeChurch(data.homeChurchId)
        if (!validHomeChurch) Timber.w("restoreAppData() incoming new home church with id ${data.homeChurchId} is not a suitable one for this app. Trying to find a new one among favorites")

        val newFavorites = mutableListOf<FavChurch>()
        // Stays as the incoming id, or "" when it is null, unless a favorite replaces it below.
        var newHomeChurchId: String = data.homeChurchId ?: ""

        for (churchId in data.favorites) {
            if (app.isValidHomeChurch(churchId)) {
                newFavorites.add(FavChurch(churchId))
                if (!validHomeChurch) {
                    Timber.w("restoreAppData() found church with id $churchId as a suitable new home")
                    newHomeChurchId = churchId
                    validHomeChurch = true
                }
            }
        }

        if (validHomeChurch) {
            // restore app-centric settings
            app.favorites = newFavorites
            // Local state is cleared first, covering group and member notifications, read alerts,
            // prayer wall commits, downloads, speed and Bible position. The first apply commits
            // that reset, so church data written afterwards lands on a clean slate.
            app.settings.edit().run {
                settings.restorePushNotificationsEnabled(this, data.globalNotificationsEnabled ?: true)
                settings.deleteAllGroupNotifications()
                settings.deleteAllMembersPushNotificationsStatus()
                AlertsNotificationUtils.deleteAllReadAlerts()
                PrayerWallRepository.deletePrayerWallPostCommits()
                putFloat("com.vallenor.library.audioplayer.PodCastAudioPlayerActivity.XTRA_SPEED", PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)
                app.downloadManager.deleteAll()
                putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
                putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)
                apply()

                // restore church specific settings
                data.churches?.forEach {
                    // The Boolean result is ignored, so an invalid church is skipped silently and
                    // the remaining churches are still restored.
                    restoreChurchData(this, it, newFavorites)
                }

                app.favorites = newFavorites

                // notes
                app.database.savedNoteDao().also { dao ->
                    dao.deleteAll()
                    // Saved notes are replaced wholesale: the table is emptied, and incoming
                    // notes, if any, are inserted.
                    data.notes?.let{ notes ->
                        dao.insertAll(*(notes.map {SavedNote(it.key, it.notes)}.toTypedArray()))
                    }
                }

                // Commits the per-church values that restoreChurchData wrote into the shared
                // editor.
                apply()
            }

            // Cached church data is cleared after the restore, and the new home church object is
            // created after that.
            ChurchRepository.clearChurchCache()

            ChurchRepository.createChurch(newHomeChurchId).let { church ->
                activity?.let {
                    LibAbstractActivity.goChurch(activity, church)
                }
            }

            return true

        } else Timber.w("restoreAppData() No suitable home church id found on the incoming user data.")

        return false
    }
}
