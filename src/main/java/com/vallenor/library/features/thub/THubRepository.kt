/*
 * Wraps the THub account service, reached through TCMTHubManager.instance and
 * TCMTHubAuthFlowManager, in suspend functions that each return Either<ErrorResult, T> and never
 * let an exception escape. Each function makes one service call and sorts the outcome into three
 * kinds: a usable payload becomes Right; a server message becomes Left with a titled ErrorResult;
 * anything else becomes a generic "Indeterminate error" or "Error". Any thrown exception becomes a
 * Left titled "Connection Error". The login functions and restoreUserSession turn the service's
 * user record into a User and pair it with a session token as LoggedInUser. The challenge and
 * verify functions return token strings, and verifyEmail, verifyPhone and loginWithMagicLink each
 * take such a token together with a code. The object keeps no mutable state, so calls need no set
 * order within it.
 */
package com.vallenor.library.features.thub

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.cyvaro.kmm.thub.ITCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowRequestBody
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubService
import timber.log.Timber

object THubRepository {

    private const val DEBUG = false

    /**
     * Result of a successful login or session restore: the session token to keep for later
     * restoreUserSession calls, plus the User built from the service's user record.
     */
    data class LoggedInUser(
        val sessionToken: String,
        val user: User
    )

    /**
     * Callers reach this only after res.token.isNullOrBlank() was false, so the token assertion
     * below holds for them. If res.user is null, the assertion throws inside the caller's try
     * block and is reported as a "Connection Error".
     */
    private fun getLoggedInUser(res: TCMTHubService.SessionResponse): LoggedInUser {
        val thubUser = res.user!!
        /**
         * isAccountOwner is true when at least one organization has owner set. For example,
         * organizations with owner false and true gives true, and an empty list gives false.
         */
        val user = User(
            tHubUserId = thubUser.id,
            accountEmail = thubUser.email,
            accountPhoneNumber = thubUser.phone,
            accountFirstName = thubUser.firstName,
            accountLastName = thubUser.lastName,
        ).also { user ->
            user.isAccountOwner = thubUser.organizations.any { it.owner }
        }

        return LoggedInUser(res.token!!, user)
    }

