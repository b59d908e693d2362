/*
 * Collects a first and last name and passes both to the shared auth-flow view model through
 * enterName. Input arrives from the next button or from keyboard actions. Both paths check each
 * field with inputIsEmptyError, which sets a required-field error on the matching TextInputLayout,
 * and each field gets a ClearErrorTextWatcher built with its layout. The button path tracks
 * keyboard visibility and, while the keyboard is open, delays doNext until the layout pass after
 * hiding it. onCreateView sets up the listener, binding and view model, and onDestroyView
 * unregisters the listener and clears the binding.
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

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSignupNameBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.textfield.TextInputLayout

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EnterFullNameFragment : AbstractFragment <AbstractArea, ChurchActivity> (),
                             View.OnClickListener, TextView.OnEditorActionListener {
    private var _binding: FragmentThubSignupNameBinding? = null

    private val binding get() = _binding!!

    private var isKeyboardVisible: Boolean = false

    private var keyboardUnregistrar: Unregistrar? = null

    private var vm: THubAuthFlowViewModel? = null

    companion object {
        private const val DEBUG = false

        /**
        Called by a parent fragment or host activity to provide an argument bundle
        when instantiating a new instance of this fragment.
         */
        fun newInstance(args: Bundle? = null) =
            EnterFullNameFragment().apply {
                arguments = args
            }
    }

    /**
     * Checks the first name, then the last name, and stops at the first blank one, so only that
     * field shows an error.
     */
    override fun onClick(v: View) {
        if (v.id == binding.nextButton.id) {

            if (inputIsEmptyError(binding.firstnameText, binding.firstname)) { return }

            if (inputIsEmptyError(binding.lastnameText, binding.lastname)) { return }

            //wait for keyboard layout
            if (isKeyboardVisible) {
                // The listener is added before the keyboard is hidden, so it sees the layout pass
                // caused by the keyboard closing; it removes itself so doNext runs once.
                binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            doNext()
                        }
                    }
                )
                requireOwner.hideSoftKeyboard()
            } else {
                doNext()
            }
        }
    }

    /**
     * Passes the text of both fields to the view model exactly as typed.
     */
    private fun doNext() {
        vm!!.enterName(binding.firstnameText.text.toString(), binding.lastnameText.text.toString())
    }

    /**
     * Next on the first-name field moves focus to the last-name layout once the first name is
     * non-blank. Next on the last-name field checks both names in order and submits at once,
     * without waiting for the keyboard. Next and done are consumed; other actions return false.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when(actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                if (v.id == binding.firstnameText.id) {
                    if (inputIsEmptyError(binding.firstnameText, binding.firstname)) { return true }

                    binding.lastname.requestFocus()
                } else if ( v.id == binding.lastnameText.id) {
                    if (inputIsEmptyError(binding.firstnameText, binding.firstname)) { return true }

                    if (inputIsEmptyError(binding.lastnameText, binding.lastname)) { return true }

                    doNext()
                }

                return true
            }

            // Done submits whatever the fields hold; the blank checks run only on the next-action
            // and button paths.
            EditorInfo.IME_ACTION_DONE -> {
                doNext()

                return true
            }
        }

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubSignupNameBinding.inflate(inflater, container, false)

        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)

        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner) { isOpen ->
            isKeyboardVisible = isOpen
        }

        binding.nextButton.setOnClickListener(this)

        binding.lastnameText.addTextChangedListener(ClearErrorTextWatcher(binding.lastname))
        binding.lastnameText.setOnEditorActionListener(this)

        binding.firstnameText.addTextChangedListener(ClearErrorTextWatcher(binding.firstname))
        binding.firstnameText.setOnEditorActionListener(this)

        // Initial focus goes to the first name; onResume repeats this through
        // DeviceUtil.focusEditText.
        binding.firstnameText.requestFocus()

        return binding.root
    }

    /**
     * Returns true and sets the required-field error on til when tv is empty or holds only
     * whitespace. For "  " it sets the error; for "Ann" it returns false and leaves any existing
     * error untouched.
     */
    private fun inputIsEmptyError(tv: TextView, til: TextInputLayout): Boolean {
        if (tv.text.toString().isBlank()) {
            til.error = getString(R.string.activity_thub_signup_error_required_field)

            return true
        }

        return false
    }

    /**
     * Unregisters the keyboard listener and clears the binding; vm is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        DeviceUtil.focusEditText(binding.firstnameText, requireOwner)
    }

    /**
     * When a church is supplied, restyles the next button with the church inverse theme; a null
     * church leaves the button unchanged.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)

            if (newChurch.isBreeze) {
            }
        }
    }
}
