package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import io.ktor.client.plugins.auth.providers.BearerTokens
import kotlinx.atomicfu.AtomicRef

interface ITCMTHubManager {
    /**
     * This throws when no user is logged in, unlike isAuthorized and latestBearerToken, which
     * report false and null instead.
     */
    val client: TCMCoreBaseClient
        get() = tHubHttpClient.value ?: throw UserNotAuthenticatedException()

    val tHubHttpClient: AtomicRef<TCMTHubClient?>

    val tHubService: TCMTHubService

    val environment: AtomicRef<TCMTHubService.ENV>

    val churchQRImageCache: AtomicRef<String?>

    /**
     * This only checks that a client is present. It says nothing about whether its tokens are
     * still valid.
     */
    val isAuthorized: Boolean get() = tHubHttpClient.value != null

    /**
     * This is null both when no user is logged in and when the client holds no token yet.
     */
    val latestBearerToken: String? get() = tHubHttpClient.value?.latestBearerToken

    /**
     * Refreshes the bearer tokens of the current client, or returns null when not logged in.
     */
    suspend fun refreshToken(): BearerTokens? = tHubHttpClient.value?.refreshToken()

    /**
     * Generic logout for the tHub manager. Clears the cached church pass image and drops the current client.
     */
    fun logout() {
        // The cached image is cleared first so that a later call never returns the previous user's
        // church pass. The client's own logout runs before its reference is dropped.
        churchQRImageCache.value = null
        tHubHttpClient.value?.logout()
        tHubHttpClient.value = null
    }

    /**
     * Attempt to log in to the tithley tHub backend to retrieve the session token.
     *
     * @param username The user name.
     * @param password The user password.
     *
     * @return The session response.
     */
    @Throws(UserNotAuthenticatedException::class)
    suspend fun login(username: String, password: String): TCMTHubService.SessionResponse {
        // first we log in to the donor portal and retrieve the session token
        var sessionResponse = tHubService.login(username, password)
        // The portal token is only an intermediate step. It is exchanged for a donor token, and
        // the client is built from that donor token. When the portal returns no token, the first
        // response is returned unchanged and no client is set up.
        sessionResponse.token?.let {
            // then we hit the auth endpoint to retrieve the donor token (used for cyvaro tHub backend)
            sessionResponse = tHubService.getDonorToken(it)
            // When the donor response has no token, setupUserSession does nothing. The donor
            // response is still returned, and any previous client stays in place.
            setupUserSession(sessionResponse.token)
        }

        return sessionResponse
    }

    /**
     * Attempt to log in to the tithley tHub backend to retrieve the session token with Google token.
     *
     * @param googleToken Google Access Token
     * @return The [TCMTHubService.SessionResponse] response
     */
    @Throws(UserNotAuthenticatedException::class)
    suspend fun loginWithGoogle(googleToken: String?): TCMTHubService.SessionResponse {
        // first we log in to the donor portal and retrieve the session token
        var sessionResponse = tHubService.loginWithGoogleToken(googleToken)
        sessionResponse.token?.let {
            // then we hit the auth endpoint to retrieve the donor token (used for cyvaro tHub backend)
            sessionResponse = tHubService.getDonorToken(it)
            setupUserSession(sessionResponse.token)
        }

        return sessionResponse
    }

    /**
     * Attempt to log in to the tithley tHub backend to retrieve the session token with facebook token.
     *
     * @param fbToken facebook Access Token
     * @return The [TCMTHubService.SessionResponse] response
     */
    @Throws(UserNotAuthenticatedException::class)
    suspend fun loginWithFacebook(fbToken: String): TCMTHubService.SessionResponse {
        // first we log in to the donor portal and retrieve the session token
        var sessionResponse = tHubService.loginWithFacebookToken(fbToken)
        sessionResponse.token?.let {
            // then we hit the auth endpoint to retrieve the donor token (used for cyvaro tHub backend)
            sessionResponse = tHubService.getDonorToken(it)
            setupUserSession(sessionResponse.token)
        }

        return sessionResponse
    }

    /**
     * Attempt to log in to the tithley tHub backend to retrieve the session token.
     *
     * @param username The user name.
     * @param password The user password.
     * @return The session response.
     */
    suspend fun newLogin(username: String, password: String) = tHubService.newLogin(username, password)