    /**
     * Deletes the current user account
     */
    suspend fun deleteAccount(
        password: String? = null,
        phoneVerificationToken: String? = null,
        emailVerificationToken: String? = null
    ): Either<ErrorResult, Boolean> {

        val thubUser = THubManager.user

        try {
            val response = TCMTHubManager.instance.deleteAccount(password, phoneVerificationToken, emailVerificationToken)
            // Success depends only on response.error being null. The Right value is always true,
            // so the Boolean carries no further detail. A server error becomes Left titled "Error"
            // with the server's message.
            return if (response.error == null) {
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Error", response.error!!.message))
            }
        } catch (e: Exception) {
            // Every exception, network failure or otherwise, maps to "Connection Error".
            // localizedMessage may be null, so the ErrorResult detail can be null.
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Tried in order: data present gives a User, otherwise a message gives an "Access Token
     * error", otherwise a generic error. Unlike the other mappings, the phone number is always
     * null here and isAccountOwner is never set, so it keeps the User default.
     */
    suspend fun getMe(): Either<ErrorResult, User> {
        try {
            val response = TCMTHubManager.instance.me()
            val loggedInUser = response.data
            if (loggedInUser != null) {
                return Either.Right(User(
                    tHubUserId = loggedInUser.id,
                    accountEmail = loggedInUser.email,
                    accountPhoneNumber = null,
                    accountFirstName = loggedInUser.firstName,
                    accountLastName = loggedInUser.lastName
                ))
            } else if (response.message != null) {
                return Either.Left(ErrorResult("Access Token error", response.message))
            } else {
                Timber.e("getMe() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * The Right value is the server's supported flag, so false is a valid answer and not an error.
     * If the call yields null, the assertion throws and the catch reports it as a "Connection
     * Error".
     */
    suspend fun isPhoneRegionValid(countryCode: String): Either<ErrorResult, Boolean> {
        var response: TCMTHubService.RegionSupported? = null

        try {
            response = TCMTHubManager.instance.checkPhoneAvailability(countryCode)
            return Either.Right(response!!.supported)
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun loginWithFacebook(facebookToken: String): Either<ErrorResult, LoggedInUser> {

        try {
            val res = TCMTHubManager.instance.loginWithFacebook(facebookToken)
            // A non-blank token wins even if a message is also present. A token of "" or spaces
            // counts as missing and falls through to the message check.
            return if (res.token.isNullOrBlank() == false) {
                Either.Right(getLoggedInUser(res))
            } else if (res.message != null) {
                Either.Left(ErrorResult("Login error", res.message))
            } else {
                Timber.e("loginWithFacebook() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }

    }

    /**
     * The Google token is passed through unchanged, even when it is null. The outcome uses the
     * same three-way mapping as loginWithFacebook.
     */
    suspend fun loginWithGoogle(googleToken: String?): Either<ErrorResult, LoggedInUser> {

        try {
            val res = TCMTHubManager.instance.loginWithGoogle(googleToken)
            return if (res.token.isNullOrBlank() == false) {
                Either.Right(getLoggedInUser(res))
            } else if (res.message != null) {
                Either.Left(ErrorResult("Login error", res.message))
            } else {
                Timber.e("loginWithGoogle() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }

    }

    /**
     * Exchanges a challenge token and the code the user received for a full session, via
     * verifyEmailChallenge. The token is what sendEmailChallenge returns.
     */
    suspend fun loginWithMagicLink(
        token: String,
        code: String
    ): Either<ErrorResult, LoggedInUser> {

        try {
            val res = TCMTHubManager.instance.verifyEmailChallenge(token, code)
            return if (res.token.isNullOrBlank() == false) {
                Either.Right(getLoggedInUser(res))
            } else if (res.message != null) {
                Either.Left(ErrorResult("Login error", res.message))
            } else {
                Timber.e("loginWithPassword() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun loginWithPassword(email: String, password: String): Either<ErrorResult, LoggedInUser> {
        var response: TCMTHubService.SessionResponse? = null

        try {
            // Uses the same token, then message, then generic order as the other login functions.
            // An exception from the call or the assertions lands in the catch.
            response = TCMTHubManager.instance.login(email, password)
            return if (response!!.token.isNullOrBlank() == false) {
                Either.Right(getLoggedInUser(response!!))
            } else if (response!!.message != null) {
                Either.Left(ErrorResult("Login error", response!!.message))
            } else {
                Timber.e("loginWithPassword() No response body from THub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }

    }

    /**
     * Delegates one step of the auth flow. When the response has no error, the whole response is
     * returned as Right, so the caller reads the next step from it.
     */
    suspend fun performTHubAuthAction(
        mode: TCMTHubAuthFlowManager.TCMAuthStateMode,
        action: TCMTHubAuthFlowManager.TCMAppsAuthFlowManagerAction,
        data: TCMTHubAuthFlowRequestBody
    ): Either<ErrorResult, TCMTHubAuthFlowManager.TCMTHubAuthFlowResponse> {
        try {

            var response = TCMTHubAuthFlowManager.TCMAppsAuthFlowManager.performAuthAction(
                mode = mode,
                action = action,
                requestParams = data
            )

            return if (response.error == null) {

                Either.Right(response)

            } else {

                // The ErrorResult title comes from the error's messageType rendered as a string,
                // and the detail is the error's message.
                Either.Left(
                    ErrorResult(
                        response.error!!.messageType.toString(),
                        response.error!!.message
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Fetches the current user session from THub
     */
    suspend fun refreshUser(): Either<ErrorResult, User> {
        try {
            val response = TCMTHubManager.instance.getCurrentUserSession()
            // Each branch of this elvis chain returns from the function. The message branch runs
            // only when user is null, and the run block runs only when both user and message are
            // null.
            response.user?.let { thubUser ->
                val user = User(
                    tHubUserId = thubUser.id,
                    accountEmail = thubUser.email,
                    accountPhoneNumber = thubUser.phone,
                    accountFirstName = thubUser.firstName,
                    accountLastName = thubUser.lastName
                ).also { user ->
                    user.isAccountOwner = thubUser.organizations.any { it.owner }
                }

                return Either.Right(user);
            } ?: response.message?.let { errorMsg ->
                return Either.Left(ErrorResult("Login error", errorMsg))
            } ?: run {
                Timber.e("restoreUser() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun resetPassword(email: String): Either<ErrorResult, Boolean> {
        try {
            // The second argument is a fixed redirect URI string. Right(true) means only that the
            // call returned without throwing, because the response is not inspected.
            TCMTHubManager.instance.resetPassword(email, "tithelychurchapp://app")
            return Either.Right(true)
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * The response may be null, in which case both safe-call branches yield null and the generic
     * error is returned.
     */
    suspend fun restoreUserSession(sessionToken: String): Either<ErrorResult, LoggedInUser> {
        try {
            val response = TCMTHubManager.instance.restoreSession(sessionToken)
            response?.user?.let { thubUser ->
                val user = User(
                    tHubUserId = thubUser.id,
                    accountEmail = thubUser.email,
                    accountPhoneNumber = thubUser.phone,
                    accountFirstName = thubUser.firstName,
                    accountLastName = thubUser.lastName
                ).also { user ->
                    user.isAccountOwner = thubUser.organizations.any { it.owner }
                }

                // The LoggedInUser reuses the caller's sessionToken, not a token from the
                // response.
                return Either.Right(LoggedInUser(sessionToken, user))
            } ?: response?.message?.let { errorMsg ->
                return Either.Left(ErrorResult("Login error", errorMsg))
            } ?: run {
                Timber.e("restoreUser() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun sendEmailChallenge(
        email: String,
        flow: ITCMTHubManager.TCMThubAuthFlowType = ITCMTHubManager.TCMThubAuthFlowType.SIGN_IN,
        target: String = "auth"
    ): Either<ErrorResult, String> {
        try {
            val response = TCMTHubManager.instance.requestEmailChallenge(
                email,
                redirectUri = "tithelychurchapp-${LibApplication.instance.packageName}://",
                challengeType = "magic",
                token = "token",
                credential = "code",
                reqFlowType = flow,
                target = target
            )

            // An empty challenge token counts as failure with a generic "Error". Any non-empty
            // token, such as "x", is returned for the later verify or login step.
            if (response.token.length > 0) {
                return Either.Right(response.token)
            } else {
                return Either.Left(ErrorResult("Error", "An unknown error has occurred."))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    suspend fun sendSMSChallenge(
        phone: String,
        target: String = "auth"
    ): Either<ErrorResult, String> {
        try {
            // The phone string is passed to the service exactly as given, with no formatting or
            // checks here.
            val response = TCMTHubManager.instance.challengePhone(phone, target)

            if (response.token.length > 0) {
                return Either.Right(response.token)
            } else {
                return Either.Left(ErrorResult("Error", "An unknown error has occurred."))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    /**
     * Returns only the new token from the service, not a session. loginWithMagicLink is the call
     * that turns a token and code into a LoggedInUser.
     */
    suspend fun verifyEmail(
        token: String,
        code: String
    ): Either<ErrorResult, String> {
        try {
            val response = TCMTHubManager.instance.verifyEmailChallengeToken(
                token = token,
                verificationCode = code
            )

            if (response.token.length > 0) {
                return Either.Right(response.token)
            } else {
                Timber.e("verifyEmail() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Error", "An unknown error has occurred."))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    suspend fun verifyPhone(
        token: String,
        code: String
    ): Either<ErrorResult, String> {
        try {
            // Same token-or-generic-error handling as verifyEmail.
            val response = TCMTHubManager.instance.verifyPhone(
                token = token,
                verificationCode = code
            )

            if (response.token.length > 0) {
                return Either.Right(response.token)
            } else {
                return Either.Left(ErrorResult("Error", "An unknown error has occurred."))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }
}
