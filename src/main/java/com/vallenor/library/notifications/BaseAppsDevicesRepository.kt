/*
 * Builds a device record from the app's settings and sends it to the device-registration service
 * for five actions: register, ping, set or clear the badge count, and end a session. Each public
 * method fills an AppsDevicesBodyDTO with the same device fields plus its action and any extra
 * values. It then passes a blocking call to repository.register into failsafe, which retries on
 * IOException with a growing sleep. Subclasses supply the home and favorites ids through the two
 * abstract properties, and these must be non-null whenever a public method runs. Every call blocks
 * the caller's thread until the request succeeds or the retries run out.
 */
package com.vallenor.library.notifications

import android.content.Context
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.settings.SettingsUtils
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.io.IOException
import java.util.Random
import kotlinx.coroutines.runBlocking

@Suppress("PropertyName")
abstract class BaseAppsDevicesRepository {

    companion object {
        private const val DEBUG = false
        private const val MAX_ATTEMPTS = 5
        /**
         * The first sleep falls between these two bounds, and each later sleep doubles the one
         * before.
         */
        private const val MIN_BACKOFF_MILLI_SECONDS = 2000L
        private const val MAX_BACKOFF_MILLI_SECONDS = 3000L
    }

    protected val app = LibApplication.instance
    protected val config : Config = app.config
    protected val settingsUtils : SettingsUtils = app.settingsUtils

    private val random : Random = Random()

    /**
     * Each request method reads this with !!, so a null throws NullPointerException while the body
     * is built. That happens outside the try block, so the exception reaches the caller.
     */
    protected abstract val serverHomeId: String?

    protected abstract val serverFavoritesIds: String?

    private val repository : AppsDevicesService = RetrofitServiceBuilder.appDevicesService

    // Runs the work, retrying on IOException with a doubling backoff, at most MAX_ATTEMPTS times.
    private fun failsafe(work:() -> Unit): Boolean {
        val minDelay: Long = MIN_BACKOFF_MILLI_SECONDS
        val maxDelay: Long = MAX_BACKOFF_MILLI_SECONDS
        var attempts = 1
        // nextInt(1000) gives 0 to 999, so the first backoff is 2000 to 2999 ms, for example 2400.
        var backoff = random.nextInt((maxDelay - minDelay).toInt()).toLong() + minDelay

        while (true) {
            try {
                work()
                return true
            } catch (e: IOException) {
                // On the fifth failure it gives up without sleeping. Starting at 2400 ms, the
                // sleeps are 2400, 4800, 9600 and 19200 ms, about 36 s in total.
                if (attempts == MAX_ATTEMPTS) {
                    return false
                }
            }
            try {
                Thread.sleep(backoff)
                backoff *= 2
                attempts++
            } catch (e: InterruptedException) {
                // Sets the interrupt flag again, since catching the exception cleared it, and
                // stops retrying.
                Thread.currentThread().interrupt()
                return false
            }
        }
    }

    /**
     * Joins the ids of members with push enabled using commas, so [3, 7] gives "3,7". When push
     * notifications are off, it returns an empty string instead.
     */
    private fun getServerFavoritesIdsWithNotifications() : String{
        if (settingsUtils.isPushNotificationsEnabled) {
            return settingsUtils.getAllMembersPushNotificationsEnabled().joinToString(",")
        } else {
            return ""
        }
    }

    /**
     * Writes each map entry as key:ids, with entries joined by ';' and ids by ','. For example,
     * {a=[1,2], b=[3]} gives "a:1,2;b:3", a key with no ids gives "a:", and an empty map gives an
     * empty string.
     */
    private fun getServerNotificationGroups():String{
        val groups = settingsUtils.getAllGroupNotifications()
        val sbAllGroups  = StringBuilder()

        for ((key, value) in groups) {
            if (sbAllGroups.isNotEmpty()) sbAllGroups.append(';')
            sbAllGroups.append(key)
            sbAllGroups.append(':')
            val sbIds  = StringBuilder()
            for(groupId in value){
                if (sbIds.isNotEmpty()) sbIds.append(',')
                sbIds.append(groupId)
            }
            sbAllGroups.append(sbIds)
        }
        return sbAllGroups.toString()
    }

