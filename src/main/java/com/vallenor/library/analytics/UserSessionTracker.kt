/*
 * Tracks foreground sessions from a stream of Boolean values and reports sessions longer than a
 * minute to a server. A true value cancels any pending end timer and records a start time if none
 * is held. A false value schedules EndSessionTask to run 30 minutes later. That task takes and
 * resets the start time under the tracker's lock, dates the end back to when the timeout began,
 * and passes both times to onSessionEnd. onSessionEnd calls gcmServerUtilities.sessionEnds on a
 * new thread when a registration token is present. onChanged and the task's first step share timer
 * and sessionStartedInMillis under that same lock.
 */
package com.vallenor.library.analytics

import androidx.lifecycle.Observer
import com.vallenor.library.LibApplication
import com.vallenor.library.notifications.FCMSession
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

class UserSessionTracker(private val libApplication: LibApplication) : Observer<Boolean> {

    private var timer: Timer? = null
    /**
     * A value of 0 means no session is open; the first true value sets it and EndSessionTask
     * resets it.
     */
    private var sessionStartedInMillis: Long = 0

    private fun clearTimeout() {
        timer?.let {
            it.cancel()
            it.purge()
            timer = null
        }
    }

    private fun startTimeout() {
        timer = Timer()
        // The task runs once, 30 minutes (1,800,000 ms) after this call.
        timer!!.schedule(EndSessionTask(), SESSION_INACTIVITY_TIMEOUT_MILIS)
    }

    @Synchronized
    override fun onChanged(value: Boolean) {
        if (value) {
            clearTimeout()
            // Only the first true value since the last session end sets the start, so a return
            // within 30 minutes continues the same session.
            if (sessionStartedInMillis == 0L) {
                sessionStartedInMillis = System.currentTimeMillis()
            }
        } else {
            startTimeout()
        }
    }

    private inner class EndSessionTask : TimerTask() {
        override fun run() {

            val tmpStartMillis = synchronized(this@UserSessionTracker) {
                // A null timer means a true value cleared the timeout after this task was
                // scheduled, so the session is still open and the task returns without ending it.
                val currentTimer = timer ?: return
                currentTimer.cancel()
                timer = null
                val startMillis = sessionStartedInMillis
                sessionStartedInMillis = 0
                startMillis
            }
            // the session ended when the inactivity timeout started
            val sessionEndedInMillis = System.currentTimeMillis() - SESSION_INACTIVITY_TIMEOUT_MILIS
            onSessionEnd(tmpStartMillis, sessionEndedInMillis)
        }

    }

    fun onSessionEnd(sessionStartedInMillis: Long, sessionEndedInMillis: Long) {
        // The duration must be strictly over 60,000 ms. For example, a start at 0 with the task
        // firing at 1,900,000 gives an end of 100,000, a duration of 100,000, and a report.
        if (sessionEndedInMillis - sessionStartedInMillis > ONE_MINUTE_IN_MILLIS) {
            try {
                val regToken = FCMSession.getRegistrationToken(libApplication)
                if (regToken.isNotBlank()) {
                    // start new background thread to call service
                    val backgroundThread = Thread {
                        libApplication.gcmServerUtilities.sessionEnds(libApplication,
                            regToken, sessionStartedInMillis, sessionEndedInMillis)
                    }
                    backgroundThread.start()
                }
            } catch (e: Exception) {
                Timber.w("Exception ending session!!", e)
            }

        }
    }

    companion object {
        private const val DEBUG = false
        private const val ONE_SECOND_IN_MILLIS: Long = 1000
        private const val ONE_MINUTE_IN_MILLIS = 60 * ONE_SECOND_IN_MILLIS
        private const val SESSION_INACTIVITY_TIMEOUT_MILIS = 30 * ONE_MINUTE_IN_MILLIS
        private const val ONE_MINUTE_IN_SECONDS: Long = 60
    }


}
