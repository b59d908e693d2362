/*
 * Bottom-sheet fragment that finishes a deep-link login from the arguments that newInstance packs:
 * church id, intention, provider name and the login parameters' own keys. On each onStart it asks
 * IdentityRegistry for the provider named in the arguments and has that provider extract the login
 * parameters. If both are found, it starts the owner's spinner and, when no THub user is signed
 * in, passes itself as the LoginFragment to IdentityRegistry.doLogin; if a user already exists, it
 * closes the sheet. The login flow calls stopWaitAnimation to stop the spinner. The provider
 * reference is kept only until onDestroyView.
 */
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church

/**
 * A simple [AbstractFragment] the extract the information from MagicLink and forward those to THub.
 */

@Suppress("ConstantConditionIf")
class DeepLinkLoginFragment
    : AbstractFragment<AbstractArea, ChurchActivity>()
        ,LoginIdentityProvider.LoginFragment {

    companion object {
        private const val DEBUG = false

        const val ARGS_PROVIDER_NAME = "ARGS_PROVIDER_NAME"
        const val ARGS_ACCESS_TOKEN = "ARGS_ACCESS_TOKEN"
        const val ARGS_INTENTION = "ARGS_INTENTION"


        /**
         * Use this factory method to create a new instance of
         * this fragment

         * @return A new instance of fragment DeepLinkLoginFragment.
         */
        fun newInstance(churchId: String, providerName: String, loginParameters: LoginIdentityProvider.LoginParameters)
                : DeepLinkLoginFragment {
                // Overload that defaults the intention to LOGIN.
                return newInstance(churchId, providerName, loginParameters,
                        AbstractOAuthIdentityProvider.Companion.INTENTION.LOGIN
                )
        }

        fun newInstance(churchId: String, providerName: String, loginParameters: LoginIdentityProvider.LoginParameters, intention: AbstractOAuthIdentityProvider.Companion.INTENTION)
                : DeepLinkLoginFragment {
            val fragment = DeepLinkLoginFragment()
            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", churchId)
            // The intention enum and the provider name string are both stored as Serializable
            // values.
            args.putSerializable(ARGS_INTENTION, intention)
            args.putSerializable(ARGS_PROVIDER_NAME, providerName)
            // The parameters add their own keys, so OauthLoginParameters puts its token under
            // XTRA_ACCESS_TOKEN next to the keys above.
            loginParameters.toBundle(args)
            fragment.arguments = args
            return fragment
        }
    }

   private var _binding : FragmentMagicLinkBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding
        @AnyThread get()= _binding!!

    // Set in onStart and cleared in onDestroyView; the loginProvider getter throws outside that
    // span.
    private var _loginProvider : LoginIdentityProvider? = null

    private val loginProvider
        @AnyThread
        get()= _loginProvider!!

    /**
     * Callback method used to notify the fragment of a [Church] change.
     */
    @UiThread
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
    }

    override fun onBackPressed(): Boolean {
        // Closes the login sheet before the default back handling runs.
        requireOwner.closeUserBottomSheet()
        return super.onBackPressed()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMagicLinkBinding.inflate(inflater, container, false)
        // The spinner title is reset here and again in onDestroyView, so it is cleared both when
        // the sheet appears and when it goes away.
        requireOwner.resetSpinnerTitle()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        requireOwner.resetSpinnerTitle()
        _loginProvider = null
    }

    override fun onStart() {
        super.onStart()
        // IdentityRegistry is an object, so this only gives the singleton a local name.
        val identityRegistry = IdentityRegistry
        // verify if we can extract the LoginIdentityProvider
        val loginProvider = identityRegistry.getProviderFromBundle(arguments)
        // Without a provider, the method returns before any spinner is started, and _loginProvider
        // keeps whatever it held before.
        if (null == loginProvider) return // nothing to do

        _loginProvider = loginProvider
        // try to extract the LoginIdentityProviderParameters
        val loginParameters = loginProvider.extractLoginParameters(arguments)
        if (null == loginParameters) return // Nothing to do...

        // start the Spinner
        requireOwner.startSpinner()
        // onStart runs each time the fragment becomes visible, so while no user is signed in the
        // login is attempted again on every start.
        if (THubManager.user == null) {
            identityRegistry.doLogin(requireOwner, this, loginProvider, loginParameters)
        }
        else {
            requireOwner.closeUserBottomSheet()

        }
    }

    // The LoginFragment callback that stops the spinner started in onStart.
    override fun stopWaitAnimation() {
        requireOwner.stopSpinner()
    }

}
