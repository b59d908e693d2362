package com.vallenor

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.MainActivity as LibMainActivity
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.NotificationUtils
import com.vallenor.library.util.isGooglePlayServicesAvailable
import io.branch.referral.Branch
import org.json.JSONException
import timber.log.Timber

/**
 *
 * Main activity
 */
class MainActivity : LibMainActivity<ContainerApplication>(), View.OnClickListener {
    @Suppress("ConstPropertyName")
    companion object {
        @Suppress("ConstPropertyName", "UNREACHABLE_CODE")
        private val DEBUG = BuildConfig.DEBUG && false
    }

    /**
     * One step more than the base threshold, for the Branch callback below.
     */
    override val initializationThreshold = 1 + super.initializationThreshold

    private var areaId: String? = null // Cached optional area ID received from a deep link
    private var isExited = false // Cached

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cached before the base onCreate runs. waitInitialization reads this cached value.
        isExited = (application as LibApplication).isExited

        super.onCreate(savedInstanceState)

        // If deep link, get the churchId-areaId association and cache the areaId
        val intent = intent
        val action = intent.action
        val data = intent.data
        // Only VIEW intents with the app's own scheme count. The host is the area id unless it is
        // "app".
        if (Intent.ACTION_VIEW == action && data != null && "tithelychurchapp" == data.scheme) {
            val areaPath = data.host
            if ("app" != areaPath) {
                areaId = areaPath
            }
        }
    }

    public override fun onStart() {
        super.onStart()

        // Initialize the BRANCH SDK (mandatory first step).
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener)
            .withData(if (getIntent() != null) getIntent().data else null).init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // If re-initiating, your activity is already running and wasn't started
        // by one of the onStart methods above. You'll want to explicitly call
        // reInit.
        if (intent.hasExtra("branch_force_new_session") &&
            intent.getBooleanExtra("branch_force_new_session", false)
        ) {
            // Reinitializes only when the extra is present and true.
            Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit()
        }
    }

    /**
     * Method called by the Branch initialization, when error or not.
     */
    private val branchReferralInitListener = Branch.BranchReferralInitListener { branchReferralParams, branchError ->
        if (branchError == null) {
            try {
                // Parameters are asserted non-null whenever Branch reports no error.
                if (branchReferralParams!!.has("churchId")) {
                    // Save the Virtual Church ID
                    val churchId = branchReferralParams.getString("churchId")
                    // A null or blank id leaves any previous impersonated church unchanged.
                    if (churchId != null && !churchId.isBlank()) {
                        mApplication.setChurchImpersonated(churchId)
                    }
                }
            } catch (e: JSONException) {
                Timber.w(e, "onStart() BRANCH SDK JSON Error: " + e.message)
            }
        } else {
            Timber.w("onStart() BRANCH SDK Error: " + branchError.message)
        }

        // This runs after success and after either error, so a Branch failure never blocks
        // navigation.
        goHomeAfterInit()
    }

    override fun waitInitialization() {
        // All global stuff are initialized. If a current church is set, we consider
        // we have lauched the app from background and not from cache loading.
        if (ChurchRepository.currentChurch != null && !isExited && mApplication.isAppOnForeground) {
            goHomeChurch()
            finish()
            return
        }

        // Normal behavior (application just started to initialize)
        super.waitInitialization()
    }

    override fun goHomeChurch() {
        // Without Play services, nothing happens here.
        if (isGooglePlayServicesAvailable) {
            // A Christian Network Virtual church is impersonated?
            // If yes, use it instead of any home church
            var toGoChurchId = mApplication.getChurchImpersonated()
            // An impersonated church takes priority over the saved home church.
            if (toGoChurchId == null) {
                // Check home church in 1st
                toGoChurchId = mApplication.homeChurchId
            }

            val notificationOpened = NotificationUtils.isPostNotificationIntent(getIntent()!!)
            if (!toGoChurchId.isNullOrBlank()) {
                LibAbstractActivity.goChurch(this@MainActivity, toGoChurchId, areaId, false, notificationOpened)
            } else { // Home Church not set, go to the search activity
                val intent = Intent(this, SearchActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }
    }
}
