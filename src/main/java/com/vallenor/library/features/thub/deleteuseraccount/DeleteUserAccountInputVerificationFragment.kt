/*
 * Collects the credential that confirms account deletion, either an SMS code or a password, and
 * picks which panel to show from vm.deleteUserAccountProcessStep each time the view is created or
 * resumed. Input arrives from the action button or from the keyboard's editor action. It passes a
 * validator that puts error text on the input layout, and only then is the keyboard hidden and the
 * view model asked to authenticate. The password path has two stages, tracked by
 * isConfirmPassword: the first entry is stored in vm.deleteAccountData.password, and a second,
 * matching entry starts authentication.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountInputVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.util.Utils
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher

class DeleteUserAccountInputVerificationFragment :
    AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener, TextView.OnEditorActionListener {

    companion object {
        private const val DEBUG = false

        fun newInstance(args: Bundle?): DeleteUserAccountInputVerificationFragment {
            return DeleteUserAccountInputVerificationFragment().apply {
                args?.let {
                    arguments = args
                }
            }
        }
    }

    /**
     * Looked up on first use, which is the showSoftInput call in either setup method.
     */
    private val imm by lazy { application.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager }

    private var _binding: FragmentDeleteUserAccountInputVerificationBinding? = null
    private val binding get() = _binding!!

    private var _vm: DeleteUserAccountViewModel? = null
    private val vm get() = _vm!!

    /**
     * False while the first password is entered, true while it is being confirmed. It lives on the
     * fragment rather than in the view model, and only processPasswordInput and the back button
     * change it.
     */
    private var isConfirmPassword = false

    private fun goBack() {
        requireOwner.hideSoftKeyboard()
        vm.goBack()
    }

    /**
     * Blankness is checked first, so whitespace gets the required-field error and not the invalid
     * one. Only length is tested: "12345" is rejected as invalid, while "123456" or any longer
     * text passes with no error set.
     */
    private fun isValidCode(code: String): Boolean {
        var error = false
        when {
            code.isBlank() -> {
                binding.code.error = getString(R.string.delete_user_account_authentication_input_error_required_field)
                error = true
            }
            code.length < 6 -> {
                binding.code.error =
                    getString(R.string.delete_user_account_authentication_sms_input_error_invalid)
                error = true
            }
        }
        return !error
    }

    /**
     * Same rules as the code check: "abc" gets the invalid error, "abcdef" passes, and a blank
     * entry gets the required-field error.
     */
    private fun isValidPassword(password: String): Boolean {
        var error = false
        when {
            password.isBlank() -> {
                binding.password.error = getString(R.string.delete_user_account_authentication_input_error_required_field)
                error = true
            }
            password.length < 6 -> {
                binding.password.error =
                    getString(R.string.delete_user_account_authentication_password_input_error_invalid)
                error = true
            }
        }
        return !error
    }

    private fun passwordsMatch(passwordInput: String): Boolean {
        var error = false
        // Exact, case-sensitive comparison with the first entry stored in the shared data, so
        // "Secret1" does not match "secret1".
        if (passwordInput != vm.deleteAccountData.password) {
            binding.password.error =
                getString(R.string.delete_user_account_authentication_password_input_error_no_match)
            error = true
        }
        return !error
    }

    private fun processCodeInput() {
        // Validation and authentication both read the current field text, so the same string is
        // checked and sent.
        if (isValidCode(binding.codeText.text.toString())) {
            requireOwner.hideSoftKeyboard()
            vm.startSMSCodeAuthentication(binding.codeText.text.toString())
        }
    }

    // The first entry stores the password; the second entry has to confirm it before authenticating.
    private fun processPasswordInput() {
        val passwordInput = binding.passwordText.text.toString()
        if (isValidPassword(passwordInput)) {
            // In the confirmation stage, authentication starts only if the length rules pass and
            // the entry matches the stored one.
            if (isConfirmPassword) {
                if (passwordsMatch(passwordInput)) {
                    requireOwner.hideSoftKeyboard()
                    vm.startPasswordAuthentication(passwordInput)
                }
            } else {
                // First stage: the entry is stored, the field is emptied for re-entry, and the
                // panel is redrawn with the confirmation title and placeholder.
                vm.deleteAccountData.password = passwordInput
                binding.passwordText.setText("")
                isConfirmPassword = true
                setUpPasswordUI()
            }
        }
    }

    /**
     * Shows the password panel and hides the phone panel and the resend link. The title and
     * placeholder depend on isConfirmPassword, so this method is called again after every stage
     * change.
     */
    private fun setUpPasswordUI() {
        binding.apply {
            phonePanel.visibility = View.GONE
            resendCode.visibility = View.GONE
            passwordPanel.visibility = View.VISIBLE
            if (isConfirmPassword) {
                title.text =
                    getString(R.string.delete_user_account_authentication_confirm_password_title)
                password.placeholderText =
                    getString(R.string.delete_user_account_authentication_confirm_password_input_placeholder)
            } else {
                title.text =
                    getString(R.string.delete_user_account_authentication_password_title)
                password.placeholderText =
                    getString(R.string.delete_user_account_authentication_password_input_placeholder)
            }
            detail.text =
                getString(R.string.delete_user_account_authentication_password_detail)
            inputLabel.text =
                getString(R.string.delete_user_account_authentication_confirm_password_input_label)
            passwordText.addTextChangedListener(ClearErrorTextWatcher(password))
            // Sends the keyboard's action key to onEditorAction, which runs the same path as the
            // action button.
            passwordText.setOnEditorActionListener(this@DeleteUserAccountInputVerificationFragment)
            password.requestFocus()
            // The field is focused first, then the keyboard is requested with SHOW_IMPLICIT.
            imm.showSoftInput(binding.passwordText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Shows the SMS panel, with the stored phone number placed into the detail string and rendered
     * from HTML, and connects the resend link to onClick.
     */
    private fun setUpPhoneCodeUI() {
        binding.apply {
            passwordPanel.visibility = View.GONE
            phonePanel.visibility = View.VISIBLE
            resendCode.visibility = View.VISIBLE
            title.text = getString(R.string.delete_user_account_authentication_sms_title)
            detail.text = Utils.fromHtml(
                getString(R.string.delete_user_account_authentication_sms_detail, vm.deleteAccountData.phone)
            )
            inputLabel.text = getString(R.string.delete_user_account_authentication_sms_input_label)
            code.placeholderText =
                getString(R.string.delete_user_account_authentication_sms_code_input_placeholder)
            resendCode.text =
                Utils.fromHtml(getString(R.string.delete_user_account_authentication_sms_resend))
            resendCode.setOnClickListener(this@DeleteUserAccountInputVerificationFragment)
            codeText.addTextChangedListener(ClearErrorTextWatcher(code))
            codeText.setOnEditorActionListener(this@DeleteUserAccountInputVerificationFragment)
            code.requestFocus()
            imm.showSoftInput(binding.codeText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * System back always calls vm.goBack directly. It does not step back from confirmation to
     * first entry and does not hide the keyboard, unlike the back button.
     */
    override fun onBackPressed(): Boolean {
        vm.goBack()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.action_button -> {
                // Any step other than the two verification steps makes the action button do
                // nothing.
                when (vm.deleteUserAccountProcessStep.value) {
                    DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                        processPasswordInput()
                    }
                    DeleteUserAccountSteps.VERIFICATION_PHONE -> {
                        processCodeInput()
                    }
                    else -> {}
                }
            }
            R.id.back_button -> {
                when (vm.deleteUserAccountProcessStep.value) {
                    DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                        // Back from the confirmation stage returns to the first-entry stage on
                        // this screen. The stored password stays in deleteAccountData until a new
                        // first entry overwrites it.
                        if (isConfirmPassword) {
                            isConfirmPassword = false
                            setUpPasswordUI()
                        } else {
                            goBack()
                        }
                    }
                    DeleteUserAccountSteps.VERIFICATION_PHONE -> {
                        goBack()
                    }
                    else -> {}
                }
            }
            R.id.resend_code -> {
                vm.resendSMSCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteUserAccountInputVerificationBinding.inflate(inflater, container, false)
        this._vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(requireOwner)

        // The step value at creation decides which panel is prepared. An unexpected step leaves
        // both panels as the layout defines them.
        when (vm.deleteUserAccountProcessStep.value) {
            DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                setUpPasswordUI()
            }
            DeleteUserAccountSteps.VERIFICATION_PHONE -> {
                setUpPhoneCodeUI()
            }
            else -> {}
        }

        binding.actionButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returns true for the two input fields whatever the actionId, which consumes the action. Any
     * other view returns false and falls back to default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (v.id) {
            R.id.password_text -> {
                processPasswordInput()
                return true
            }
            R.id.code_text -> {
                processCodeInput()
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the current panel and re-attaches the button listeners on every resume. Because
        // isConfirmPassword is kept, a resumed confirmation stage still shows the confirmation
        // title.
        when (vm.deleteUserAccountProcessStep.value) {
            DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                setUpPasswordUI()
            }
            DeleteUserAccountSteps.VERIFICATION_PHONE -> {
                setUpPhoneCodeUI()
            }
            else -> {}
        }
        binding.actionButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
    }
}
