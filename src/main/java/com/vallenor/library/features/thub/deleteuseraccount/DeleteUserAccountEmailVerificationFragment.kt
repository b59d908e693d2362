/*
 * Shows the email-confirmation step of the account-deletion flow, filling its detail text with the
 * address held in the shared view model's deleteAccountData. The action button asks the view model
 * to resend the email challenge, while the back button and system back both hand control back
 * through vm.goBack. The binding and the view model reference are set in onCreateView, and the
 * binding is cleared in onDestroyView.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountEmailVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.util.Utils

class DeleteUserAccountEmailVerificationFragment :
    AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener {

    companion object {
        private const val DEBUG = false

        /**
         * Arguments are attached only when args is non-null, so a null bundle leaves the fragment
         * with no arguments at all.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountEmailVerificationFragment {
            return DeleteUserAccountEmailVerificationFragment().apply {
                args?.let {
                    arguments = args
                }
            }
        }
    }

    private var _binding: FragmentDeleteUserAccountEmailVerificationBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var _vm: DeleteUserAccountViewModel? = null
    /**
     * _vm is assigned only in onCreateView, so onBackPressed and onClick depend on the view having
     * been created.
     */
    private val vm get() = _vm!!

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            THubManager.user
        }
    }

    /**
     * Returning true consumes system back, so the view model decides which step comes next.
     */
    override fun onBackPressed(): Boolean {
        vm.goBack()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.action_button -> { vm.resendEmailChallenge() }
            R.id.back_button -> { vm.goBack() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteUserAccountEmailVerificationBinding.inflate(inflater, container, false)
        // All steps obtain the view model through the container, so they share the same
        // deleteAccountData.
        this._vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(requireOwner)

        binding.actionButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        val email = vm.deleteAccountData.email
        // The email fills the string's placeholder, and Utils.fromHtml then renders any markup in
        // the result.
        binding.detail.text = Utils.fromHtml(
            getString(R.string.delete_user_account_authentication_confirm_email_detail, email)
        )

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
