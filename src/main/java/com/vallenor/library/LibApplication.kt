/*
 * Sets up the app's process-wide objects when the app process starts, and makes them reachable
 * through a static instance that other code reads through the companion. onCreate builds the
 * settings, repositories, view models and managers in a fixed order. It then starts a background
 * thread that opens the database, loads the church settings and clears the server badge count, and
 * reports the result through a local broadcast. After that it registers lifecycle observers that
 * track the current activity, the foreground state and the audio player. The home church id is
 * kept in SharedPreferences and drives the download manager, the alert text and the checks for
 * which churches may be used.
 */
package com.vallenor.library

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.util.UnstableApi
import com.vallenor.library.area.MultiCampusArea
import com.vallenor.library.audioplayer.AudioPlayerActivityCallback
import com.vallenor.library.audioplayer.PlayingPodcastViewModel
import com.vallenor.library.downloadManager.DownloadManager
import com.vallenor.library.features.alerts.AlertsCountersViewModel
import com.vallenor.library.features.alerts.AlertsNotificationUtils
import com.vallenor.library.features.common.chats.ChatsNotificationUtils
import com.vallenor.library.features.multicampus.MulticampusUtils
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestUtils
import com.vallenor.library.features.prayerwall.PrayerWallUtils
import com.vallenor.library.features.settings.SettingsUtils
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import com.vallenor.library.notifications.AppsDeviceRepository
import com.vallenor.library.notifications.BaseAppsDevicesRepository
import com.vallenor.library.notifications.FCMSession
import com.vallenor.library.notifications.FCMessagesListenerService
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.util.DeviceUuidFactory
import com.vallenor.library.util.NotificationUtils
import com.vallenor.library.util.getPlayStoreAppUrl
import timber.log.Timber

/**
 * Main Application class
 */
open class LibApplication : Application(), ViewModelStoreOwner {

    lateinit var loader: IOUtils
        private set
    /**
     * Null until the background initialization finishes, then true or false to match the
     * XTRA_INITIALIZED extra that is broadcast.
     */
    var isAsyncInitializedSucessfully: Boolean? = null
        private set
    lateinit var config: Config
        private set
    lateinit var settings: SharedPreferences
        private set
    lateinit var settingsUtils: SettingsUtils
        private set
    lateinit var prayerWallUtils: PrayerWallUtils
        private set
    lateinit var multiCampusUtils: MulticampusUtils
        private set
    @UnstableApi
    lateinit var playingPodcastViewModel: PlayingPodcastViewModel
        private set
    lateinit var alertsCountersViewModel: AlertsCountersViewModel
        private set
    lateinit var downloadManager: DownloadManager
        private set
    /**
     * The star type lets subclasses supply a builder with their own type argument through
     * createChurchAreaBuilder.
     */
    lateinit var churchAreaBuilder: ChurchAreaBuilder<*>
        private set
    lateinit var gcmServerUtilities: BaseAppsDevicesRepository
        private set
    lateinit var cyvaroDeviceId: String
        private set
    lateinit var cyvaroDeviceIdHash: String
        private set
    private lateinit var mApplicationLifecycleObserver: ApplicationLifecycleObserver
    private lateinit var mActivityCounterActivityCallback: ActivityCounterActivityCallback
    private lateinit var mAudioPlayerActivityCallback: AudioPlayerActivityCallback
    private lateinit var appViewModelStore: ViewModelStore


    /*
      This list contains handlers for incoming messages
     */
    val firebaseIncomingMessagesHandlers: MutableList<FCMessagesListenerService.IncomingMessagesHandler> = ArrayList()

    /*
     * This map contains badgets per church
     */
    private val badgets = HashMap<String, Int>()

    /**
     * A church with no entry reads as 0.
     */
    fun getBadgetCount(churchId: String): Int {
        return badgets[churchId] ?: 0
    }

