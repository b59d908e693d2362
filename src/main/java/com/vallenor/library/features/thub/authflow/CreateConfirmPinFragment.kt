/*
 * Collects a four-character PIN in two passes on one text field. The user enters it on the create
 * step, then enters it again on the confirm step, and only a matching second entry reaches the
 * shared auth-flow view model through confirmPin. The IME done action drives the flow:
 * onEditorAction stores the text in pin or confirmedPin according to screenType, validatePin
 * checks it, and changeScreenType swaps the labels and empties the field. A keyboard visibility
 * listener registered in onCreateView keeps isKeyboardVisible current, so the final call can wait
 * until the keyboard has closed.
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
import com.vallenor.library.databinding.FragmentThubSignupCreateConfirmPinBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.hideSoftKeyboard

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class CreateConfirmPinFragment : AbstractFragment <AbstractArea, ChurchActivity> (),
    TextView.OnEditorActionListener {
    private var _binding: FragmentThubSignupCreateConfirmPinBinding? = null

    /**
     * Non-null view binding, valid only between onCreateView and onDestroyView; reading it after
     * _binding is cleared throws.
     */
    private val binding get() = _binding!!

    /**
     * Names the step that is on screen; it selects the title, detail and error strings.
     */
    private enum class THubAuthFlowPinScreenType {
        CREATE,
        CONFIRM
    }

    /**
     * Set by the keyboard visibility listener; it decides whether confirmation waits for a layout
     * pass.
     */
    private var isKeyboardVisible: Boolean = false

    private var keyboardUnregistrar: Unregistrar? = null

    private var vm: THubAuthFlowViewModel? = null

    /**
     * pin holds the text last submitted on the create step and confirmedPin the text from the
     * confirm step; validatePin compares them only on the confirm step.
     */
    private var pin: String = ""
    private var confirmedPin: String = ""

    private var screenType: THubAuthFlowPinScreenType = THubAuthFlowPinScreenType.CREATE
    /**
     * Sets the labels for the given step and empties the field, so the confirm step starts blank
     * instead of showing the PIN just typed.
     */
    private fun changeScreenType(type: THubAuthFlowPinScreenType) {
        screenType = type

        when (screenType) {
            THubAuthFlowPinScreenType.CREATE -> {
                binding.title.text = getString(R.string.activity_user_setup_create_pin_title)
                binding.detail.text = getString(R.string.activity_user_setup_create_pin_message)
            }

            THubAuthFlowPinScreenType.CONFIRM -> {
                binding.title.text = getString(R.string.activity_user_setup_confirm_pin_title)
                binding.detail.text = getString(R.string.activity_user_setup_confirm_pin_message)
            }
        }

        binding.editTextEnterPin.setText("")
    }

    /**
     * Checks the field's current text in order: blank, then length not 4, then on the confirm step
     * a mismatch with the stored pin. The first failing rule sets its error, and the method
     * returns true only when all pass. For example, with pin "1234" on confirm, "   " fails as
     * blank, "123" fails on length, "1243" fails as a mismatch and "1234" passes.
     */
    private fun validatePin(): Boolean {
        var pinError = false

        // This local shadows the pin field, so the mismatch check below reaches the stored value
        // through this.pin.
        val pin = binding.editTextEnterPin.text.toString()

        if (pin.isBlank()) {
            pinError = true

            binding.editTextEnterPin.error = when (screenType) {
                THubAuthFlowPinScreenType.CREATE ->
                    getString(R.string.activity_user_setup_create_pin_error_required_field)

                THubAuthFlowPinScreenType.CONFIRM ->
                    getString(R.string.activity_user_setup_confirm_pin_error_required_field)
            }
        } else if (pin.length != 4) {
            pinError = true

            binding.editTextEnterPin.error = when (screenType) {
                THubAuthFlowPinScreenType.CREATE ->
                    getString(R.string.activity_user_setup_create_pin_validation_error)

                THubAuthFlowPinScreenType.CONFIRM ->
                    getString(R.string.activity_user_setup_confirm_pin_validation_error)
            }
        } else if (screenType == THubAuthFlowPinScreenType.CONFIRM && confirmedPin != this.pin) {
            pinError = true
            binding.editTextEnterPin.error = getString(R.string.activity_user_setup_confirm_pin_match_validation_error)
        }

        return !pinError
    }

    companion object {
        private const val DEBUG = false

        /**
        Called by a parent fragment or host activity to provide an argument bundle
        when instantiating a new instance of this fragment.
         */
        fun newInstance(args: Bundle? = null) =
            CreateConfirmPinFragment().apply {
                arguments = args
            }
    }

    /**
     * Handles only the done action and consumes it by returning true; any other action returns
     * false so default handling applies.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            when(screenType) {
                THubAuthFlowPinScreenType.CREATE -> {
                    // The text is stored before validation, so pin keeps even rejected text until
                    // the next done action overwrites it.
                    pin = binding.editTextEnterPin.text.toString()
                    if(validatePin()) {
                        changeScreenType(THubAuthFlowPinScreenType.CONFIRM)
                    }
                }

                THubAuthFlowPinScreenType.CONFIRM -> {
                    confirmedPin = binding.editTextEnterPin.text.toString()
                    if(validatePin()) {
                        // When the keyboard is open, a layout listener is added to the root view
                        // before the keyboard is hidden. confirmPin therefore runs after the
                        // layout pass that follows the keyboard closing, and the listener removes
                        // itself so the call runs once.
                        if (isKeyboardVisible) {
                            //wait for keyboard layout
                            binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                                    vm!!.confirmPin(pin)
                                }
                            })

                            requireOwner.hideSoftKeyboard()
                        } else {
                            vm!!.confirmPin(pin)
                        }
                    } else {
                        // A rejected confirm entry is cleared while the screen stays on confirm,
                        // so only the second entry is retyped and pin is kept.
                        binding.editTextEnterPin.setText("")
                    }
                }
            }

            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubSignupCreateConfirmPinBinding.inflate(inflater, container, false)

        // Fetches the shared flow view model through the container fragment; the confirm path
        // dereferences it with !!.
        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)

        // The returned Unregistrar is kept so that onDestroyView can remove this listener together
        // with the view.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner) { isOpen ->
            isKeyboardVisible = isOpen
        }

        // Every new view starts on the create step; pin and confirmedPin are not reset here.
        changeScreenType(THubAuthFlowPinScreenType.CREATE)

        binding.editTextEnterPin.setOnEditorActionListener(this)

        DeviceUtil.focusEditText(binding.editTextEnterPin, requireOwner)

        return binding.root
    }

    /**
     * Unregisters the keyboard listener and drops the binding and vm; nothing may touch binding
     * until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        _binding = null
        vm = null
    }

    /**
     * Refocuses the PIN field each time the fragment resumes, as onCreateView does when the view
     * is created.
     */
    override fun onResume() {
        super.onResume()
        DeviceUtil.focusEditText(binding.editTextEnterPin, requireOwner)
    }
}