    /**
     * Attempt to restore a user session for a given session token.
     *
     * @param sessionToken The saved session token.
     *
     * @return The session response, or null when no session token is given.
     */
    @Throws(UserNotAuthenticatedException::class)
    suspend fun restoreSession(sessionToken: String?): TCMTHubService.SessionResponse? {
        // The client is set up before the auth call, so the call runs with a client already in
        // place. A null token returns null without any network request.
        return sessionToken?.let {
            // first set-up our client with refresh/auth tokens
            setupUserSession(sessionToken)

            // then do an authentication
            tHubService.auth(sessionToken = sessionToken)
        }
    }

    @Throws(UserNotAuthenticatedException::class)
    private suspend fun setupUserSession(sessionToken: String?) {
        sessionToken?.let {
            // The client is published only after initialize() returns. If initialize() throws, the
            // previous client, or null, remains current. A null session token never replaces an
            // existing client.
            val session = TCMTHubClient(tHubService, sessionToken)
            // then we pre-flight a token for auth and refresh tokens that will be used with our future requests.
            session.initialize()
            // the client is now ready
            tHubHttpClient.value = session
        }
    }

    /**
     * Pass-through for [TCMTHubService.auth] that sends the session token of the current client.
     *
     * @return The session response.
     * @throws UserNotAuthenticatedException when no user is logged in.
     */
    @Throws(UserNotAuthenticatedException::class)
    suspend fun getCurrentUserSession(): TCMTHubService.SessionResponse {
        // A missing client fails here with an explicit exception before any request is made.
        val currentClient = tHubHttpClient.value ?: throw UserNotAuthenticatedException("User not loged in")
        val sessionToken = currentClient.sessionToken
        return tHubService.auth(sessionToken = sessionToken)
    }

    /**
     * Requests a challenge via email
     *
     * @param email The email.
     * @param redirectUri The URL scheme the magic link redirects to.
     * @param challengeType The route the magic link opens.
     * @param token The name of the link's token parameter.
     * @param credential The name of the link's code parameter.
     *
     * @return The response, includes magic link/OTP.
     */
    suspend fun requestEmailChallenge(
        email: String,
        redirectUri: String,
        challengeType: String,
        token: String,
        credential: String,
        reqFlowType: TCMThubAuthFlowType = TCMThubAuthFlowType.SIGN_IN,
        target: String = "auth",
    ): TCMTHubService.MagicLinkVerificationTokenBody {
        // create our redirect url to handle our d2a
        val redirectUrl = when (tHubService.environment) {
            TCMTHubService.ENV.PRODUCTION -> "https://apps.prod-host.example/v1/auth/redirect/magic?redirect_url="
            TCMTHubService.ENV.QA -> "https://apps.qa-host.example/v1/auth/redirect/magic?redirect_url="
            else -> ""
        }
        val customRedirectUrl =
            "$redirectUrl$redirectUri${challengeType}%3F$token={token}%26$credential={code}%26flow=$reqFlowType"

        // send the challenge
        return tHubService.challengeEmail(email, customRedirectUrl, target)
    }


    /**
     * Requests a  challenge via phone
     *
     * @param phone The phone.
     * @param target The challenge target.
     *
     * @return The response, includes magic link/OTP.
     * @see fetchMagicLinkToken
     */
    suspend fun challengePhone(
        phone: String,
        target: String = "auth",
    ): TCMTHubService.MagicLinkVerificationTokenBody {
        // send the challenge
        return tHubService.challengePhone(phone, target)
    }

    /**
     * Helper method to fetch a magic link token using a URL returned after a successful magic link
     * verification resolves
     *
     * @param verificationToken The verification token.
     * @return The response that includes another session token
     */
    suspend fun fetchMagicLinkToken(
        verificationToken: String
    ): TCMTHubService.SessionResponse = tHubService.fetchMagicLinkToken(verificationToken)

    /**
     * Returns the church pass QR image, fetching it only when nothing is cached yet.
     *
     * @return The cached image.
     */
    suspend fun getChurchPassQRImage(): String? {
        // Once set, the image is kept until logout() clears it. Only a null value triggers a
        // fetch, so a null image in the response leads to another fetch on the next call.
        if (churchQRImageCache.value == null) {
            // we are not caching, so let's fetch a fresh one...
            // Church Pass Auth is done using THub tokens
            churchQRImageCache.value = tHubService
                .getChurchPassQRImage(tHubHttpClient.value?.sessionToken!!).result.image
        }
        return churchQRImageCache.value
    }