    fun clearBadgetCount(deviceToken:String){

        // The body is built before the try, so a failure while reading settings or resources is
        // not caught here.
        val data = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.CLEARBADGECOUNT,
            deviceToken = deviceToken,
            bundleId = app.packageName,
            cyvaroId = app.cyvaroDeviceId,
            homeId = serverHomeId!!,
            favoritesIds = serverFavoritesIds!!,
            deviceCustomized = app.resources.getBoolean(R.bool.config_isCustomApp),
            enablePushNotification = settingsUtils.isPushNotificationsEnabled,
            favoritesIdsPushNotification = getServerFavoritesIdsWithNotifications(),
            groupsPushNotification = getServerNotificationGroups()
        )
        // The result of failsafe is dropped, so the caller cannot tell whether the badge was
        // cleared.
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        }catch (ex:Exception){
            // Other errors are only printed, and the method returns normally.
            ex.printStackTrace()
        }
    }

    /**
     * Sends the same device fields as register, but with the PING action, and ignores the outcome.
     */
    fun ping(deviceToken:String){

        val data = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.PING,
            deviceToken = deviceToken,
            bundleId = app.packageName,
            cyvaroId = app.cyvaroDeviceId,
            homeId = serverHomeId!!,
            favoritesIds = serverFavoritesIds!!,
            deviceCustomized = app.resources.getBoolean(R.bool.config_isCustomApp),
            enablePushNotification = settingsUtils.isPushNotificationsEnabled,
            favoritesIdsPushNotification = getServerFavoritesIdsWithNotifications(),
            groupsPushNotification = getServerNotificationGroups()
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }


    /**
     * Returns true once a request succeeds. It returns false after five IOExceptions, an
     * interrupt, or any other exception.
     */
    fun register(deviceToken:String):Boolean{

        val data = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.REGISTER,
            deviceToken = deviceToken,
            bundleId = app.packageName,
            cyvaroId = app.cyvaroDeviceId,
            homeId = serverHomeId!!,
            favoritesIds = serverFavoritesIds!!,
            deviceCustomized = app.resources.getBoolean(R.bool.config_isCustomApp),
            enablePushNotification = settingsUtils.isPushNotificationsEnabled,
            favoritesIdsPushNotification = getServerFavoritesIdsWithNotifications(),
            groupsPushNotification = getServerNotificationGroups()
        )
        try {
            return failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
            // Covers errors that failsafe does not retry, so register never throws once the body
            // is built.
            return false
        }
    }

    fun setBadgetCount(deviceToken: String, count: Int) {

        // The same body as the other requests, plus badgeCount. count is sent as it is, with no
        // range check.
        val data = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.SETBADGECOUNT,
            deviceToken = deviceToken,
            bundleId = app.packageName,
            cyvaroId = app.cyvaroDeviceId,
            homeId = serverHomeId!!,
            favoritesIds = serverFavoritesIds!!,
            deviceCustomized = app.resources.getBoolean(R.bool.config_isCustomApp),
            enablePushNotification = settingsUtils.isPushNotificationsEnabled,
            favoritesIdsPushNotification = getServerFavoritesIdsWithNotifications(),
            groupsPushNotification = getServerNotificationGroups(),
            badgeCount = count
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * context is not read. sessionStart and sessionEnd are sent unchanged alongside the usual
     * device fields.
     */
    fun sessionEnds(context: Context?, deviceToken: String, sessionStart: Long, sessionEnd: Long) {

        val data = AppsDevicesBodyDTO(
            action = AppsDeviceActionType.ENDSESSION,
            deviceToken = deviceToken,
            bundleId = app.packageName,
            cyvaroId = app.cyvaroDeviceId,
            homeId = serverHomeId!!,
            favoritesIds = serverFavoritesIds!!,
            deviceCustomized = app.resources.getBoolean(R.bool.config_isCustomApp),
            enablePushNotification = settingsUtils.isPushNotificationsEnabled,
            favoritesIdsPushNotification = getServerFavoritesIdsWithNotifications(),
            groupsPushNotification = getServerNotificationGroups(),
            sessionStart = sessionStart,
            sessionEnd = sessionEnd
        )
        try {
            failsafe {
                runBlocking {
                    repository.register(data)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

}
