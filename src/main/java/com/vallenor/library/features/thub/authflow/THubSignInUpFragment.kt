/*
 * Shows one screen that switches between sign-in and sign-up by email and password. An auth-flow
 * view model, obtained through THubAuthContainerFlowFragment, drives the screen. onCreateView
 * binds the layout, fetches the view model and observes its mode and phone-region LiveData. Each
 * mode change clears both fields and relabels the screen through updateUI. notifyChurch reads the
 * theme colour and the enabled social logins from the church, then redraws for the current mode.
 * Clicks and keyboard actions go through onClick and onEditorAction, which validate the form
 * before passing the texts to the view model.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSignInUpBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.features.thub.identity.LoginIdentityProvider
import com.vallenor.library.model.Church
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager

import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class THubSignInUpFragment : AbstractFragment<AbstractArea, ChurchActivity>(), LoginIdentityProvider.LoginFragment,
    View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Throws if read before onCreateView assigns _vm, so every caller must run after the view is
     * created.
     */
    private val vm: THubAuthFlowViewModel
        get() = _vm!!
    private var _vm: THubAuthFlowViewModel? = null

    /**
     * Non-null access to _binding; it is only valid between onCreateView and onDestroyView.
     */
    private val binding
        get() = _binding!!

    private var _binding: FragmentThubSignInUpBinding? = null

    /**
     * Copied from the church in notifyChurch and read by the two render methods to decide which
     * social buttons to touch.
     */
    private var isFaceBookLoginEnabled: Boolean = false
    private var isGoogleLoginEnabled: Boolean = false
    private var isBreeze: Boolean = false
    /**
     * Kept current by the KeyboardVisibilityEvent listener set in onCreateView; onClick reads it
     * to decide whether to wait for the keyboard to close.
     */
    private var isKeyboardVisible: Boolean = false

    private val modeObserver = Observer<TCMTHubAuthFlowManager.TCMAuthStateMode> { updatedMode ->
        updateUI(updatedMode)
    }

    /**
     * The == true comparison treats a null value as invalid and hides the phone option.
     */
    private val isValidPhoneRegionObserver = Observer<Boolean> { isValidPhoneRegion ->
        binding.signInUpPhoneVerification.visibility =  if (isValidPhoneRegion == true) View.VISIBLE else View.GONE
    }
    /**
     * Checks both fields and only then hands the raw texts to the view model; on failure the
     * errors set by validateForm stay shown.
     */
    private fun doAction() {
        if (validateForm(true)) {
            vm.doLoginEmailPassword(
                binding.email.editText!!.text.toString(),
                binding.password.editText!!.text.toString()
            )
        }
    }

    private fun setSignInUI() {
        binding.title.text = getString(R.string.activity_thub_user_signin_title)
        binding.signInUpMessage.text = getString(R.string.activity_thub_user_signin_message)
        binding.signInUpPhoneVerification.text = getString(R.string.activity_thub_user_signin_phone_verification)
        binding.signInUpEmailedLink.text = getString(R.string.activity_thub_user_signin_emailed_link)
        binding.actionButton.text = getString(R.string.activity_thub_user_signin_action_button)
        binding.forgotPassword.text = getString(R.string.activity_thub_user_signin_forgot_password_button)
        binding.forgotPassword.visibility = View.VISIBLE

        // Social buttons are only made visible here; a false flag leaves a button's visibility as
        // it was, including GONE from an earlier sign-up render.
        if (isGoogleLoginEnabled) {
            binding.signInUpGoogle.visibility = View.VISIBLE
            binding.signInUpGoogle.text = getString(R.string.activity_thub_user_signin_google)
        }
        if (isFaceBookLoginEnabled) {
            binding.signInUpFacebook.visibility = View.VISIBLE
            binding.signInUpFacebook.text = getString(R.string.activity_thub_user_signin_facebook)
        }
    }

    private fun setSignUpUI() {
        binding.title.text = getString(R.string.activity_thub_user_signup_title)
        binding.signInUpMessage.text = getString(R.string.activity_thub_user_signup_message)
        binding.signInUpPhoneVerification.text = getString(R.string.activity_thub_user_signup_phone_verification)
        binding.signInUpEmailedLink.text = getString(R.string.activity_thub_user_signup_emailed_link)
        binding.signInUpFacebook.text = getString(R.string.activity_thub_user_signup_facebook)
        binding.actionButton.text = getString(R.string.activity_thub_user_signup_action_button)
        // INVISIBLE rather than GONE keeps the link's space in the layout when switching modes.
        binding.forgotPassword.visibility = View.INVISIBLE

        // In sign-up mode the enabled social buttons are relabelled but hidden.
        if (isGoogleLoginEnabled) {
            binding.signInUpGoogle.text = getString(R.string.activity_thub_user_signup_google)
            binding.signInUpGoogle.visibility = View.GONE
        }
        if (isFaceBookLoginEnabled) {
            binding.signInUpFacebook.text = getString(R.string.activity_thub_user_signin_facebook)
            binding.signInUpFacebook.visibility = View.GONE
        }
    }

    /**
     * Clearing both fields first means a mode switch drops anything typed. A null mode, as before
     * the LiveData holds a value, renders as sign-in.
     */
    private fun updateUI(updatedMode: TCMTHubAuthFlowManager.TCMAuthStateMode?) {
        binding.email.editText!!.text.clear()
        binding.password.editText!!.text.clear()
        if (updatedMode == TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP) {
            setSignUpUI()
        } else {
            setSignInUI()
        }
    }

    /**
     * Returns true when the form has no errors. With
     * the default false only the email is checked, so an empty password does not block moving on
     * from the email field.
     */
    private fun validateForm(checkPasswordField: Boolean = false): Boolean {
        // Errors accumulate instead of returning early, so one call can mark both email and
        // password.
        var hasError = false
        (binding.emailText.text.toString()).let {
            // Blank is tested first, so an empty email shows the required-field message rather
            // than the format message.
            when {
                it.isBlank() -> {
                    binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                    hasError = true
                }
                !Utils.isEmailValid(it) -> {
                    binding.email.error = getString(R.string.email_validation_error)
                    hasError = true
                }
            }
        }
        if (checkPasswordField && binding.passwordText.text.toString().isBlank()) {
            binding.password.error = getString(R.string.activity_thub_signup_error_required_field)
            hasError = true
        }

        // Only a passing full check hides the keyboard and clears focus; the email-only check from
        // the NEXT key leaves focus free to move to the password.
        if (checkPasswordField && !hasError) {
            requireOwner.hideSoftKeyboard(binding.email.editText)
            requireOwner.hideSoftKeyboard(binding.password.editText)
            binding.email.clearFocus()
            binding.password.clearFocus()
        }
        return !hasError
    }

    /**
     * For a non-null church it re-applies theme colours, stores the login flags and re-renders,
     * which also clears the fields; it reads vm, so it must come after onCreateView.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let {
            binding.actionButton.setBackgroundColor(it.themeColor)
            binding.signInUpMessage.setTextColor(it.themeColor)
            themeHelper.setChurchInputLayoutThemeColor(binding.email, binding.password)
            themeHelper.setChurchThemeColor(binding.title)
            isBreeze = it.isBreeze
            isFaceBookLoginEnabled = it.isFacebookLoginEnabled
            isGoogleLoginEnabled = it.isGoogleLoginEnabled
            updateUI(vm.getMode().value)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.sign_in_up_phone_verification -> vm.startPhoneSignIn()
            R.id.sign_in_up_emailed_link -> vm.startEmailSignIn()
            R.id.forgot_password -> {
                requireOwner.openForgotPassword(arguments)
            }
            R.id.sign_in_up_google -> {
                // The value is cast to a non-null mode, so this relies on the mode LiveData
                // already being set; only sign-in mode starts the Google login, forwarding the
                // fragment's arguments.
                when (vm.getMode().value as TCMTHubAuthFlowManager.TCMAuthStateMode) {
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN -> {
                        IdentityRegistry.GOOGLE_OAUTH2.startLogin(requireOwner, arguments)
                    }
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP -> {

                    }
                }
            }
            R.id.sign_in_up_facebook -> {
                when (vm.getMode().value as TCMTHubAuthFlowManager.TCMAuthStateMode) {
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN -> {
                        IdentityRegistry.FACEBOOK_OAUTH2.startLogin(requireOwner, arguments)
                    }
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP -> {

                    }
                }
            }
            R.id.action_button -> {
                // Hiding the keyboard triggers a layout pass; the one-shot listener runs doAction
                // after that pass and then removes itself, so later layouts do not submit again.
                if (isKeyboardVisible) {
                    // Submit once the layout has settled after the keyboard is hidden
                    binding.root.rootView.viewTreeObserver
                        .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                doAction()
                                binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        })
                    requireOwner.hideSoftKeyboard()
                } else {
                    doAction()
                }
            }
            // The message text acts as the mode toggle: SIGNIN becomes SIGNUP, and any other
            // value, including null, becomes SIGNIN. The mode observer then calls updateUI.
            R.id.sign_in_up_message -> {
                vm.updateMode(if (vm.getMode().value == TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN)
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP else TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentThubSignInUpBinding.inflate(inflater, container, false)
        // The view model is fetched through THubAuthContainerFlowFragment using the owner, not
        // created by this fragment.
        _vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)

        // Tied to viewLifecycleOwner, so the observer stops with the view; once the view is
        // started, a mode already set is delivered and triggers the first updateUI.
        vm.getMode().observe(viewLifecycleOwner, modeObserver)

        vm.isValidPhoneRegion().observe(viewLifecycleOwner, isValidPhoneRegionObserver)
        // Passes the device locale's country code, such as "US", to the view model; the result
        // arrives through the isValidPhoneRegion observer.
        vm.isPhoneRegionValid(Locale.getDefault().country)
        KeyboardVisibilityEvent
            .setEventListener(requireOwner) { isOpen -> isKeyboardVisible = isOpen }
        // Each field gets its own ClearErrorTextWatcher bound to its layout, and both send IME
        // actions to onEditorAction.
        binding.email.editText?.apply {
            addTextChangedListener(ClearErrorTextWatcher(binding.email))
            setOnEditorActionListener(this@THubSignInUpFragment)
        }


        binding.password.editText?.apply {
            addTextChangedListener(ClearErrorTextWatcher(binding.password))
            setOnEditorActionListener(this@THubSignInUpFragment)
        }

        binding.actionButton.setOnClickListener(this)
        binding.signInUpMessage.setOnClickListener(this)
        binding.signInUpGoogle.setOnClickListener(this)
        binding.signInUpFacebook.setOnClickListener(this)
        binding.signInUpEmailedLink.setOnClickListener(this)
        binding.signInUpPhoneVerification.setOnClickListener(this)
        binding.forgotPassword.setOnClickListener(this)
        return binding.root
    }

    /**
     * After this, any binding access throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Returning true consumes the action; other views and action ids fall through to false, so the
     * default IME handling runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        when (v.id) {
            R.id.email_text -> {
                // NEXT on the email checks only the email, and focus moves to the password only if
                // that check passes; the action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (validateForm()) {
                        binding.password.requestFocus()
                    }
                    return true
                }
            }
            R.id.password_text -> {
                // DONE on the password submits straight away, without the keyboard wait used by
                // the action button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doAction()
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private const val DEBUG = false

        /**
         * The arguments are stored and later forwarded to the forgot-password screen and the
         * social login providers.
         */
        fun newInstance(args: Bundle? = null) =
            THubSignInUpFragment().apply {
                arguments = args
            }
    }

    override fun stopWaitAnimation() {
        TODO("Not yet implemented")
    }
}
