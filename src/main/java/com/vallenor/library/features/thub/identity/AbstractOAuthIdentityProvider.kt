/*
 * Base for identity providers that log in through an OAuth-style browser round trip and come back
 * through a deep link. makeAuthRequest records the intention, creates a fresh random value and
 * opens the authorization endpoint with a state built from the package name and that value. The
 * redirect reaches handleIntentFromCallbackActivity, which checks the "sync" query parameter
 * against the stored random value, reads the access token and relaunches ChurchActivity with the
 * uri, the provider name, the home church id and the intention. ChurchActivity then hands that
 * intent to processIdentityIntent, which checks "sync" again, strips the token and provider name
 * from the intent, and opens DeepLinkLoginFragment in the login bottom sheet. Because intention
 * and random live on the provider object, both callbacks only pass when they reach the same
 * instance that made the request.
 */
package com.vallenor.library.features.thub.identity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils
import java.security.SecureRandom
import kotlin.text.Charsets

/**
 * clientSecret may be null and enabled defaults to false; the endpoints are checked in init below.
 */
abstract class AbstractOAuthIdentityProvider(
        val name: String,
        deepLinkHost: String,
        val enabled: Boolean=false,
        val stateCode: String,
        val discoveryEndpoint: Uri?,
        val authEndpoint: Uri?,
        val tokenEndpoint : Uri?,
        val clientId: String,
        val clientSecret : String?,
        val redirectUri: Uri,
        val scope: String,
        val responseType: String,
        @DrawableRes val buttonImageRes: Int,
        @StringRes val buttonContentDescriptionRes: Int

): DeepLinkLoginIdentityProvider(deepLinkHost) {

    companion object {

        private const val DEBUG = false

        /**
         * Intent and bundle keys for the access token and the login intention carried between the
         * callback and ChurchActivity.
         */
        const val XTRA_ACCESS_TOKEN = "com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider.XTRA_ACCESS_TOKEN"
        const val XTRA_INTENTION = "com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider.XTRA_INTENTION"

        enum class INTENTION {LOGIN, SIGN_UP}
    }

    /**
     * Carries only the access token and reads and writes it under XTRA_ACCESS_TOKEN, so
     * removeFromBundle undoes exactly what toBundle added.
     */
    data class OauthLoginParameters(val accessToken: String)
        : LoginIdentityProvider.LoginParameters {

        override fun removeFromBundle(bundle: Bundle) {
            bundle.remove(XTRA_ACCESS_TOKEN)
        }

        override fun toBundle(bundle: Bundle) {
            bundle.putString(XTRA_ACCESS_TOKEN, accessToken)
        }

    } //OauthLoginParameters


    /**
     * Construction throws IllegalArgumentException unless there is a discovery endpoint or both
     * auth and token endpoints; with only the discovery endpoint, authEndpoint is null and
     * makeAuthRequest opens no page.
     */
    init {
        // discoveryEndpoint not null or authEndpoint and tokenEndpoint not null
        require(discoveryEndpoint != null || (this.authEndpoint != null && this.tokenEndpoint != null)) {
            "the discovery endpoint or the auth and token endpoints must be specified"
        }
    }

    private var arguments: Bundle? = null

    /**
     * Set only by makeAuthRequest, so it stays null until a request has been made.
     */
    var intention: INTENTION? = null
        private set

    /**
     * Null until the first makeAuthRequest, so any callback that carries a "sync" value is dropped
     * until then; each new request replaces it, so only the latest request can pass.
     */
    var random: String? = null
        private set

    /**
     * A null bundle or a missing token throws inside the try and comes back as null after the
     * stack trace is printed.
     */
    override fun extractLoginParameters(args: Bundle?): LoginIdentityProvider.LoginParameters? {
        return try {
            val accessToken = args!!.getString(XTRA_ACCESS_TOKEN)!!
            AbstractOAuthIdentityProvider.OauthLoginParameters(accessToken)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } //extractLoginParameters()

    /**
     * For package "com.example.app" and random "ab12" the state is "com.example.app-ab12".
     */
    fun getState(context: Context, random: String): String {
        return "${context.packageName}-$random"
    }

    override fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent) {
        val loginParameters = extractLoginParameters(intent)
        if (loginParameters == null) return
        val uri = intent.data
        if (null != uri) {
            val sync = uri.getQueryParameter("sync")
            // A missing "sync" value, or one that differs from the current random value, ends the
            // callback without starting any activity.
            if (null == sync || random != sync) return
        }
        else {
            return
        }
        try {
            // Set the intent to inject the token into ChurchActivity
            val newIntent = Intent(activity, ChurchActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing ChurchActivity to the front instead of
            // stacking a new one, and NO_HISTORY keeps this launch out of the back stack once the
            // user leaves it.
            newIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            newIntent.setData(uri)
            // The deep-link host is stored under the provider-name key, the same key that
            // processIdentityIntent removes later.
            newIntent.putExtra(DeepLinkLoginFragment.ARGS_PROVIDER_NAME, deepLinkHost)
            newIntent.putExtra(
                    "com.vallenor.XTRA_CHURCH_ID",
                    LibApplication.instance.homeChurchId
            )
            // Rebuild the LoginParameters
            loginParameters.toBundle(newIntent.extras!!)
            // The enum is stored as a Serializable, and processIdentityIntent reads it back with a
            // cast.
            newIntent.putExtra(XTRA_INTENTION, intention)

            activity.startActivity(newIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun makeAuthRequest(activity: ChurchActivity, args: Bundle?, intention: INTENTION) {
        this.arguments = args
        this.intention = intention
        // A new value for each request, hashed from a SecureRandom long; it feeds the state
        // parameter, and both callbacks compare "sync" against it.
        this.random = Utils.toSHA1(SecureRandom().nextLong().toString().toByteArray(Charsets.UTF_8))
        // The provider's page answers on redirectUri, which comes back as this provider's deep link.
        authEndpoint?.let {
            activity.startActivity(Intent(Intent.ACTION_VIEW, it.buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri.toString())
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("state", getState(activity, random!!))
                .build()))
        }
    }

    /**
     * Process the Intent waiting to Start the ChurchActivity...
     *
     * @param churchActivity    The ChurchActivity to start
     * @param intent            The intent received by LoginIdentityProvider::handleIntent()
     */
    override fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        // extract the bundle information
        val bundle : BaseBundle? = intent.extras
        // see if we have a bundle
        if (bundle != null) {
            // the state returned by the callback must match the one of the current request
            val sync = intent.data?.getQueryParameter("sync")
            // The same check as in handleIntentFromCallbackActivity, repeated here because this
            // intent arrives through ChurchActivity.
            if (null == sync || random != sync) return
            val loginParameters = extractLoginParameters(intent) ?: return
            // Defaults to LOGIN when the key is absent; a value of another type makes the cast
            // throw.
            val intention = if (bundle.containsKey(XTRA_INTENTION)) bundle[XTRA_INTENTION] as INTENTION
                             else INTENTION.LOGIN

            // get the church id from the original Intent
            val churchId = intent.getStringExtra("com.vallenor.XTRA_CHURCH_ID")!!


            // we need to clear not only the LoginProviderParameters but also the ARGS_PROVIDER_NAME...
            // otherwise the ChurchActivity could request again the same login
            loginParameters.removeFromBundle(intent.extras!!)

            intent.removeExtra(DeepLinkLoginFragment.ARGS_PROVIDER_NAME)
            // Clearing the data drops the uri that holds the token and "sync" value, so the same
            // redirect is not processed a second time.
            intent.setData(null)

            // The stripped intent is written back so ChurchActivity no longer sees the login
            // extras.
            churchActivity.intent = intent
            // start the LoginFragment
            churchActivity.openUserBottomSheet(
                    DeepLinkLoginFragment.newInstance(churchId, deepLinkHost, loginParameters, intention),
                    ChurchActivity.BOTTOM_SHEET_TYPE.LOGIN,
                    false,
                    false
            )
        }
    } //processIdentityIntent()


    override fun startLogin(activity: ChurchActivity, args: Bundle?) {
        // Login always uses the LOGIN intention; SIGN_UP can only come through a direct
        // makeAuthRequest call.
        this.makeAuthRequest(activity, args, AbstractOAuthIdentityProvider.Companion.INTENTION.LOGIN)

    } //startLogin().

    override fun extractLoginParameters(intent: Intent): LoginIdentityProvider.LoginParameters? {
        return try {
            val uri = intent.data
            if (null != uri) {
                // When the intent has a data uri, the token is read only from its access_token
                // query parameter, and the extras are ignored.
                val access_token = uri.getQueryParameter("access_token")!!
                AbstractOAuthIdentityProvider.OauthLoginParameters(access_token)
            }
            else {
                // Without a data uri, the extras go through the bundle overload; null extras throw
                // here and end as null below.
                extractLoginParameters(intent.extras!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
