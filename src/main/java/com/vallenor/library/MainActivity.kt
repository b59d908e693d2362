package com.vallenor.library

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallenor.library.model.Church
import com.vallenor.library.util.NotificationUtils
import com.vallenor.library.util.askGooglePlayServicesNotAvailable
import com.vallenor.library.util.isGooglePlayServicesAvailable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * The Class MainActivity - the main activity as the first activity shown while loading the application.
 * It waits for the application's initialization and then goes to the home church.
 *
 * @param A the generic type of the application class.
 */
@Suppress("unused")
open class MainActivity<A : LibApplication> : LibAbstractActivity<A>(), View.OnClickListener {

    /** Job waiting a short delay before counting one initialization step. */
    private var waitJob: Job? = null

    /** Counts completed initialization steps; initialization is done once it reaches [initializationThreshold]. */
    private val initCounter = AtomicInteger()

    /** The broadcast receiver reacting to the application's initialization broadcast. */
    private val broadcastAfterAppInitBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.vallenor.library.BROADCAST_INITIALIZED_ACTION" -> {
                    // Missing extras or a missing flag count as failure and lead to the
                    // no-connectivity dialog.
                    val success = intent.extras?.getBoolean("com.vallenor.library.XTRA_INITIALIZED") ?: false
                    processAfterAsyncInit(success)
                }
            }
        }
    }

    /**
     * Process after asyncInitialize. On success the splash can be tapped to skip waiting and one
     * initialization step is counted; otherwise the no-connectivity dialog is shown.
     *
     * @param sucess true if the application initialized successfully, false otherwise.
     */
    private fun processAfterAsyncInit(sucess: Boolean) {
        if (sucess) {
            // From now on a tap on the splash skips the remaining wait.
            findViewById<View>(R.id.splash_bg).setOnClickListener(this@MainActivity)
            goHomeAfterInit()
        } else {
            showNoConnectivityDialog()
        }
    }

    override fun getChurch(): Church? {
        return super.getChurch()
    }

    /**
     * Get the [initCounter] threshold for completing the initialization.
     *
     * @return the initialization threshold
     */
    protected open val initializationThreshold: Int
        get() = 2

    /**
     * Counts one initialization step and goes to the home church once the threshold is reached.
     */
    protected fun goHomeAfterInit() {
        // Equality rather than >= makes navigation fire once. With the threshold of 2, a
        // successful init and the 250 ms wait each count one step, and the second step navigates;
        // later increments pass 2 and do nothing.
        if (initCounter.incrementAndGet() == initializationThreshold) {
            goHomeChurch()
        }
    }

    /**
     * Go to the application's home church, if Google Play services are available and a home church id is set.
     */
    protected open fun goHomeChurch() {
        if (isGooglePlayServicesAvailable) {
            // Throws if homeChurchId is null; a blank id leaves the splash showing.
            val churchId = mApplication.homeChurchId!!
            if (churchId.isNotBlank())
                goChurch(
                    this@MainActivity, churchId, null, false,
                    NotificationUtils.isPostNotificationIntent(this@MainActivity.intent)
                )
        }
    }

    /**
     * Returns if activity is initialized. If the init counter reaches the initialization threshold, it is
     * initialized.
     *
     * @return true for initalization, false is not initialized
     */
    val isInitialized: Boolean get() = initCounter.get() >= initializationThreshold

    /**
     * Listener for onClick actions; skips waiting and goes to the home church.
     *
     * @param v the view that was clicked.
     */
    override fun onClick(v: View) {
        // Removing the listener stops a second tap from navigating again, and cancelling waitJob
        // stops its pending step.
        findViewById<View>(R.id.splash_bg).setOnClickListener(null)
        waitJob?.cancel()
        waitJob = null
        goHomeChurch()
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses the library's two-argument onCreate, hence the suppressed lint check.
        super.onCreate(savedInstanceState, false)
        // A launcher start into a task that already has activities goes straight to the home
        // church without showing the splash.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action == Intent.ACTION_MAIN
        ) {
            goHomeChurch()
            finish()
            return
        }
        setNavVisibility(true)
        setContentView(R.layout.activity_main)

        // Without Google Play services the user can only exit; the fatal dialog appears only when
        // askGooglePlayServicesNotAvailable returns false.
        if (!isGooglePlayServicesAvailable) {
            val b = findViewById<Button>(R.id.exit_button)
            b.visibility = View.VISIBLE
            b.setOnClickListener {
                finish()
            }
            if (!askGooglePlayServicesNotAvailable()) {
                val dialog = MaterialAlertDialogBuilder(this)
                    .setTitle("Fatal error!")
                    .setMessage(
                        "This device doesn't support Google services required by the application to work!!"
                    )
                    .setNegativeButton("Ok") { dialog, which -> dialog.dismiss() }
                showDialog(dialog)
            }
        }
    }

    override fun onPause() {
        waitJob?.cancel()
        waitJob = null
        // Pairs with the registration in waitInitialization, which runs again on each resume.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(broadcastAfterAppInitBroadcastReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Once the threshold is reached, resuming neither registers the receiver nor starts a new
        // wait.
        if (!isInitialized)
            waitInitialization()
    }

    /**
     * Setting a church counts as one initialization step.
     */
    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        // A null church does not count as a step.
        if (newChurch != null) {
            goHomeAfterInit()
        }
    }

    /**
     * Wait for initialization of the application. Listens for the initialization broadcast, handles an
     * already known result, and after 250ms counts one initialization step unless cancelled.
     */
    protected open fun waitInitialization() {
        val broadcastIntentFilter = IntentFilter().apply {
            addAction("com.vallenor.library.BROADCAST_INITIALIZED_ACTION")
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastAfterAppInitBroadcastReceiver, broadcastIntentFilter)

        // Init may have finished before the receiver was registered; null means still pending, so
        // the broadcast will report it.
        val initialized = mApplication.isAsyncInitializedSucessfully
        if (initialized != null) {
            processAfterAsyncInit(initialized)
        }
        // Runs on the main dispatcher; cancelling waitJob within the 250 ms skips this step.
        waitJob = CoroutineScope(MainScope().coroutineContext).async {
            delay(250)
            if (waitJob?.isCancelled != true) {
                goHomeAfterInit()
            }
            waitJob = null
        }
    }

    companion object {
        /** The debug flag.  */
        private const val DEBUG = false
    }
}
