/*
 * Collects an email address, validates it and passes it to the shared view model's sendEmailCode,
 * while the title, detail text and back-to-phone link follow the view model's email screen type.
 * onCreateView fetches the view model, registers a keyboard visibility listener, wires the field
 * and buttons, and observes the screen type; onDestroyView unregisters the listener and drops the
 * binding and view model. The next button and the keyboard's done action both go through doNext,
 * which validates first. When the keyboard is open, the button hides it and waits for the next
 * layout pass before calling doNext.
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
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubEmailVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * A fragment that asks for the user's email address and sends a verification code to it.
 */
class THubEmailVerificationFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener, TextView.OnEditorActionListener {

    private var _binding: FragmentThubEmailVerificationBinding? = null
    private var _vm : THubAuthFlowViewModel? = null
    private val binding get() = _binding!!
    private val vm get() = _vm!!

    /**
     * Written only by the keyboard listener; read in onClick to decide whether doNext must wait
     * for a layout pass.
     */
    private var isKeyboardVisible: Boolean = false

    /**
     * Held so onDestroyView can unregister the listener registered in onCreateView.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    /**
     * Blank input is checked before format, so an all-space entry reports the required-field
     * error, not the format error. On failure the error is shown and nothing is reset here; on
     * success the keyboard is hidden and focus leaves the field.
     */
    private fun validateEmail() : Boolean {
        var hasError = false
        var errorText: String? = null
        val email = binding.email.editText!!.text.toString()
        if (email.isBlank())  run {
            hasError = true
            errorText = getString(R.string.activity_thub_signup_error_required_field)
        } else if(!Utils.isEmailValid(email)) {
            errorText = getString(R.string.email_validation_error)
            hasError = true
        }

        if (hasError) binding.email.error = errorText

        if (!hasError) {
            requireOwner.hideSoftKeyboard(binding.email.editText!!)
            binding.email.clearFocus()
        }

        return !hasError
    }

    /**
     * For SIGN_IN and IN_FLOW it sets matching title and detail text; only SIGN_IN shows the
     * back-to-phone link.
     */
    private val onEmailScreenTypeChange = Observer<THubAuthFlowEmailScreenType> { emailScreenType ->
        when (emailScreenType) {
            THubAuthFlowEmailScreenType.SIGN_IN -> {
                binding.title.text = getString(R.string.activity_user_signin_email_verification_title_email_signin)
                binding.detail.text = getString(R.string.activity_user_signin_email_verification_message_email_signin)
                binding.backToPhoneSignin.isVisible = true
            }
            THubAuthFlowEmailScreenType.IN_FLOW -> {
                binding.title.text = getString(R.string.activity_user_signin_email_verification_title_email_in_flow)
                binding.detail.text = getString(R.string.activity_user_signin_email_verification_message_email_in_flow)
                binding.backToPhoneSignin.isVisible = false
            }
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let {
            // The church value is not passed on; any non-null church makes the theme helper style
            // the next button.
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)
        }
    }

    private fun doNext() {
        if (validateEmail()) {
            requireOwner.setSpinnerTitle(
                when (vm.getEmailScreenType().value as THubAuthFlowEmailScreenType) {
                    THubAuthFlowEmailScreenType.SIGN_IN ->
                        R.string.activity_user_signin_email_verification_spinning_message_signin
                    THubAuthFlowEmailScreenType.IN_FLOW ->
                        R.string.activity_user_signin_email_verification_spinning_message_in_flow
                }
            )
            // Read after validation, so the text sent is the text that was checked.
            val email = binding.email.editText!!.text.toString()
            vm.sendEmailCode(email)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding.nextButton.id -> {
                // The listener is added before the keyboard is hidden, so the layout change that
                // hiding causes is seen. It removes itself first so doNext runs once per tap.
                if (isKeyboardVisible) {
                    binding.root.rootView.viewTreeObserver
                        .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                doNext()
                            }
                        })
                    requireOwner.hideSoftKeyboard()
                } else {
                    doNext()
                }
            }
            binding.backToPhoneSignin.id -> {
                vm.startPhoneSignIn()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        _binding =
            FragmentThubEmailVerificationBinding.inflate(inflater, container, false)

        _vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)

        // The callback only records visibility; it is registered against the owner and so must be
        // unregistered in onDestroyView.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner) { isOpen ->
            isKeyboardVisible = isOpen
        }

        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.emailText.setOnEditorActionListener(this)
        // Focus is requested when the view is created and again in onResume.
        DeviceUtil.focusEditText(binding.emailText, requireOwner)

        binding.nextButton.setOnClickListener(this)
        binding.backToPhoneSignin.setOnClickListener(this)

        // Bound to viewLifecycleOwner, so observation stops with the view before the binding is
        // cleared.
        vm.getEmailScreenType().observe(viewLifecycleOwner, onEmailScreenTypeChange)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregistered before the references are dropped, so the callback no longer updates this
        // fragment.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        _binding = null
        _vm = null
    }

    /**
     * Only the done action from the email field is consumed and returns true, running the same
     * path as the next button; any other action or view returns false and is left to default
     * handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                when (v.id) {
                    R.id.email_text -> {
                        doNext()
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // Refocuses the field whenever the fragment comes back to the foreground.
        DeviceUtil.focusEditText(binding.emailText, requireOwner)
    }

    companion object {
        private const val DEBUG = false

        /**
         * Arguments are passed through unchanged; null leaves the fragment without arguments.
         */
        fun newInstance(args: Bundle? = null) : THubEmailVerificationFragment {
            return THubEmailVerificationFragment().apply {
                arguments = args
            }
        }
    }
}
