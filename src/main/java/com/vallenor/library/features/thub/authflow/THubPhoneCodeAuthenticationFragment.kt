/*
 * Shows the SMS code step of phone sign-in, where the user types the code sent to the phone and
 * either submits it or asks for a new one. The view model comes from the container flow fragment's
 * helper, and its thubAuthData supplies the phone number shown in the message. Both the Done key
 * and the verify button lead to doNext, which checks that the code is digits only before passing
 * it to authenticatePhoneCode. A keyboard-visibility listener keeps isKeyboardVisible current, and
 * onClick reads it. The binding and listener exist only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubPhoneCodeAuthenticationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class THubPhoneCodeAuthenticationFragment :
    AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null) = THubPhoneCodeAuthenticationFragment()
            .also { it.arguments = args }
    }

    private var vm: THubAuthFlowViewModel? = null
    /**
     * Written only by the keyboard listener registered in onCreateView, and read by onClick to
     * decide whether to wait for the keyboard to close.
     */
    private var isKeyboardVisible: Boolean = false
    private var keyboardUnregistrar: Unregistrar? = null
    private var _binding: FragmentThubPhoneCodeAuthenticationBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentThubPhoneCodeAuthenticationBinding.inflate(inflater, container, false)

        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)
        // The Unregistrar is kept so that onDestroyView can remove this listener.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner) {
            isKeyboardVisible = it
        }

        // Html.fromHtml(String, Int) exists only from API 24. Older
        // devices show the string without parsing the markup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            binding.detail.text =
                Html.fromHtml(getString(R.string.activity_user_signin_phone_code_authentication_message_phone, vm!!.thubAuthData.authData.phone), Html.FROM_HTML_MODE_LEGACY)
        else
            binding.detail.text =
                getString(R.string.activity_user_signin_phone_code_authentication_message_phone, vm!!.thubAuthData.authData.phone)
        // Watches codeText and is given binding.code, the view whose error validateCode sets.
        binding.codeText.addTextChangedListener(ClearErrorTextWatcher(binding.code))
        binding.codeText.setOnEditorActionListener(this@THubPhoneCodeAuthenticationFragment)
        DeviceUtil.focusEditText(binding.codeText, requireOwner)
        binding.verifyButton.setOnClickListener(this@THubPhoneCodeAuthenticationFragment)
        binding.resendCode.setOnClickListener(this@THubPhoneCodeAuthenticationFragment)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The listener is removed before the binding is dropped, so its callback does not outlive
        // the view.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        _binding = null
        vm = null
    }

    /**
     * Only IME_ACTION_DONE from code_text is consumed, and it runs doNext. Any other action
     * returns false so the default editor handling still applies.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            when (v.id) {
                R.id.code_text -> {
                    doNext()
                    return true
                }
            }
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.verify_button -> {
                // The listener is added before the keyboard is hidden, so the layout pass caused
                // by hiding it runs doNext.
                if (isKeyboardVisible) {
                    // Wait for the keyboard to close and the layout to settle before continuing
                    binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // The listener removes itself first, so doNext runs once and not
                                // on every later layout pass.
                                binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                doNext()
                            }
                        }
                    )
                    requireOwner.hideSoftKeyboard()
                } else
                    doNext()
            }
            R.id.resend_code -> {
                // The old entry is cleared before a new code is requested.
                binding.codeText.setText(null)
                vm!!.resendSMSCode()
            }
        }
    }

    private fun doNext() {
        if (validateCode()) {
            // The spinner title is set only after validation passes, so a rejected code never
            // shows it.
            requireOwner.setSpinnerTitle(R.string.activity_user_signin_phone_code_authentication_spinning_message)
            vm!!.authenticatePhoneCode(binding.codeText.text.toString())
        }
    }

    /**
     * A blank entry gets the required-field error. Otherwise the scan stops at the first
     * non-digit: "12a4" fails at 'a', while "0042" passes. On success the keyboard is hidden and
     * focus cleared, and the result is true when no error was set.
     */
    private fun validateCode(): Boolean {
        val authenticationCode = binding.codeText.text.toString()
        var hasFieldError = false

        if (authenticationCode.isBlank()) {
            hasFieldError = true
            binding.code.error = this.getString(R.string.activity_thub_signup_error_required_field)
        } else {
            var isOnlyDigits = true
            for (c in authenticationCode) {
                // Char.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9.
                if (!c.isDigit()) {
                    isOnlyDigits = false
                    break
                }
            }
            hasFieldError = !isOnlyDigits

            if (hasFieldError)
                binding.code.error = this.getString(R.string.code_validation_error)
        }

        if (!hasFieldError) {
            this@THubPhoneCodeAuthenticationFragment.requireOwner.hideSoftKeyboard(binding.codeText)
            binding.code.clearFocus()
        }

        return !hasFieldError
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // The button theme is applied only when a church is given, and a null church leaves it
        // unchanged.
        newChurch?.apply {
            themeHelper.setChurchButtonInverseTheme(binding.verifyButton)
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested again on every resume, so the field is ready after returning to the
        // screen.
        DeviceUtil.focusEditText(binding.codeText, requireOwner)
    }
}
