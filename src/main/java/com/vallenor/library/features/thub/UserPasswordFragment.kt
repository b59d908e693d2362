/*
 * Shows an email and password sign-in form inside a bottom sheet hosted by ChurchActivity and
 * turns the outcome into navigation. Button clicks and keyboard actions lead to doLogin, which
 * checks both fields and hides the keyboard before calling login. login shows the spinner, calls
 * THubManager on an IO coroutine, then back on the main thread hands off to afterSuccessfulLogin,
 * shows a retry/skip dialog or finishes the activity. onCreateView must run before any of this,
 * since it sets thubManager, the progress drawable and every listener; onDestroyView drops the
 * binding.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubUserPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserPasswordFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener, TextView.OnEditorActionListener {

    private var _binding: FragmentThubUserPasswordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Created in onCreateView and started and stopped around each login; the non-null assertions
     * in login depend on that order.
     */
    private var cpd: CircularProgressDrawable? = null
    internal var thubManager: THubManager? = null

    /**
     * Routes four view ids; a click from any other view does nothing. The fragment arguments are
     * passed on to each ChurchActivity call.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.login_button) {
            doLogin()
        } else if (v.id == R.id.signup_message) {
            //show the sign up fragment
            (owner as ChurchActivity).openTHubAuthFlow(arguments, false)
        } else if (v.id == R.id.fb_button) {
            IdentityRegistry.FACEBOOK_OAUTH2.startLogin(owner as ChurchActivity, arguments)
        } else if (v.id == R.id.reset_password) {
            (owner as ChurchActivity).openForgotPassword(arguments)
        }
    }

    /**
     * Both fields are checked before deciding, so both errors can show at once. For example, a
     * blank email with a filled password sets only the username error and skips login. The
     * ClearErrorTextWatcher attached in onCreateView removes an error once the user types.
     */
    private fun doLogin() {
        val usernameBinding: TextInputLayout = binding.username
        val passwordBinding: TextInputLayout = binding.password

        // The non-null assertion assumes each TextInputLayout in the layout contains an EditText.
        val email: String = (usernameBinding.getEditText()!!.getText().toString())
        val password: String = (passwordBinding.getEditText()!!.getText().toString())

        var isInvalid = false

        if (StringUtils.isBlank(email)) {
            usernameBinding.setError("Required field")
            isInvalid = true
        }

        if (StringUtils.isBlank(password)) {
            passwordBinding.setError("Required field")
            isInvalid = true
        }

        // The keyboard is hidden and focus cleared only when both fields pass, so on an error the
        // user stays in the form.
        if (!isInvalid) {
            DeviceUtil.hideSoftKeyboard(binding.username.getEditText(), owner)
            DeviceUtil.hideSoftKeyboard(binding.password.getEditText(), owner)
            usernameBinding.clearFocus()
            passwordBinding.clearFocus()

            login(email, password)
        }
    }

    private fun login(email: String, password: String) {
        // Written inside the IO block and read after withContext returns on the main thread, so
        // the main-thread code sees the values from this attempt.
        var result: THubManager.LOGIN_RESULT? = null
        var errorMsg: String? = null

        // Runs in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed and binding is not touched after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            binding.waitSpinner.setVisibility(View.VISIBLE)
            cpd!!.start()
            withContext(Dispatchers.IO) {
                try {
                    when (val v =
                        thubManager!!.loginWithEmailPassword(owner as ChurchActivity, email, password)) {
                        is Either.Right -> {
                            result = v.value
                        }

                        is Either.Left -> {
                            // A Left holds an ErrorResult. Its message becomes the
                            // dialog body; on the exception path errorMsg stays null and the
                            // dialog shows no message.
                            errorMsg = v.value.message
                            result = THubManager.LOGIN_RESULT.NOT_LOGGED_IN
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = THubManager.LOGIN_RESULT.NOT_LOGGED_IN
                }
            }
            // The spinner is hidden on every path that reaches this line, before the result is
            // handled.
            binding.waitSpinner.setVisibility(View.GONE)
            cpd!!.stop()

            // Every branch above assigns result, so the assertion holds here.
            when (result!!) {
                THubManager.LOGIN_RESULT.LOGGED_IN ->
                    (activity as ChurchActivity).afterSuccessfulLogin(arguments)


                // Try again only dismisses the dialog and leaves the typed values in place; Skip
                // also closes the user bottom sheet.
                THubManager.LOGIN_RESULT.NOT_LOGGED_IN -> (owner as ChurchActivity).showDialog(MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(com.vallenor.library.R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                    .setMessage(errorMsg)
                    .setPositiveButton(com.vallenor.library.R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button) { dialog, which ->
                        // Respond to positive button press
                        dialog.dismiss()
                    }
                    .setNegativeButton(com.vallenor.library.R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button) { dialog, which ->
                        // Respond to negative button press
                        dialog.dismiss()
                        (activity as ChurchActivity).closeUserBottomSheet()
                    })

                // When data was restored, the whole activity is finished instead of continuing the
                // login hand-off.
                THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> {
                    (owner as ChurchActivity).finish()
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        thubManager = THubManager

        _binding = FragmentThubUserPasswordBinding.inflate(inflater, container, false);

        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Only the close icon is tinted, but the listener closes the sheet for any menu item and
        // reports it as handled.
        binding.toolbar.menu.findItem(R.id.menu_close).icon.setTint(resources.getColor(R.color.lightGray))
        binding.toolbar.setOnMenuItemClickListener {
            (owner as ChurchActivity).closeUserBottomSheet()
            true
        }

        // The progress drawable is drawn as this ImageView's background inside the waitSpinner
        // container.
        val iv = binding.waitSpinner.findViewById<ImageView>(R.id.waitSpinnerImage)

        cpd = CircularProgressDrawable(requireContext())
        cpd!!.setColorSchemeColors(
            resources.getColor(R.color.cyvaroTHubPrimary),
            resources.getColor(R.color.cyvaroTHubSecondary)
        )
        // The 4 dp stroke width is converted to pixels before being set on the drawable.
        cpd!!.setStrokeWidth(ThemeHelper.dipToPixels(4.0f))

        iv.setBackground(cpd)

        // Hidden until login makes it visible.
        binding.waitSpinner.visibility = View.GONE

        binding.username.editText!!.addTextChangedListener(ClearErrorTextWatcher(binding.username))
        binding.username.editText!!.setOnEditorActionListener(this)

        binding.password.editText!!.setOnEditorActionListener(this)
        binding.password.editText!!.addTextChangedListener(ClearErrorTextWatcher(binding.password))
        binding.loginButton.setOnClickListener(this)
        binding.signupMessage.setOnClickListener(this)
        binding.fbButton.setOnClickListener(this)
        binding.resetPassword.setOnClickListener(this)


        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Matches the inner EditText ids, not the TextInputLayout ids. Next from the email box moves
     * focus to the password field; Done from the password box submits. Any other case returns
     * false, so the system's default handling still runs.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                if (v.id == R.id.email) {
                    // Go to the password text
                    binding.password.requestFocus()
                    return true
                }
            }

            EditorInfo.IME_ACTION_DONE -> {
                if (v.id == R.id.password_text) {
                    // Hide the keyboard and try logging in.
                    doLogin()
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private val TAG: String = UserPasswordFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The given bundle becomes the fragment arguments, which every sign-up, Facebook, reset
         * and post-login call receives; null is allowed.
         */
        fun newInstance(args: Bundle? = null) = UserPasswordFragment().apply {
            arguments = args
        }
    }
}
