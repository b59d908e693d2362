/*
 * Tracks the most recently resumed LibAbstractActivity and sets each such activity's resumed flag
 * on resume and clears it on pause. It also holds an exited flag that the creation of any activity
 * clears and that callers set through setExited.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityCounterActivityCallback(libApplication: LibApplication) : Application.ActivityLifecycleCallbacks {
    companion object {
        private const val DEBUG = false
    }

    private var isExited = false
    /**
     * Replaced on each resume but never cleared on pause or destroy, so it can point to an
     * activity that is no longer in the foreground.
     */
    private var currentActivity: LibAbstractActivity<*>? = null

    fun getCurrentActivity(): LibAbstractActivity<*>? {
        return currentActivity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        isExited = false
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is LibAbstractActivity<*>) {
            activity.setActivityResumed(true)

            currentActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is LibAbstractActivity<*>) {
            activity.setActivityResumed(false)
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    fun setExited(value: Boolean) {
        isExited = value
    }

    fun isExited(): Boolean {
        return isExited
    }
}