    /**
     * Requests a OTP challenge verification
     *
     * @param token The challenge token.
     * @param verificationCode The OTP.
     *
     * @return The response.
     */
    suspend fun verifyPhone(token: String, verificationCode: String) = tHubService.verifyPhone(token, verificationCode)

    /**
     * Verifies an email challenge and exchanges the resulting token for a session.
     *
     * @param token The challenge token.
     * @param code The Magic Link/OTP code.
     *
     * @return The response, includes update session/token for logged in user.
     *
     * @see requestEmailChallenge
     * @see fetchMagicLinkToken
     */
    suspend fun verifyEmailChallenge(
        token: String,
        code: String,
    ): TCMTHubService.SessionResponse {
        // The service takes the code first and the token second, the reverse of this method's
        // parameters. The two are plain Strings, so swapping them would still compile.
        val response = tHubService.verifyEmailChallenge(code, token)
        // used mostly internally by the manager to fetch (hence this wrapped call)
        return tHubService.fetchMagicLinkToken(response.token)
    }

    /**
     * Verifies an email challenge.
     *
     * @param token The challenge token.
     * @param verificationCode The Magic Link/OTP code.
     *
     * @return The response with the verification token.
     *
     * @see requestEmailChallenge
     * @see fetchMagicLinkToken
     */
    suspend fun verifyEmailChallengeToken(
        token: String,
        verificationCode: String,
    ) = tHubService.verifyEmailChallenge(verificationCode, token)

    /**
     * Checks whether an email is available.
     *
     * @param email The email to check.
     */
    suspend fun checkEmail(email: String) = tHubService.checkEmail(email)

    /**
     * Checks whether a region is supported for phone numbers
     *
     * @param region The region.
     *
     * @return RegionSupported object.
     */
    suspend fun checkPhoneAvailability(region: String) =
        tHubService.checkPhoneAvailability(region)

    /**
     * Calls the password reset endpoint to send an email.
     *
     * @param email The email to reset.
     * @param returnUrl The return url.
     */
    suspend fun resetPassword(email: String, returnUrl: String) =
        tHubService.resetPassword(email, returnUrl)

    /**
     * Fetches the current user.
     *
     * @return The MeResponse response.
     */
    suspend fun me(): TCMTHubService.MeResponse = tHubService.me()

    /**
     * For attempting to create a new register call
     *
     * @param firstName The first name.
     * @param lastName The last name.
     * @param email The email.
     * @param phoneVerification The phone verification. Can be set to null when registering user via password-based auth
     * @param emailVerification The email verification. Can be set null when registering user via password-based auth
     * @param pin The pin.
     * @param password The password. Can be set to null when registering user via Magic/OTP
     *
     * @return SessionResponse object.
     */
    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        phoneVerification: String? = null,
        emailVerification: String? = null,
        pin: String,
        password: String? = null
    ) = tHubService.register(
        firstName,
        lastName,
        email,
        phoneVerification,
        emailVerification,
        pin,
        password
    )

    /**
     * Update tHub profile with first, last names and phone number
     *
     * @param sessionToken The session token.
     * @param firstName The first name.
     * @param lastName The last name.
     * @param phoneVerificationToken The phone verification token.
     */
    suspend fun updateTHubProfile(
        sessionToken: String,
        firstName: String,
        lastName: String,
        phoneVerificationToken: String
    ) = tHubService.updateTHubProfile(
        sessionToken,
        firstName,
        lastName,
        phoneVerificationToken
    )

    /**
     * Deletes the account of the logged in user
     *
     * @param password The password.
     * @param phoneVerificationToken The phone verification token.
     * @param emailVerificationToken The email verification token.
     *
     * @return DeleteAccountResponseBody.
     */
    suspend fun deleteAccount(
        password: String? = null,
        phoneVerificationToken: String? = null,
        emailVerificationToken: String? = null
    ): TCMTHubService.DeleteAccountResponseBody {
        // Get SessionToken (this may break if it's not initialized)
        val sessionToken = tHubHttpClient.value?.sessionToken
        return tHubService.deleteAccount(
            sessionToken!!,
            password,
            phoneVerificationToken,
            emailVerificationToken
        )
    }

    /**
     * Each constant is interpolated by name into the magic link's flow parameter, so renaming one
     * changes the value carried by the link.
     */
    enum class TCMThubAuthFlowType {
        SIGN_IN,
        SIGN_UP,
        DELETE_ACCOUNT
    }

    fun setEnv(newEnv: TCMTHubService.ENV) {
        environment.value = newEnv
    }

}
