package com.vallenor

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.repository.ChurchRepository

/**
 * This "activity" is behind all of the church specific shortcuts.  If the app is already opened when this is called, we
 * want to just show the correct church immediately.  If it isn't open yet, we add the correct church to the opened
 * activity and restart it with the new church ID to show.
 */
class ShortcutActivityActivity: LibAbstractActivity <ContainerApplication>() {
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // look for an extra for the church ID, store that and use it later
        val churchId = intent.getStringExtra(XTRA_IMPERSONATE_CHURCH_ID)

        // this is just a 'shim' activity that will launch the proper church
        // let's verify the application state
        mApplication = LibApplication.getInstance() as ContainerApplication
        // After the app has exited, a restart is always needed.
        var restartNeeded = mApplication.isExited
        // make sure the activity has been created otherwise we need to start it here
        if (!restartNeeded) {
            val repo = ChurchRepository
            // Only skips the restart when the current church already has the shortcut's id and the
            // app is in the foreground.
            restartNeeded = (repo.currentChurch == null || repo.currentChurch?.id != churchId) || !mApplication.isAppOnForeground
        }
        if (!restartNeeded) {
            super.onCreate(savedInstanceState, false)
            // we have a church so we just finish this activity like nothing happened
            finish()
        } else {
            super.onCreate(savedInstanceState, false)
            // we don't have a church so set the main view so that when we start the MainActivity the animation is smoother
            setContentView(R.layout.activity_main)

            // we need to load the MainActivity instead of letting the current one be refreshed, so clean up
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("com.vallenor.XTRA_CHURCH_ID", churchId)
            // setFlags replaces every flag on this intent, so MainActivity is started with the
            // church id and the task cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            // Zero for both animations removes the transition between this shim and MainActivity.
            overridePendingTransition(0, 0) // needed to disable animation
        }
    }

    /**
     * Finishing in both onResume and onStop keeps this shim from staying on the back stack.
     */
    override fun onResume() {
        super.onResume()
        finish()
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    companion object {
        private val DEBUG = false
        /**
         * Read in onCreate and forwarded to MainActivity as XTRA_CHURCH_ID.
         */
        const val XTRA_IMPERSONATE_CHURCH_ID = "com.vallenor.XTRA_IMPERSONATE_CHURCH_ID"
    }
}
