/*
 * Shows the signup step where the user can set a profile photo and upload it, or skip it. When a
 * church arrives, its theme color is applied to the buttons and its logo is loaded. A picture
 * passed to updatePicture's caller, updateProfilePicture, is kept and previewed, and the upload
 * button sends it to the view model. The view model's network status turns the owner's spinner on
 * and off. A saved result opens a dialog that leads back out of the screen.
 */
package com.vallenor.library.features.thub.authflow

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentThubSignupUploadProfilePicBinding
import com.vallenor.library.features.thub.AbstractProfilePictureFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Allows the user to upload a profile photo.
 */
class UploadProfilePhotoFragment : AbstractProfilePictureFragment<UserProfileArea>() {


    companion object {
        private val DEBUG = false

        /**
         * A null args leaves the fragment with a null arguments bundle.
         */
        fun newInstance(args: Bundle? = null): UploadProfilePhotoFragment {
            val frag = UploadProfilePhotoFragment()
            frag.arguments = args
            return frag
        }
    }


    private var _binding: FragmentThubSignupUploadProfilePicBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is only non-null
     * between those two calls.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until updateProfilePicture runs, so an upload tap before a picture is picked
     * sends nothing.
     */
    private var newProfileImageUri:Uri? = null

    // region - Data Objects
    //=============================================================================================
    //region - Basic Methods
    //=========================================================
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // A null church leaves the current colors and logo as they are. Inside apply, themeColor
        // and logoURL are read from the church.
        newChurch?.apply {
            binding.uploadPhoto.setBackgroundColor(themeColor)
            binding.profileImageControl.setBackgroundColor(themeColor)

            // Glide.with(fragment) ties the load to this fragment's lifecycle, so the request
            // stops when the fragment does.
            Glide
                .with(this@UploadProfilePhotoFragment)
                .load(logoURL)
                .circleCrop()
                .into(binding.logo)
        }
    }
    //endregion

    //region - Overrides
    //=========================================================
    override fun onClick(v: View) {
        when (v.id) {
            R.id.upload_photo -> {
                // The title is set before the upload starts so that the spinner started by the
                // RUNNING status shows the upload message.
                requireOwner.setSpinnerTitle(R.string.activity_user_signup_upload_profile_pic_spinner_message)

                newProfileImageUri?.let { uri ->
                    viewModel.updatePicture(uri)
                }
            }

            // Skipping the photo is handled as a back navigation.
            R.id.do_later -> { requireOwner.onBackPressed() }

            else -> {
                // Other view ids go to the base class handler.
                super.onClick(v)
            }
        }
    }
    //endregion

    //region - Observers
    //=========================================================
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        when (status) {
            // Every status other than RUNNING stops the spinner, so finished and failed requests
            // both hide it.
            NetworkState.Status.RUNNING -> requireOwner.startSpinner()
            else -> requireOwner.stopSpinner()
        }
    }

    /**
     * Only a value of true opens the dialog, and false or null is ignored.
     */
    private val onProfilePictureSaved = Observer<Boolean> { profilePictureSaved ->
        if (profilePictureSaved == true) {

            val alertBuilder = MaterialAlertDialogBuilder(requireContext())

            alertBuilder
                .run {
                    setTitle(R.string.activity_user_signup_upload_profile_pic_alert_title)
                    setMessage(R.string.activity_user_signup_upload_profile_pic_alert_message)
                    setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button) { _, _ ->
                        requireOwner.onBackPressed()
                    }
                }

            // Making the returned dialog non-cancelable means back presses and outside taps do not
            // close it, and its button is the way to leave.
            val alert = requireOwner.showDialog(alertBuilder)

            alert
                .setCancelable(false)
        }
    }
    //endregion
    //=============================================================================================
    //endregion


    // region - Lifecycle
    //=============================================================================================
    //region - Basic Methods
    //=========================================================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentThubSignupUploadProfilePicBinding.inflate(inflater, container, false)

        binding.toolbar.apply {

            setTitle(null)
            setNavigationIcon(null)

            inflateMenu(R.menu.menu_user_login)
            // Every menu item press navigates back and returns true to mark the click as handled.
            setOnMenuItemClickListener {
                requireOwner.onBackPressed()
                true
            }
        }

        requireOwner.setSpinnerTitle(R.string.activity_user_signup_upload_profile_pic_spinner_message)
        binding.doLater.setOnClickListener(this)
        binding.uploadPhoto.setOnClickListener(this)

        // Observing with viewLifecycleOwner removes the observers when the view is destroyed,
        // which matches the binding's lifetime and avoids duplicate observers when the view is
        // recreated.
        viewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        viewModel.profilePictureSaved
            .observe(viewLifecycleOwner, onProfilePictureSaved)

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The title is reset so the owner's spinner does not keep the upload message after this
        // screen is gone.
        requireOwner.resetSpinnerTitle()

    }
    //endregion
    //endregion
    override fun updateProfilePicture(profileUri: Uri) {
        // The URI is stored for the upload button and shown right away as a preview.
        newProfileImageUri = profileUri
        showProfilePicture(profileUri)
    }

}
