/*
 * Collects an email address, checks it, and asks THubRepository to send a sign-in challenge to it.
 * On success it shows a confirmation dialog; on failure it shows an error snackbar. The button
 * click and the keyboard Done action both lead to doSendLink, which checks the address and then
 * calls sendLink. sendLink launches a coroutine on Main, runs the repository call on IO, and keeps
 * the job in sendJob so onDestroyView can cancel it. Church theme colors are applied when
 * notifyChurch receives a church.
 */
package com.vallenor.library.features.thub.identity

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkSendEmailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubRepository
import com.vallenor.library.model.Church
import com.vallenor.library.util.Utils
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MagicLinkSendEmailFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    TextView.OnEditorActionListener {
    private var _binding: FragmentMagicLinkSendEmailBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * The send in progress, kept so it can be cancelled when the view is destroyed; null before
     * the first send and after teardown.
     */
    private var sendJob: Job? = null

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null): MagicLinkSendEmailFragment {
            return MagicLinkSendEmailFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * The blank check runs before the format check, so an empty field shows the required-field
     * message rather than the format one. Either failure puts the error on the input layout and
     * returns without sending.
     */
    private fun doSendLink() {
        val email = binding.email.editText!!.text.toString()

        if (email.isBlank()) {
            binding.email.error =
                getString(R.string.activity_thub_signup_error_required_field)
            return
        }
        if (!Utils.isEmailValid(email)) {
            binding.email.error = getString(R.string.email_validation_error)
            return
        }

        requireOwner.hideSoftKeyboard(binding.email.editText)
        binding.email.clearFocus()
        // Blocks a second tap before startWaitAnimation locks the controls inside the coroutine.
        binding.sendLinkButton.isClickable = false
        sendLink(email)
    }

    private fun sendLink(email: String) {
        val fragment = this
        // A fresh Main-dispatcher scope, not bound to the fragment lifecycle, which is why
        // onDestroyView has to cancel sendJob itself.
        sendJob = CoroutineScope(Dispatchers.Main).launch {
            fragment.startWaitAnimation()
            var answer = false
            var lastError: String? = null
            // answer and lastError are written on the IO thread and read on Main after withContext
            // returns.
            withContext(Dispatchers.IO) {
                try {
                    when (val sendLinkOp = THubRepository.sendEmailChallenge(email)) {
                        is Either.Right -> {
                            answer = true
                        }
                        is Either.Left -> {
                            lastError = sendLinkOp.value.message
                        }
                    }
                } catch (ex: Exception) {
                    // An exception leaves answer false and lastError null, so the snackbar falls
                    // back to the connection message.
                    ex.printStackTrace()
                }
            }
            if (answer) {
                val act = requireOwner
                val alertBuilder = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(church!!.name)
                    .setMessage(
                        fragment.getString(
                            R.string.magic_link_success_alert_message,
                            email
                        )
                    )
                // The dialog is made non-cancelable, so the spinner and the locked controls stay
                // in place until this button is pressed.
                val dialogBuilder = alertBuilder.setNeutralButton(
                    R.string
                        .activity_magic_link_callback_authenticating_dialog_ok_button
                ) { _: DialogInterface, _: Int ->
                    fragment.stopWaitAnimation()
                    // Two back presses in a row on the owner; owner is read nullably here, so
                    // nothing happens if it is null.
                    owner?.onBackPressed()
                    owner?.onBackPressed()
                }
                act.showDialog(dialogBuilder).setCancelable(false)
            } else {
                // Undoes the lock set by startWaitAnimation so the user can correct the address
                // and retry.
                fragment.stopWaitAnimation()
                binding.email.isFocusable = true
                binding.email.isClickable = true
                binding.sendLinkButton.isFocusable = true
                binding.sendLinkButton.isClickable = true
                // lastError is shown only when it is non-blank; null or "  " both show "Connection
                // Error".
                requireOwner.showErrorSnackbar(
                    binding.root,
                    "Error",
                    lastError.takeIf { it?.isNotBlank() == true } ?: "Connection Error"
                )
            }
        }
    }

    private fun startWaitAnimation() {
        binding.email.clearFocus()
        binding.email.isFocusable = false
        binding.email.isClickable = false
        binding.sendLinkButton.clearFocus()
        binding.sendLinkButton.isFocusable = false
        binding.sendLinkButton.isClickable = false
        requireOwner.startSpinner()
    }

    private fun stopWaitAnimation() {
        requireOwner.stopSpinner()
    }

    /**
     * Theming runs only for a non-null church; a null church keeps the current colors. It reads
     * binding, so it needs the view to exist.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.also {
            binding.sendLinkButton.setBackgroundColor(it.themeColor)
            binding.logo.setColorFilter(it.themeColor)
            themeHelper.setChurchThemeColor(binding.title, binding.detail)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false, because the fragment system attaches the returned
        // root itself.
        _binding = FragmentMagicLinkSendEmailBinding.inflate(inflater, container, false)
        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // Any menu item hides the keyboard and closes the owner's user bottom sheet; returning
        // true marks the click as handled.
        binding.toolbar.setOnMenuItemClickListener {
            requireOwner.hideSoftKeyboard()
            requireOwner.closeUserBottomSheet()
            true
        }
        binding.emailText.setOnEditorActionListener(this)
        // onEditorAction acts only for the email_text id, so for this button it always returns
        // false.
        binding.sendLinkButton.setOnEditorActionListener(this)
        requireOwner.resetSpinnerTitle()
        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.email.requestFocus()
        binding.sendLinkButton.setOnClickListener { doSendLink() }
        binding.sendLinkButton.isClickable = true
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A send still running would have stopped the spinner itself; it is cancelled here.
        if (sendJob?.isActive == true) stopWaitAnimation()
        sendJob?.cancel()
        sendJob = null
        // Releases the view references so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
        requireOwner.resetSpinnerTitle()
    }

    // on screen keyboard process
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action from email_text is handled. It repeats doSendLink's checks, so a
        // valid address is checked twice. It returns true even when a check fails, which consumes
        // the action.
        if (actionId == EditorInfo.IME_ACTION_DONE && v.id == R.id.email_text) {
            val email = binding.emailText.text.toString()
            if (email.isBlank()) {
                binding.email.error =
                    getString(R.string.activity_thub_signup_error_required_field)
            } else {
                if (!Utils.isEmailValid(email)) {
                    binding.email.error = getString(R.string.email_validation_error)

                } else {
                    doSendLink()
                }
            }
            return true
        }
        return false
    }

    override fun onPause() {
        // Stops the spinner while paused; a send in progress is not cancelled here, only in
        // onDestroyView.
        requireOwner.stopSpinner()
        super.onPause()
    }
}
