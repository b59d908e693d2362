/*
 * Shows a message saying a code was sent to the email address held in the shared view model's auth
 * data, and offers a link to resend it. onCreateView takes the view model from
 * THubAuthContainerFlowFragment and builds the message, and onDestroyView clears the view model
 * with the binding. A resend tap sets the owner's spinner title and then calls resendEmailedCode.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubEmailCodeAuthenticationBinding
import com.vallenor.library.features.common.AbstractFragment

/**
 * A fragment that tells the user a code was sent to their email and lets them resend it.
 */
class THubEmailCodeAuthenticationFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener {

    private var _binding: FragmentThubEmailCodeAuthenticationBinding? = null
    private var vm: THubAuthFlowViewModel? = null

    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onClick(v: View) {
        when (v.id) {
            binding.resendCode.id -> {
                // The spinner title is set before the resend call is made.
                requireOwner.setSpinnerTitle(R.string.delete_user_account_authentication_resending_spinner_title)
                vm!!.resendEmailedCode()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        _binding = FragmentThubEmailCodeAuthenticationBinding.inflate(inflater, container, false)

        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)
        // The email is first formatted into the string resource and the result is then parsed as
        // HTML; the mode-flag overload exists only from API 24 (N), so older versions take the
        // deprecated one-argument form.
        binding.detail.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getString(R.string.activity_user_signin_authentication_message_email, vm!!.thubAuthData.authData.email), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(getString(R.string.activity_user_signin_authentication_message_email, vm!!.thubAuthData.authData.email))
        }
        binding.resendCode.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
        // Cleared with the binding so no view model reference outlives the view.
        vm = null
    }

    companion object {
        fun newInstance(args: Bundle? = null) : THubEmailCodeAuthenticationFragment {
            return THubEmailCodeAuthenticationFragment().apply {
                arguments = args
            }
        }
    }
}
