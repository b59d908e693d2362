/*
 * Shows a list of candidate profiles for the user to link and acts on the user's choice. The
 * fragment builds the adapter in onCreateView from a one-time read of
 * THubManager.userViewModel.possibleProfiles and hands it to the RecyclerView. When the user taps
 * a row, the adapter reports that row's id back through selectItem. The action button then links
 * the chosen id and the cancel button logs out, and both close the owner's bottom sheet.
 * View-bound references live only between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.thub.identity

import android.content.Intent
import android.os.Bundle

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.authflow.THubAuthContainerFlowFragment
import com.vallenor.library.features.thub.authflow.THubAuthFlowEmailScreenType
import com.vallenor.library.features.thub.deleteuseraccount.DeleteUserAccountContainerFlowFragment
import com.vallenor.library.repository.ErrorResult
import com.cyvaro.kmm.thub.ITCMTHubManager

class MagickLinkIdentityProvider
    :
    DeepLinkLoginIdentityProvider("magic")
{
    // Bundle keys are prefixed with the full class name, so these entries do not collide with
    // other extras in the same bundle.
    companion object {
        private const val DEBUG = false

        private const val XTRA_CODE =
            "com.vallenor.library.features.thub.identity.MagickLinkIdentityProvider.XTRA_CODE"

        private const val XTRA_TOKEN =
            "com.vallenor.library.features.thub.identity.MagickLinkIdentityProvider.XTRA_TOKEN"

        private const val XTRA_FLOW =
            "com.vallenor.library.features.thub.identity.MagickLinkIdentityProvider.XTRA_FLOW"
    }

    // All three values are required. toBundle and removeFromBundle use the same three keys, so the
    // values written by one are exactly the ones removed by the other.
    data class MagickLinkLoginParameters(
        val token : String,
        val code : String,
        val flow : String)
        :
        LoginParameters {

        override fun toBundle(bundle: Bundle) {
            bundle.putString(XTRA_TOKEN, token)
            bundle.putString(XTRA_CODE, code)
            bundle.putString(XTRA_FLOW, flow)
        }

        override fun removeFromBundle(bundle: Bundle) {
            bundle.remove(XTRA_TOKEN)
            bundle.remove(XTRA_CODE)
            bundle.remove(XTRA_FLOW)
        }
    }

    // A null bundle or any missing key throws inside the try and makes this return null. For
    // example, a bundle holding only the token and code keys gives null, not partial parameters.
    override fun extractLoginParameters(
        args: Bundle?
    ): LoginParameters?
    {
        return try {
            val token = args!!.getString(XTRA_TOKEN)!!
            val code = args.getString(XTRA_CODE)!!
            val flow = args.getString(XTRA_FLOW)!!

            MagickLinkLoginParameters(token, code, flow)
        } catch ( ex : Exception ) {
            ex.printStackTrace()
            null
        }
    }

    // The cast assumes the arguments came from this provider's extractors; any other
    // LoginParameters type throws a ClassCastException here. The delete-account flow receives both
    // token and code, while the auth flow receives only the code. Both branches return
    // NOT_LOGGED_IN.
    override suspend fun doLogin(
        activity: ChurchActivity,
        args: LoginParameters
    ): Either<ErrorResult, THubManager.LOGIN_RESULT>
    {
        val magickLinkParams = args as MagickLinkLoginParameters
        val token = magickLinkParams.token
        val code = magickLinkParams.code

        if ( magickLinkParams.flow == ITCMTHubManager.TCMThubAuthFlowType.DELETE_ACCOUNT.toString() ){
            DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(activity).authenticateEmailCode(token, code)
            activity.openDeleteAccountFlowContinued(null)
        } else {
            THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(activity).authenticateEmailCode(code)
            activity.openTHubAuthFlow(null, false)
        }
        return Either.Right(THubManager.LOGIN_RESULT.NOT_LOGGED_IN)
    }

    // Puts the auth flow view model on the SIGN_IN email verification screen before opening the
    // flow with the given arguments.
    override fun startLogin(
        activity: ChurchActivity,
        args: Bundle?
    ) {
        THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(activity)
            .startEmailVerification(THubAuthFlowEmailScreenType.SIGN_IN)
        activity.openTHubAuthFlow(args)
    }

    // The URI takes priority over extras. For example, a link with token=a&code=b&flow=x gives
    // MagickLinkLoginParameters(a, b, x). If a URI is present but lacks one of the three query
    // parameters, the result is null and the extras are not tried. With no URI, a null extras
    // bundle throws and also gives null.
    override fun extractLoginParameters(
        intent: Intent
    ) : LoginParameters? {

        return try {

            val uri = intent.data
            if ( uri != null ){
                val token = uri.getQueryParameter("token")!!
                val code = uri.getQueryParameter("code")!!
                val flow = uri.getQueryParameter("flow")!!
                MagickLinkLoginParameters(token, code, flow)
            } else {
                extractLoginParameters(intent.extras!!)
            }

        } catch ( ex : java.lang.Exception ) {
            ex.printStackTrace()
            null
        }
    }

    override fun processIdentityIntent(
        churchActivity: ChurchActivity,
        intent: Intent
    ) {
        // Extras must be present even when the URI alone carries the login parameters.
        if ( intent.extras != null ){

            val args = extractLoginParameters(intent)
            if ( args != null ){

                // The church id extra is required, and its absence throws here, outside any catch.
                val churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID")!!

                args.removeFromBundle(intent.extras!!)
                // With data cleared, a later extractLoginParameters on the activity's intent skips
                // the URI branch.
                intent.data = null
                churchActivity.intent = intent

                // The delete-account case mirrors doLogin. Every other magic-link flow, and any
                // other parameter type, opens DeepLinkLoginFragment in the auth bottom sheet with
                // this provider's host.
                if ( args is MagickLinkLoginParameters ) {
                    if ( args.flow == ITCMTHubManager.TCMThubAuthFlowType.DELETE_ACCOUNT.toString() ){
                        DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(churchActivity).authenticateEmailCode(args.token, args.code)
                        churchActivity.openDeleteAccountFlowContinued(null)

                    } else { //Not a delete account usecase
                        churchActivity.openUserBottomSheet(
                            DeepLinkLoginFragment.newInstance(churchId, this.deepLinkHost, args),
                            ChurchActivity.BOTTOM_SHEET_TYPE.THUB_AUTH_FLOW,
                            false,
                            false)
                    }

                } else { //Not magic link parameters, redirect to deepLink Login Fragment
                        churchActivity.openUserBottomSheet(
                            DeepLinkLoginFragment.newInstance(churchId, this.deepLinkHost, args),
                            ChurchActivity.BOTTOM_SHEET_TYPE.THUB_AUTH_FLOW,
                            false,
                            false)
                    }
            }
        }
    }

    // Forwards a recognised link to ChurchActivity. When no parameters can be extracted, nothing
    // is started and the callback activity is not finished.
    override fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent) {

        val args = extractLoginParameters(intent)
        if ( args != null ) {
            val i = Intent(activity, ChurchActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing ChurchActivity in the
            // task when there is one. NO_HISTORY keeps the started activity out of the back stack
            // once the user leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_HISTORY)
            i.data = intent.data
            i.putExtra("ARGS_PROVIDER_NAME", this.deepLinkHost)
            i.putExtra("com.vallenor.XTRA_CHURCH_ID", LibApplication.instance.homeChurchId)

            // The two putExtra calls above guarantee that extras exist, so the !! cannot fail
            // here.
            val bundle = i.extras!!
            args.toBundle(bundle)

            activity.startActivity(i)
            activity.finish()
        }
    }
}
