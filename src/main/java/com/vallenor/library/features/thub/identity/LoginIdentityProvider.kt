package com.vallenor.library.features.thub.identity

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A facade on the different login identity providers
 */
abstract class LoginIdentityProvider(
    val deepLinkHost: String /* The "host" part of the deep link */
) {

    /**
     * A parameters class to ease marshaling
     */
    interface LoginParameters {
        /**
         * Writes these parameters into the bundle; removeFromBundle takes the same keys back out.
         */
        fun toBundle(bundle: Bundle)
        fun removeFromBundle(bundle: Bundle)
    }

    /* Method that the associated fragment must provide */
    interface LoginFragment {
        /**
         * Called when a failed login's dialog is closed.
         */
        fun stopWaitAnimation()
    }

    /**
     * Extract the parameters for the doLogin method from a bundle. Return null
     * if some parameters are missing.
     */
    abstract fun extractLoginParameters(args: Bundle?): LoginParameters?

    abstract fun extractLoginParameters(intent: Intent): LoginParameters?

    abstract fun startLogin(
        activity: ChurchActivity,
        args : Bundle?
    )

    /**
     * @return the right item or null in case of error
     */
    @Suppress("UNCHECKED_CAST")
    abstract suspend fun doLogin(
        activity: ChurchActivity,
        loginParameters: LoginParameters
    ): Either<ErrorResult, THubManager.LOGIN_RESULT>? /* Something went wrong */

    abstract fun processIdentityIntent(churchActivity: ChurchActivity, intent: Intent)

    /* Fill an alertbox in case of an error */
    open fun fillErrorDialog(
        activity: ChurchActivity,
        fragment: LoginFragment, /* the fragment from which we called for authentication */
        alertBuilder: MaterialAlertDialogBuilder,
        errorMessage: String? = null
    ) {
        // The failure text is formatted with this provider's deepLinkHost as its argument.
        alertBuilder.setMessage(
            activity.getString(
                R.string.activity_oauth_callback_authenticating_dialog_message_failure,
                deepLinkHost
            )
        )
            .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { dialog, which ->
                dialog.dismiss()
                // Closing the failure dialog stops the fragment's wait animation and also closes
                // the user bottom sheet.
                fragment.stopWaitAnimation()
                activity.closeUserBottomSheet()
            }
    }

}
