/*
 * Records user context in Firebase Crashlytics so that later crash reports carry it. Companion
 * functions set the user id, record handled exceptions with an action and a message, and rewrite
 * four custom keys (church, area, entry, action) that describe what the user last opened or did.
 * Each of these calls writes all four keys, and a missing value becomes an empty string. The
 * activity lifecycle callbacks and initAPIKey have empty bodies.
 */
package com.vallenor.library.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.recordException
import com.google.firebase.crashlytics.setCustomKeys

class Stats : Application.ActivityLifecycleCallbacks {

    fun initAPIKey(@Suppress("UNUSED_PARAMETER") apiKey: String?) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {

        private const val DEBUG = false


        fun setUserId(userId: String?) {
            Firebase.crashlytics.setUserId(userId ?: "")
        }

        /**
         * Every key is written on each call, and a null argument is stored as "", so a value left
         * by an earlier call is replaced rather than kept.
         */
        private fun logEvent(churchId: String? = null, areaId: String? = null, entryId: String? = null, action: String? = null) {
            Firebase.crashlytics.setCustomKeys {
                key("churchId", churchId ?: "")
                key("areaId", areaId ?: "")
                key("entryId", entryId ?: "")
                key("action", action ?: "")
            }
        }

        @JvmStatic
        fun logError(action: String, message: String, ex: Exception) {
            // The action and message keys are passed with this one recorded exception, through the
            // Crashlytics Kotlin extension.
            Firebase.crashlytics.recordException(ex) {
                key("action", action)
                key("message", message)
            }
        }

        @JvmStatic
        fun logHomeChurch(church: Church) {
            logEvent(church.id)
        }

        @JvmStatic
        fun logArea(church: Church?, area: AbstractArea?) {
            // The church id falls back to the area's church, so logArea(null, area) logs
            // area.church.id together with area.id.
            logEvent(church?.id ?: area?.church?.id, area?.id)
        }

        @JvmStatic
        fun logItem(church: Church?, area: AbstractArea?, entry: Entry?) {
            // Each id is the first non-null value in its chain, so logItem(null, null, entry) logs
            // entry.church?.id, entry.areaId and entry.id.
            logEvent(church?.id ?: area?.church?.id ?: entry?.church?.id, area?.id ?: entry?.areaId, entry?.id)
        }

        @JvmStatic
        fun logAction(churchId: String?, areaId: String?, action: String?) {
            // The named argument skips entryId, so its default of null clears that key to "".
            logEvent(churchId, areaId, action = action)
        }

    }

}
