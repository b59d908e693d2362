/*
 * Shows the first screen of the deletion flow, where the user picks a verification method.
 * Password and email buttons are always wired up. The SMS button appears only when the view
 * model's isValidPhoneRegion LiveData reports true and a phone number has been read from
 * THubManager.user in notifyChurch. onCreateView registers the observer and then asks the view
 * model to check the device locale's country. Each button calls a step method on the view model,
 * and system back closes the user bottom sheet instead of stepping back.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountVerificationMethodsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.util.hideSoftKeyboard
import java.util.Locale

class DeleteUserAccountMethodSelectionFragment :
    AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener {

    companion object {
        private const val DEBUG = false

        fun newInstance(args: Bundle?): DeleteUserAccountMethodSelectionFragment {
            return DeleteUserAccountMethodSelectionFragment().apply {
                args?.let {
                    arguments = args
                }
            }
        }
    }

    private var _binding: FragmentDeleteUserAccountVerificationMethodsBinding? = null
    private val binding get() = _binding!!

    private var _vm: DeleteUserAccountViewModel? = null
    private val vm get() = _vm!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model get() = _model!!

    /**
     * Set by notifyChurch. The observer reads it only when a region result is delivered, so a
     * number set after that result has no effect until the LiveData emits again.
     */
    private var userPhoneNumber: String? = null

    // SMS verification is offered only for a supported phone region and a known phone number.
    private val isValidPhoneRegionObserver: Observer<Boolean> =
        Observer<Boolean> { isValid ->
            if (isValid == true) {
                // A null or empty number hides the button even when the region is valid.
                if (!userPhoneNumber.isNullOrEmpty()) {
                    showPhoneVerification(true)
                } else {
                    showPhoneVerification(false)
                }
            } else {
                showPhoneVerification(false)
            }
        }

    /**
     * The click listener is attached only when the button is shown.
     */
    private fun showPhoneVerification(show: Boolean) {
        if (show) {
            binding.verifySmsButton.visibility = View.VISIBLE
            binding.verifySmsButton.setOnClickListener(this@DeleteUserAccountMethodSelectionFragment)
        } else {
            binding.verifySmsButton.visibility = View.GONE
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            val user = THubManager.user
            if (user != null) {
                // Passes the user's isAccountOwner flag to the view model before the phone number
                // is stored.
                vm.checkIsAccountOwner(user.isAccountOwner)
                userPhoneNumber = user.accountPhoneNumber
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back on this first step closes the whole bottom sheet, and returning true stops default
        // handling.
        requireOwner.closeUserBottomSheet()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.verify_password_button -> {
                vm.stepToVerifyWithPassword()
            }
            R.id.verify_sms_button -> {
                vm.stepToVerifyWithPhone()
            }
            R.id.verify_email_button -> {
                vm.stepToVerifyWithEmail()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteUserAccountVerificationMethodsBinding.inflate(inflater, container, false)
        this._vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(requireOwner)

        // Hides any keyboard left open by a previous step.
        requireOwner.hideSoftKeyboard()
        binding.verifyPasswordButton.setOnClickListener(this)

        binding.verifyEmailButton.setOnClickListener(this)

        // The observer is tied to viewLifecycleOwner, so it stops at onDestroyView. It is
        // registered before the check runs so the result reaches it.
        vm.isValidPhoneRegion.observe(viewLifecycleOwner, isValidPhoneRegionObserver)
        // The device's default-locale region code is what decides whether SMS verification is
        // offered.
        vm.isPhoneRegionValid(Locale.getDefault().country)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
