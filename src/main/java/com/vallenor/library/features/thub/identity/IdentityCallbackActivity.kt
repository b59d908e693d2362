package com.vallenor.library.features.thub.identity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Receives the sign-in deep links and hands each to the provider named by its host, which passes
 * it on to ChurchActivity.
 */
class IdentityCallbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (IdentityRegistry.getProviderFromIntent(intent) as? DeepLinkLoginIdentityProvider)
            ?.handleIntentFromCallbackActivity(this, intent)
        if (!isFinishing) {
            finish()
        }
    }
}
