/*
 * Configures Google login as an OAuth provider that asks for a token directly, with the openid,
 * email and profile scopes and no client secret. doLogin then trades the token for a THub session.
 */
package com.vallenor.library.features.thub.identity

import android.net.Uri
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult

/**
 * Google login: the token returned through the deep link is exchanged for a THub session.
 */
class GoogleOAuthIdentityProvider : AbstractOAuthIdentityProvider(
    name = "Google",
    deepLinkHost = "google",
    stateCode = "google",
    discoveryEndpoint = null,
    authEndpoint = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
    tokenEndpoint = Uri.parse("https://oauth2.googleapis.com/token"),
    clientId = "YOUR_GOOGLE_CLIENT_ID",
    clientSecret = null,
    redirectUri = Uri.parse("https://apps.prod-host.example/v1/auth/redirect/google"),
    scope = "openid email profile",
    responseType = "token",
    buttonImageRes = R.drawable.ic_login_google,
    buttonContentDescriptionRes = R.string.activity_thub_user_signin_google
) {
    override suspend fun doLogin(
        activity: ChurchActivity,
        loginParameters: LoginParameters
    ): Either<ErrorResult, THubManager.LOGIN_RESULT> {
        // The cast expects the OAuth login parameters, and any other type throws
        // ClassCastException. The Either holds an ErrorResult or THubManager's login result.
        return THubManager.loginWithGoogle(activity, (loginParameters as OauthLoginParameters).accessToken)
    }
}
