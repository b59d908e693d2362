/*
 * Shows two radio buttons, one labelled with the phone number from the view model's auth data and
 * one with the previously stored phone, and tracks the label of the checked one. onCreateView
 * fetches the flow's view model from THubAuthContainerFlowFragment, and onDestroyView clears it
 * together with the binding, so both can be used only between those two calls. Tapping next hands
 * the selection to selectPhone, and the back link switches the flow to email sign-in. notifyChurch
 * tints the radio buttons and the next button with the church theme colour.
 */
package com.vallenor.library.features.thub.authflow

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSigninChoosePhoneBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church

/**
 * A fragment that lets the user choose which phone number to use.
 */
class THubChoosePhoneNumberFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener {

    private var _binding: FragmentThubSigninChoosePhoneBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    private var _vm: THubAuthFlowViewModel? = null
    private val vm get() = _vm!!

    /**
     * Starts as the new number set in onCreateView and is replaced by the label of whichever radio
     * button the group reports as checked.
     */
    private var selectedPhoneNumber: String? = null

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            // State lists are matched in order, so checked buttons get the theme colour and the
            // empty array, which matches any state, gives light gray; reversing the rows would
            // make gray win in every state.
            val colorStates = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            @Suppress("DEPRECATION")
            val colors = intArrayOf(newChurch.themeColor, binding.root.resources.getColor(R.color.lightGray))
            val colorStateList = ColorStateList(colorStates, colors)

            binding.newPhoneNumberRadioButton.buttonTintList = colorStateList
            binding.oldPhoneNumberRadioButton.buttonTintList = colorStateList
            binding.nextButton.setBackgroundColor(newChurch.themeColor)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding.nextButton.id -> {
                // A null or empty selection is ignored, so next does nothing until a number is
                // selected.
                if (!selectedPhoneNumber.isNullOrEmpty()) vm.selectPhone(selectedPhoneNumber!!)
            }
            // The back link is matched by its resource id, while next is matched through the
            // binding.
            R.id.back_to_email_signin -> vm.startEmailSignIn()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentThubSigninChoosePhoneBinding.inflate(inflater, container, false)
        _vm =
            THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(
                requireOwner
            )

        // The new number labels the first button and is also the default selection before any
        // check change.
        vm.thubAuthData.authData.phone.let {
            binding.newPhoneNumberRadioButton.text = it
            selectedPhoneNumber = it
        }
        binding.oldPhoneNumberRadioButton.text = vm.thubAuthData.previousPhone

        // Looks the checked button up by id in the activity and stores its label as the selection.
        binding.phoneNumbersRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedPhoneNumber = (activity?.findViewById<RadioButton>(checkedId))?.text.toString()
        }
        binding.nextButton.setOnClickListener(this)
        binding.backToEmailSignin.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both are cleared so the fragment keeps no views or view model once its view is
        // destroyed.
        _binding = null
        _vm = null
    }

    companion object {
        private const val DEBUG = false

        /**
         * Arguments are passed through unchanged; null leaves the fragment without arguments.
         */
        fun newInstance(args: Bundle? = null) : THubChoosePhoneNumberFragment {
            return THubChoosePhoneNumberFragment().apply {
                arguments = args
            }
        }
    }
}
