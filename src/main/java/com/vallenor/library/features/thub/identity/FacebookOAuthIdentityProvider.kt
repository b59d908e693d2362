/*
 * Configures Facebook login as an OAuth provider that asks for a token directly, with the email
 * scope, no client secret and a server redirect. doLogin then trades the token for a THub session.
 */
package com.vallenor.library.features.thub.identity

import android.net.Uri
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult

/**
 * Facebook login: the access token returned through the deep link is exchanged for a THub session.
 */
class FacebookOAuthIdentityProvider : AbstractOAuthIdentityProvider(
    name = "Facebook",
    deepLinkHost = "facebook",
    stateCode = "facebook",
    discoveryEndpoint = null,
    authEndpoint = Uri.parse("https://www.facebook.com/v8.0/dialog/oauth"),
    tokenEndpoint = Uri.parse("https://graph.facebook.com/v8.0/oauth/access_token"),
    clientId = "YOUR_FACEBOOK_APP_ID",
    clientSecret = null,
    redirectUri = Uri.parse("https://apps.prod-host.example/v1/auth/redirect/facebook"),
    scope = "email",
    responseType = "token",
    buttonImageRes = R.drawable.ic_login_facebook,
    buttonContentDescriptionRes = R.string.activity_thub_user_signin_facebook
) {
    override suspend fun doLogin(
        activity: ChurchActivity,
        loginParameters: LoginParameters
    ): Either<ErrorResult, THubManager.LOGIN_RESULT> {
        // The cast expects the OAuth login parameters; any other LoginParameters type throws
        // ClassCastException. The result is THubManager's Either of an ErrorResult or a login
        // result.
        return THubManager.loginWithFacebook(activity, (loginParameters as OauthLoginParameters).accessToken)
    }
}
