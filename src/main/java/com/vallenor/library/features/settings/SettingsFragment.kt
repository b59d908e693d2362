/*
 * Shows the app's settings screen: it inflates the view, wires its buttons to one click handler
 * and keeps the login section in step with the user observed through THubManager. When the church
 * arrives with no earlier update time, notifyChurch fills in the about text and version. On later
 * deliveries it stops the sync animation and shows a snackbar that depends on the update
 * timestamps. A refresh click chains two animated icons: sync runs, then sync-to-done runs, then
 * the button returns to its idle state. onStop reports push-notification changes only when the
 * toggle count is odd.
 */
package com.vallenor.library.features.settings

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.NotificationsSettingsArea
import com.vallenor.library.area.SettingsArea
import com.vallenor.library.area.ShareUsArea
import com.vallenor.library.databinding.FragmentSettingsBinding
import com.vallenor.library.features.NotificationSettingsFragment
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.userinformation.DrawerFragmentInterface
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.getAppVersion
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

/** Settings fragment.
 *
 */
open class SettingsFragment
    : AbstractFragment<SettingsArea<*>, ChurchActivity>(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, DrawerFragmentInterface {
    private var aboutView: TextView? = null
    // Flipped on every push-notification switch change, so switching on then off leaves it false
    // and onStop reports nothing.
    private var changedNotificationsEnabled = false
    private var privacyPolicyButton: MaterialButton? = null
    private var pushGroupNotificationsButton: MaterialButton? = null
    private var rateButton: MaterialButton? = null
    private var refreshButton: MaterialButton? = null
    // Set by a refresh click, so the "not updated" snackbar appears only for refreshes the user
    // asked for and not for other church deliveries.
    private var refreshingChurch = false
    private var shareUsArea: ShareUsArea? = null

    private val userModel: UserViewModel = THubManager.userViewModel

    // Lazy because creation needs requireContext(), which is only valid while the fragment is
    // attached.
    private val syncToDoneAnimation by lazy {
        createSyncToDoneAnim()
    }

    private val syncAnimation by lazy {
        createSyncAnimation()
    }
    override val drawerToolbarTitle: String by lazy {
        LibApplication.instance.getString(R.string.user_information_settings_title)
    }

    // The start callback shows the refreshing text and disables clicks; the end callback swaps in
    // the sync-to-done animation and starts it.
    private fun createSyncAnimation(): AnimatedVectorDrawableCompat {
        val syncAnimation = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.avd_sync)
        syncAnimation?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                refreshButton!!.setIcon(syncToDoneAnimation)
                syncToDoneAnimation?.start()
            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
                refreshButton!!.setText(R.string.settings_refreshing)
                refreshButton!!.isClickable = false
            }
        })
        return syncAnimation!!
    }

    // Its end callback restores the refresh text, the static sync icon and clickability, which
    // closes the cycle a refresh click starts.
    private fun createSyncToDoneAnim(): AnimatedVectorDrawableCompat {
        val syncToDoneAnim = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.avd_sync_to_done)
        syncToDoneAnim?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                refreshButton!!.setText(R.string.settings_refresh)
                refreshButton!!.setIconResource(R.drawable.avd_sync)
                refreshButton!!.isClickable = true
            }
        })
        return syncToDoneAnim!!
    }

    override val drawerMenuProvider: MenuProvider? = null

    // Shows the login section only while a user is logged in
    private fun updateLogoutVisibility(isUserLoggedIn: Boolean) {
        if (isUserLoggedIn) {
            binding.loginSection.visibility = View.VISIBLE
            binding.loginLogoutButton.setOnClickListener(this)
        } else {
            binding.loginSection.visibility = View.GONE
        }
    }

    // Formats the app version from getAppVersion() into the info_version string resource.
    protected val versionString: String?
        get() = getString(R.string.info_version, requireContext().getAppVersion())

    override fun notifyChurch(newChurch: Church?) {
        // Read before super.notifyChurch so that it holds the timestamp of the church held before
        // this delivery; null marks the first load.
        val oldUpdated = church?.updated

        super.notifyChurch(newChurch)

        if (newChurch != null) {
            // The cast is to a nullable type, so a church without a "share" area leaves this null
            // and the share button does nothing.
            shareUsArea = newChurch.getAreaByType("share") as ShareUsArea?
            if (oldUpdated == null) {
                // If never loaded church about app descriptions:
                aboutView!!.text = newChurch.aboutAppDescription
                aboutView!!.setTextColor(newChurch.themeColor)

                requireView().findViewById<TextView>(R.id.version).also { versionView ->
                    versionView.text = versionString
                    // The about text and version only become links when the church has a non-blank
                    // website URL, which matches the R.id.developed and R.id.version branch in
                    // onClick.
                    if (!(newChurch.appWebsiteUrl.isNullOrBlank())) {
                        aboutView!!.setOnClickListener(this)
                        versionView.setOnClickListener(this)
                    }
                }

            } else {
                // Uses !! on newChurch.updated, so a church without an update time throws here.
                // Example: old 10:00, new 10:05 clears the view models and shows "updated". With
                // equal times, "not updated" shows only if refreshingChurch is set; otherwise
                // nothing shows.
                syncAnimation.stop()
                // Subsequent re-synch of church object. Notify user if it has been updated (or not).
                if (newChurch.updated!!.after(oldUpdated)) {
                    // Updated! Clear viewmodels for fresh content!
                    requireOwner.viewModelStore.clear()
                    // Notify with a snack bar.
                    Snackbar.make(requireOwner.rootLayout!!, R.string.church_updated_snack_message, Snackbar.LENGTH_LONG)
                        .show()
                } else if (refreshingChurch) {
                    // Church not updated. Let user know:
                    Snackbar.make(requireOwner.rootLayout!!, R.string.church_not_updated_snack_message, Snackbar.LENGTH_LONG)
                        .show()
                }
                refreshingChurch = false
            }

        }
    }

    // Only the push-notification switch is handled. The preference is saved at once, but the app
    // is told about the change only in onStop.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.settings_push_notifications) {
            // Save preference
            application.settingsUtils.isPushNotificationsEnabled = isChecked
            changedNotificationsEnabled = !changedNotificationsEnabled
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.developed, R.id.version -> {
                // Uses !! on church, but this listener is only attached after a church with a URL
                // has arrived.
                requireOwner.goUrl(church!!.appWebsiteUrl, "VisitChurchLinkWebsite", area)
            }
            R.id.privacy_policy_button -> {
                requireOwner.openUserBottomSheet(
                    WebBrowserFragment.newInstance(
                        "https://company.example/legal/privacy-policy",
                        area!!.id
                    ).apply {
                        // Pass this fragment's arguments on to the browser fragment
                        addArguments(arguments)
                    }, ChurchActivity.BOTTOM_SHEET_TYPE.SETTINGS, false, false, false, false
                )
            }
            R.id.login_logout_button -> {
                // No visibility change here; the userModel observer set up in onCreateView hides
                // the login section once the user becomes null.
                THubManager.logout()
            }
            R.id.refresh_button -> {
                // The icon is set before start() so that the start callback disables the button
                // before refreshChurch can deliver a new church.
                refreshButton!!.setIcon(syncAnimation)
                syncAnimation.start()
                refreshingChurch = true
                requireOwner.refreshChurch()
                // Reset the drawer.
                requireOwner.getUserInformationDrawerHelper().resetDrawer()
            }
            R.id.settings_group_notifications -> {
                // In drawer mode the notification settings open in the drawer; otherwise the
                // church's "notification-settings" area is selected and this fragment's arguments
                // are passed along.
                if (isDrawerFragment) {
                    requireOwner.showInDrawer(NotificationSettingsFragment())
                } else {
                    val notificationSettings = church!!.requireAreaById("notification-settings") as NotificationsSettingsArea
                    requireOwner.selectArea(notificationSettings, arguments)
                }
            }
            R.id.share_app_button -> {
                shareUsArea?.also { it.activate(requireOwner,arguments) }
            }
        }
    }

    private var _binding: FragmentSettingsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each new view resets the toggle and refresh flags, so stale state from an earlier view
        // can't trigger a report or a snackbar.
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)

        changedNotificationsEnabled = false

        pushGroupNotificationsButton = binding.settingsGroupNotifications.apply {
            visibility = View.VISIBLE
            setOnClickListener(this@SettingsFragment)
        }

        rateButton = binding.rateAppStoreButton.apply {
            setOnClickListener(requireOwner.rateAppOnStoreOnClickListener)
        }

        binding.shareAppButton.apply {
            setOnClickListener(this@SettingsFragment)
        }

        privacyPolicyButton = binding.privacyPolicyButton.apply {
            setOnClickListener(this@SettingsFragment)
        }


        aboutView = binding.developed

        refreshButton = binding.refreshButton.apply {
            setOnClickListener(this@SettingsFragment)
        }
        refreshingChurch = false

        // Sets the initial state from THubManager at once, and the observer updates it on later
        // user changes while the view lifecycle is active.
        updateLogoutVisibility(THubManager.isLoggedIn)
        userModel.user.observe(viewLifecycleOwner) { user ->
            updateLogoutVisibility(user != null)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws until onCreateView runs again, so callbacks that arrive after
        // the view is destroyed must not touch it.
        _binding = null
    }

    protected val binding
        get() = _binding!!

    override fun onStop() {
        super.onStop()
        // An odd number of switch changes since the view was created triggers one report per stop.
        if (changedNotificationsEnabled) {
            // Report the changed notification setting to the application
            application.reportHomeOrFavoritesChanges()
        }
    }

    companion object {
        private const val DEBUG = false
        val notificationsIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 61912)

        /**
         * Stores the given Bundle as the fragment arguments, which onClick passes on to the
         * browser fragment, the share area and the selected area.
         */
        fun newInstance(arguments: Bundle? = null): SettingsFragment = SettingsFragment().apply {
            this.arguments = arguments
        }
    }
}
