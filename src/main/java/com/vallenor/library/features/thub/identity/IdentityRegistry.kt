/*
 * Routes login deep links and login requests to one of three identity providers, which are kept in
 * a map keyed by host, and shows the user the outcome. An incoming intent reaches
 * processIntentFromChurchActivity, which checks its scheme and provider extra and then hands it to
 * the provider that matches the URI host. doLogin runs a provider's suspend login on the IO
 * dispatcher and turns its Either into a result and an optional error text. It then switches to
 * the main thread, where alertUser builds the dialog. Only the latest login coroutine is tracked,
 * and a new call cancels the previous one.
 */
package com.vallenor.library.features.thub.identity

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.identity.LoginIdentityProvider.LoginFragment
import com.vallenor.library.features.thub.identity.LoginIdentityProvider.LoginParameters
import com.vallenor.library.repository.ErrorResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IdentityRegistry {

    private const val DEBUG = false

    val FACEBOOK_OAUTH2 = FacebookOAuthIdentityProvider()
    val GOOGLE_OAUTH2 = GoogleOAuthIdentityProvider()
    val MAGICK_LINK = MagickLinkIdentityProvider()

    /**
     * Keyed by each provider's deepLinkHost; if two providers shared a host, mapOf would keep only
     * the later entry.
     */
    private val byHost = mapOf<String /* host */, DeepLinkLoginIdentityProvider>(
        FACEBOOK_OAUTH2.deepLinkHost to FACEBOOK_OAUTH2,
        GOOGLE_OAUTH2.deepLinkHost to GOOGLE_OAUTH2,
        MAGICK_LINK.deepLinkHost to MAGICK_LINK
    )

    /**
     * Plain map lookup, so a null or unregistered host yields null and callers must handle a
     * missing provider.
     */
    fun getProviderForHost(host: String?): LoginIdentityProvider? {
        return byHost.get(host)
    }

    /**
     * The bundle's "ARGS_PROVIDER_NAME" string is used as a host, so it matches only if it equals
     * a provider's deepLinkHost.
     */
    fun getProviderFromBundle(args: Bundle?): LoginIdentityProvider? {
        val providerName = args?.getString("ARGS_PROVIDER_NAME")
        return getProviderForHost(providerName)
    }
    /**
     * A data URI takes precedence: when one is present, its host alone decides, and the extras are
     * not consulted even if that host is unknown.
     */
    fun getProviderFromIntent(intent: Intent): LoginIdentityProvider? {
        val uri = intent.data
        if (uri != null)
            return getProviderForHost(uri.host)
        return getProviderFromBundle(intent.extras)
    }

    /**
     * Called by the activity when it is ready to process an intent.
     */
    fun processIntentFromChurchActivity(churchActivity: ChurchActivity, intent: Intent) {
        if (isIdentityIntent(intent)) {
            processIdentityIntent(churchActivity, intent)
        }
    }

    /**
     * Only true when the URI scheme is "tithelychurchapp-", or "examplechurchapp-" (the magic links
     * the hub e-mails), followed by this app's package name and the ARGS_PROVIDER_NAME extra names a
     * registered host.
     */
    private fun isIdentityIntent(intent: Intent): Boolean {

        val uri = intent.data
        if (uri != null) {
            val providerName = intent.getStringExtra("ARGS_PROVIDER_NAME")
            val provider = getProviderForHost(providerName)
            val scheme = "tithelychurchapp-${LibApplication.instance.packageName}"
            val emailedLinkScheme = "examplechurchapp-${LibApplication.instance.packageName}"
            // For a package "com.example", the scheme must be exactly one of the two prefixed
            // forms followed by "-com.example"; the comparison is plain String equality, so case
            // must match.
            return (scheme == uri.scheme || emailedLinkScheme == uri.scheme) && (provider != null)
        }
        return false
    }

    private fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            // Dispatch uses the URI host, not the extra checked in isIdentityIntent, so an intent
            // whose host is unregistered passes that check yet does nothing here.
            val provider = getProviderForHost(uri.host)
            if (provider != null) {
                provider.processIdentityIntent(churchActivity, intent)
            }
        }
    }

    /**
     * Holds the most recent login coroutine so that the next doLogin call can cancel it.
     */
    private var loginJob: Job? = null
    fun doLogin(
        activity: ChurchActivity,
        fragment: LoginFragment,
        loginProvider: LoginIdentityProvider,
        loginParameters: LoginParameters
    ) {
        // A still-running earlier attempt is cancelled before the new one starts.
        loginJob?.cancel()
        loginJob = CoroutineScope(Dispatchers.IO).launch {
            val activityRef = WeakReference(activity)
            try {
                val finalError: String?
                val loginResult: THubManager.LOGIN_RESULT
                val loginResultEither = loginProvider.doLogin(activityRef.get()!!, loginParameters)
                if (loginResultEither is Either.Right) {
                    loginResult = loginResultEither.value
                    finalError = null//TODO: recuperer erreur renvoye par la lib identity et la repecuter ici
                } else {
                    // Any result that is not Right is read as Left; its message becomes the dialog
                    // text, and the result is forced to NOT_LOGGED_IN.
                    finalError = (loginResultEither as Either.Left<ErrorResult>).value.message
                    loginResult = THubManager.LOGIN_RESULT.NOT_LOGGED_IN
                }

                // The dialog is built and shown on the main thread because the login above runs on
                // the IO dispatcher.
                withContext(Dispatchers.Main) {
                    if (loginProvider.deepLinkHost != "magic")//no alert here for magic link logins
                        alertUser(
                            activity,
                            fragment,
                            loginProvider,
                            loginResult,
                            finalError
                        )
                }

            } catch (e: Exception) {
                // Failures are only logged, so no dialog appears and the caller is not told.
                e.printStackTrace()
            }
        }
    }

    /* The fragment is the one on which to work */
    private fun alertUser(
        activity: ChurchActivity,
        fragment: LoginFragment, /* the fragment from which we called for authentication */
        loginProvider: LoginIdentityProvider,
        result: THubManager.LOGIN_RESULT,
        errorMessage: String?
    ) {
        val oAuthCallbackAlert = MaterialAlertDialogBuilder(activity)
        oAuthCallbackAlert.setTitle(R.string.activity_magic_link_callback_authenticating_dialog_title_success) //Title is generic for all
            .setCancelable(false)
        // Both logged-in results give the same message and an OK button that closes the user
        // bottom sheet.
        when (result) {
            THubManager.LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> { //TODO: choisir un texte adequate
                oAuthCallbackAlert
                    .setMessage(activity.getString(R.string.activity_magic_link_callback_authenticating_dialog_message_success))
                    .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _, _ ->
                        activity.closeUserBottomSheet()
                    }
            }
            THubManager.LOGIN_RESULT.LOGGED_IN -> {
                oAuthCallbackAlert.setMessage(activity.getString(R.string.activity_magic_link_callback_authenticating_dialog_message_success))
                    .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _, _ ->
                        activity.closeUserBottomSheet()
                    }
            }
            // The provider supplies the failure text and button; the default version names its
            // deepLinkHost and, on OK, dismisses the dialog, stops the fragment's wait animation
            // and closes the bottom sheet.
            THubManager.LOGIN_RESULT.NOT_LOGGED_IN -> {
                loginProvider.fillErrorDialog(activity, fragment, oAuthCallbackAlert, errorMessage)
            }
        }

        // Because the builder was set non-cancelable, the user must press the button to leave the
        // dialog.
        activity.showDialog(oAuthCallbackAlert)
    }
}
