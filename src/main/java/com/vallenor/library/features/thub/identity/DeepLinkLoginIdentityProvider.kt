package com.vallenor.library.features.thub.identity

import android.content.Intent

/**
 * A login provider whose result comes back as a deep link with this provider's host; the link
 * reaches IdentityCallbackActivity first, which hands it here.
 */
abstract class DeepLinkLoginIdentityProvider(deepLinkHost: String) : LoginIdentityProvider(deepLinkHost) {

    abstract fun handleIntentFromCallbackActivity(activity: IdentityCallbackActivity, intent: Intent)
}
