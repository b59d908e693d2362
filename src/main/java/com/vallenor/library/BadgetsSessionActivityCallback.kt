/*
 * Lifecycle callback that ties a local broadcast receiver and a UserSessionTracker to activity
 * resume and pause; the other five callbacks do nothing.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallenor.library.analytics.UserSessionTracker

/**
 * While an activity is resumed, new badge broadcasts refresh the current activity's menu. The
 * resumed/paused activities also tell the session tracker when a usage session starts and ends.
 */
class BadgetsSessionActivityCallback(private val application: LibApplication) :
    Application.ActivityLifecycleCallbacks {

    private val sessionTracker = UserSessionTracker(application)

    private val newBadgetBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Refreshes the menu of the activity the application reports as current, not
            // necessarily the one that registered; with none current, nothing happens.
            application.currentActivity?.invalidateOptionsMenu()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Each resume registers and each pause unregisters the same receiver; because Android
        // pauses the old activity before resuming the next, the receiver is registered at most
        // once at a time.
        LocalBroadcastManager.getInstance(activity).registerReceiver(
            newBadgetBroadcastReceiver, IntentFilter(LibApplication.BROADCAST_NEW_BADGET_ACTION)
        )
        // Switching between two activities sends false on the pause and then true on the resume,
        // so the tracker sees each transition.
        sessionTracker.onChanged(true)
    }

    override fun onActivityPaused(activity: Activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(newBadgetBroadcastReceiver)
        sessionTracker.onChanged(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
