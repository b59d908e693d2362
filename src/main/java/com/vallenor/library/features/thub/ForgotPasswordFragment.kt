/*
 * Shows a password-reset screen that checks an email address, sends a reset request off the main
 * thread, and then shows a dialog that leads back to the sign-in flow. A request can start from
 * the reset button through doResetPassword or from the keyboard's Done action through
 * onEditorAction. Both run the same blank and format checks and end in resetPassword. The keyboard
 * flag, kept current by a listener registered in onCreateView, decides whether the request waits
 * for the keyboard to close first. The binding and that listener exist only between onCreateView
 * and onDestroyView.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentForgotPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.authflow.THubAuthContainerFlowFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.Utils
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class ForgotPasswordFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    TextView.OnEditorActionListener {
    companion object {
        private const val DEBUG = false
        /**
         * The arguments given here are passed on to openTHubAuthFlow when the user dismisses the
         * dialog.
         */
        fun newInstance(args: Bundle?=null): ForgotPasswordFragment {
            val frag = ForgotPasswordFragment()
            frag.arguments = args
            return frag
        }
    }
    private var _binding : FragmentForgotPasswordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Set by the keyboard visibility listener and read only by doResetPassword.
     */
    private var isKeyboardVisible = false
    private var keyboardUnregistrar: Unregistrar? = null
    /**
     * Holds the latest request so onDestroyView can tell whether it was cancelled before its
     * dialog appeared.
     */
    private var resetJob: Job? = null
    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)

    /**
     * The blank check runs first, so an empty field shows the required-field error rather than the
     * format error. Either failure sets the error on the layout and sends nothing.
     */
    private fun doResetPassword() {
        val emailText = binding.email.editText!!.text.toString() ?: ""
        if (emailText.isBlank()) {
            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            return
        } else if (!Utils.isEmailValid(emailText)) {
            binding.email.error = getString(R.string.email_validation_error)
            return
        } else {
            // With the keyboard open, the request waits for the layout pass caused by the
            // hideSoftKeyboard call below. The listener removes itself on the first pass, so the
            // request is sent only once.
            if (isKeyboardVisible) {
                // Callback to make sure keyboard is closed before showing popup
                binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        resetPassword()
                    }
                })
            } else {
                resetPassword()
            }
            requireOwner.hideSoftKeyboard()
            binding.email.clearFocus()
            // Stops a second tap from sending another request while this one waits.
            binding.resetPassword.isClickable = false
        }
    }

    private fun resetPassword() {
        // Runs in the view's lifecycle scope, so the job is cancelled when the view is destroyed.
        resetJob = viewLifecycleOwner.lifecycleScope.launch {
            startWaitAnimation()

            // The dialog follows once this call returns, and the call's result is not checked.
            withContext(Dispatchers.IO) {
                THubRepository.resetPassword(binding.emailText.text.toString())
            }

            // The dialog's only button stops the spinner, goes back, sets the auth flow view model
            // to sign-in, and then reopens the auth flow with this fragment's arguments, in that
            // order.
            requireOwner.showDialog(
                MaterialAlertDialogBuilder(
                    requireContext()
                )
                    .setTitle(R.string.activity_thub_forgot_password_dialog_title)
                    .setMessage(R.string.activity_thub_forgot_password_dialog_message)
                    .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { dialog, which ->
                        requireOwner.stopSpinner()
                        requireOwner.onBackPressed()
                        THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner).startSignIn()
                        owner?.openTHubAuthFlow((arguments))
                    }
            ).setCancelable(false)
        }
    }

    /**
     * Locks the field and the button so the input cannot change while the request runs, then shows
     * the spinner with the title set for this screen.
     */
    private fun startWaitAnimation() {
        binding.email.clearFocus()
        binding.email.isFocusable = false
        binding.email.isClickable = false
        binding.resetPassword.clearFocus()
        binding.resetPassword.isFocusable = false
        binding.resetPassword.isClickable = false

        requireOwner.startSpinner()
    }

    /**
     * A null church leaves the current theme and logo as they are.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let {
            themeHelper.setChurchThemeColor(binding.title)
            binding.resetPassword.setBackgroundColor(it.themeColor)
            Glide.with(this).load(it.logoURL).circleCrop().into(binding.logo)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        // The unregistrar is kept so onDestroyView can remove this listener.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner, { isOpened -> isKeyboardVisible = isOpened })

        binding.toolbar.setTitle(null)
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Any menu item closes the user bottom sheet and hides the keyboard, and returning true
        // marks the click as handled.
        binding.toolbar.setOnMenuItemClickListener { item: MenuItem ->
            requireOwner.closeUserBottomSheet()
            requireOwner.hideSoftKeyboard(binding.emailText)

            true
        }

        // Set again in onViewCreated and onResume, and restored by resetSpinnerTitle in
        // onDestroyView.
        requireOwner.setSpinnerTitle(R.string.activity_thub_user_signin_reset_password_spinner_message)

        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.emailText.setOnEditorActionListener(this)
        binding.resetPassword.setOnClickListener { doResetPassword() }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        // A request cut short by the view's end never reaches the dialog that stops the spinner.
        if (resetJob?.isCancelled == true) requireOwner.stopSpinner()

        // Restores the spinner title that onCreateView, onViewCreated and onResume set for this
        // screen.
        requireOwner.resetSpinnerTitle()
    }

    /**
     * Runs the same checks as doResetPassword but starts the request at once, without waiting for
     * a layout pass. Done on the email field always returns true, so the event is consumed even on
     * a validation error. Other actions return false.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && v.id == R.id.email_text) {
            val emailText = binding.emailText.text.toString() ?: ""
            if (emailText.isBlank()) {
                binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                return true
            } else if (!Utils.isEmailValid(emailText)) {
                binding.email.error = getString(R.string.email_validation_error)
                return true
            } else {
                requireOwner.hideSoftKeyboard(binding.email.editText!!)
                binding.email.clearFocus();
                binding.resetPassword.isClickable = false

                resetPassword()
                return true
            }
        }

        return false
    }

    override fun onResume() {
        super.onResume()

        // Focus the email field
        DeviceUtil.focusEditText(binding.emailText, requireOwner)

        // Reapplied on each resume in case another screen changed the shared spinner title.
        requireOwner.setSpinnerTitle(R.string.activity_thub_user_signin_reset_password_spinner_message)
    }

    /**
     * Focus and spinner title are set here and repeated in onResume, so they also apply after the
     * user returns to this screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus the email field
        DeviceUtil.focusEditText(binding.emailText, requireOwner)

        requireOwner.setSpinnerTitle(R.string.activity_thub_user_signin_reset_password_spinner_message)
    }
}