    override fun onCreate() {
        super.onCreate()

        // Must be the first assignment, because objects built later in onCreate may call
        // LibApplication.instance, which throws until this is set.
        application = this

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val uuid = DeviceUuidFactory(this)
        cyvaroDeviceId = DeviceUuidFactory.deviceUuid.toString()
        cyvaroDeviceIdHash = uuid.getDeviceUuidHashWithHmac256()!!
        loader = IOUtils(this)
        config = Config(this)
        // Must come before asyncInitialization, which reads homeChurchId from these settings;
        // reading a lateinit too early throws.
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        settingsUtils = SettingsUtils(this)
        playingPodcastViewModel = PlayingPodcastViewModel(this)
        alertsCountersViewModel = AlertsCountersViewModel(this)
        gcmServerUtilities = this.createGCMServerUtilities()
        NotificationUtils.initChannels(this)

        // Add FCM incoming messages handlers
        firebaseIncomingMessagesHandlers.add(AlertsNotificationUtils)
        firebaseIncomingMessagesHandlers.add(ChatsNotificationUtils)
        firebaseIncomingMessagesHandlers.add(PendingRequestUtils)

        prayerWallUtils = PrayerWallUtils(this)
        multiCampusUtils = MulticampusUtils(this)
        // Built before asyncInitialization because the worker thread calls downloadManager.init
        // right away.
        downloadManager = DownloadManager(this)
        THubManager.onCreate()
        churchAreaBuilder = this.createChurchAreaBuilder()

        asyncInitialization()

        mApplicationLifecycleObserver = ApplicationLifecycleObserver(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(mApplicationLifecycleObserver)

        mActivityCounterActivityCallback = ActivityCounterActivityCallback(this)
        registerActivityLifecycleCallbacks(mActivityCounterActivityCallback)
        mAudioPlayerActivityCallback = AudioPlayerActivityCallback(this)
        registerActivityLifecycleCallbacks(mAudioPlayerActivityCallback)
        // When application is going in foreground, refresh Church
        mApplicationLifecycleObserver.foreground.observeForever { isForeground ->
            if (isForeground == true) {
                ChurchRepository.churchViewModel.refreshChurch()
            }
        }

        // Assigned last, so a call to getViewModelStore during the earlier steps of onCreate would
        // throw.
        appViewModelStore = ViewModelStore()
    }

    /**
     * Hook for subclasses; onCreate calls it once and keeps the result in churchAreaBuilder.
     */
    protected open fun createChurchAreaBuilder(): ChurchAreaBuilder<*> {
        return ChurchAreaBuilder(this)
    }

    /**
     * Hook for subclasses that need a different device repository for token pings and badge
     * clearing.
     */
    protected open fun createGCMServerUtilities(): BaseAppsDevicesRepository {
        return AppsDeviceRepository
    }

    /**
     * Looks the database up on each access; the !! throws if AppDatabase.get returns null.
     */
    val database: AppDatabase
        get() = AppDatabase.get(this)!!

    /**
     * The getter builds a new one-item list on each call, so changes made to the returned list are
     * not stored.
     */
    open var favorites: MutableList<FavChurch>
        get() = mutableListOf(FavChurch(homeChurchId!!))
        set(value) {
        }

    val homeChurchId: String?
        get() = settings.getString(PREFS_HOME_ID, getString(R.string.config_churchId))

    /**
     * The base version counts only the home church; subclasses that support favorites can widen
     * this.
     */
    open fun isHomeOrFavorite(churchId: String): Boolean {
        return homeChurchId == churchId
    }

    open fun saveHomeChurch(church: Church) {
        val prefs = settings.edit()
        // Writes through the editor overload so that a subclass which adds extra keys has them
        // saved in the same apply.
        this.saveHomeChurch(prefs, church)
        // apply writes to disk in the background, but getString sees the new id right away, so
        // homeChurchId below is already up to date.
        prefs.apply()
        downloadManager.setCurrentChurch(church.id)
    }

    open fun saveHomeChurch(editor: SharedPreferences.Editor, church: Church) {
        editor.putString(PREFS_HOME_ID, church.id)
    }

    /**
     * Returns true when there is no home church or churchId is the home church. Otherwise it
     * returns true only when the home church has a "multicampus" area that lists churchId among
     * its members. For example, with home "A" and members ["B","C"], "B" gives true, "D" gives
     * false, and any id gives false if A has no multicampus area.
     */
    open fun isValidHomeChurch(churchId: String?): Boolean {
        Timber.d("isValidHomeChurch() churchId: %s", churchId)

        val homeChurchId = homeChurchId
        if (homeChurchId != null && homeChurchId != churchId) {
            val homeChurch = ChurchRepository.createChurch(homeChurchId)
            val multicampusArea = homeChurch.getAreaByType<MultiCampusArea>("multicampus")
            if (multicampusArea != null) {
                var found = false
                val members = homeChurch.members
                for (member in members) {
                    if (member.churchId == churchId) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }


    /**
     * Saves the given church as home church when it differs from the current home church.
     */
    open fun setCurrentChurch(newChurch: Church?) {
        val homeId = homeChurchId

        // A null church or the current home id changes nothing, so no prefs are written and the
        // download manager is not reset.
        if (newChurch != null && newChurch.id != homeId) {
            saveHomeChurch(newChurch)
        }
    }

    /**
     * A count of 0 or less removes the church's entry, so getBadgetCount then returns 0; the
     * broadcast still carries the raw count passed in. For example, count 3 stores 3 and
     * broadcasts 3, and count 0 removes the entry and broadcasts 0.
     */
    fun newBadgeCountBroadcastMessage(churchId: String, count: Int) {


        if (count > 0) {
            badgets[churchId] = count
        } else {
            badgets.remove(churchId)
        }
        if (getBadgetCount(churchId) >= 0) {
            val dataIntent = Intent(BROADCAST_NEW_BADGET_ACTION)
            dataIntent.putExtra(XTRA_NEW_BADGET_CHURCH_ID, churchId)
            dataIntent.putExtra(XTRA_NEW_BADGET_COUNT, count)
            LocalBroadcastManager.getInstance(this).sendBroadcast(dataIntent)
        }
    }


    /**
     * Starts from the configured churchId and replaces it with the current church's masterCampusId
     * when that is set. For example, a campus whose masterCampusId is "M" gives "M", and a church
     * without one gives the config id.
     */
    val masterChurchId: String
        get() {
            val res = this.resources
            var master: String? = res.getString(R.string.config_churchId)
            val homeChurch = ChurchRepository.currentChurch

            if (homeChurch != null) {
                if (homeChurch.masterCampusId != null) {
                    master = homeChurch.masterCampusId
                }
            }

            return master!!
        }

    fun reportHomeOrFavoritesChanges() {
        // Runs on a worker thread. The ping is skipped when there is no token yet, but app data is
        // still saved.
        val thread = Thread {
            val regId = FCMSession.getRegistrationToken(this)
            if (regId.isNotBlank()) {
                gcmServerUtilities.ping(regId)
            }
            AppsUserDataRepository.saveAppDataAsync()
        }
        thread.start()
    }

    /**
     * Builds [church name, message] for alert display. When there is no current church, it builds
     * the home church and loads it from cache, then network, if needed. It falls back to an empty
     * title when loading returns null.
     */
    open fun getAlertMessageParts(message: String): Array<String> {
        var church = ChurchRepository.currentChurch

        if (church == null) {
            church = ChurchRepository.createChurch(homeChurchId!!)

            if (!church.isLoaded) {
                church = ChurchRepository.loadChurchFull(church, IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT)
            }
        }

        return church?.let { arrayOf(it.name!!, message) } ?: arrayOf("", message)
    }

    open fun getAppShareText(church: Church): String {
        // Prefers the church's own download link and uses the Play Store URL for this package only
        // when that link is null or blank.
        return if (!church.appDownloadLink.isNullOrBlank()) getString(R.string.text_share_us_custom_app, church.appDownloadLink)
        else getString(R.string.text_share_us_custom_app, getPlayStoreAppUrl(packageName))
    }

    /**
     * Both this property and isExited are tracked by the activity counter callback that is
     * registered in onCreate.
     */
    val currentActivity: LibAbstractActivity<*>?
        get() = mActivityCounterActivityCallback.getCurrentActivity()

    val isExited: Boolean
        get() = mActivityCounterActivityCallback.isExited()

    fun setExited(value: Boolean) {
        mActivityCounterActivityCallback.setExited(value)
    }

    /**
     * Checks if the application is currently on the foreground.
     *
     * @return true if the application is currently on the foreground
     */
    val isAppOnForeground: Boolean
        get() = mApplicationLifecycleObserver.foreground.value == true


    override fun getViewModelStore(): ViewModelStore = this.appViewModelStore

    /**
     * Passes the given activity to the audio player callback as a resumed activity.
     * @param activity the activity to sync the audio player with.
     */
    fun syncAudioPlayer(activity: LibAbstractActivity<*>) {
        mAudioPlayerActivityCallback.onActivityResumed(activity)
    }

    /**
     * Finishing the calling activity takes it off the back stack, so Back from the offline screen
     * does not return to it.
     */
    open fun showChurchOfflineDialog(activity: LibAbstractActivity<*>) {
        activity.startActivity(Intent(this, OfflineChurchActivity::class.java))
        activity.finish()
    }

    /**
     * Any exception from the database, the download manager or the settings load sends false. A
     * failure while clearing the badge count is only logged and still lets the thread send true.
     * Reassigning config here replaces the value built in onCreate with the one returned by
     * loadSettings.
     */
    private fun asyncInitialization() {
        val thread = Thread {
            try {
                this@LibApplication.database
                downloadManager.init(this@LibApplication.homeChurchId)
                this@LibApplication.config = ChurchRepository.loadSettings(this@LibApplication.config)
                try {
                    val regId = FCMSession.getRegistrationToken(this@LibApplication)
                    if (regId.isNotBlank()) {
                        this@LibApplication.gcmServerUtilities.clearBadgetCount(regId)
                    }
                } catch (e: Exception) {
                    Timber.w("Exception clearing badgets", e)
                }
                broadcastInitializationResult(true)
            } catch (e: Exception) {
                Timber.w("Exception initializing", e)
                broadcastInitializationResult(false)
            }

        }
        thread.start()
    }

    private fun broadcastInitializationResult(value: Boolean) {
        // Set before the broadcast, so code that checks the flag after getting the intent sees the
        // same value. Code that registers a receiver late can read this flag instead of waiting
        // for a broadcast it has missed.
        this.isAsyncInitializedSucessfully = value
        val dataIntent = Intent(BROADCAST_INITIALIZED_ACTION)
        dataIntent.putExtra(XTRA_INITIALIZED, value)
        LocalBroadcastManager.getInstance(this).sendBroadcast(dataIntent)
    }

    companion object {
        private const val DEBUG = false

        private const val PREFS_HOME_ID = "HOME_CHURCH_ID"
        private const val PREFS_NAME = "ValleNorPrefs"

        /**
         * These templates hold a %1$s placeholder that String.format fills with an id, which gives
         * each id its own preference key.
         */
        const val PREFS_SERMON_NOTES_EMAIL_TEMPLATE: String = "PREFS_SERMON_NOTES_EMAIL_%1\$s"
        const val PREFS_PRAYERWALL_NAME_TEMPLATE: String = "PREFS_PRAYERWALL_NAME_%1\$s"
        const val PREFS_PROFILE_USER_NAME_TEMPLATE: String = "PREFS_PROFILE_USER_NAME_%1\$s"
        const val PREFS_PREFFERED_SERVICE_TEMPLATE: String = "PREFS_PREFFERED_SERVICE_%1\$s"
        const val PREFS_USER_PROFILE_IMAGE_URL: String = "PREFS_USER_PROFILE_IMAGE_URL"

        private var application: LibApplication? = null

        val instance: LibApplication
            /**
             * The !! throws if this is read before onCreate has set application.
             */
            @JvmName("instance") get() = application!!

        /**
         * JvmStatic gives Java callers a static LibApplication.getInstance().
         */
        @JvmStatic
        fun getInstance(): LibApplication = instance

        // Broadcast
        const val BROADCAST_INITIALIZED_ACTION: String = "com.vallenor.library.BROADCAST_INITIALIZED_ACTION"
        const val XTRA_INITIALIZED: String = "com.vallenor.library.XTRA_INITIALIZED"

        // Messages received from broadcast
        const val BROADCAST_NEW_BADGET_ACTION: String = "com.vallenor.BROADCAST_NEW_BADGET_ACTION"
        const val XTRA_NEW_BADGET_CHURCH_ID: String = "com.vallenor.XTRA_NEW_BADGET_CHURCH_ID"
        const val XTRA_NEW_BADGET_COUNT: String = "com.vallenor.XTRA_NEW_BADGET_COUNT"
        const val XTRA_ENTRY_ID: String = "com.vallenor.XTRA_ENTRY_ID"
        const val XTRA_ENTRY_INDEX: String = "com.vallenor.XTRA_ENTRY_INDEX"

        const val XTRA_AREA_ID: String = "com.vallenor.XTRA_AREA_ID"
        const val XTRA_CHURCH_ID: String = "com.vallenor.XTRA_CHURCH_ID"
    }
}
