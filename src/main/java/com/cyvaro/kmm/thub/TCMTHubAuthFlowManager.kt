/*
 * Runs a multi-step sign-in and sign-up flow as a state machine held in a singleton. Each call to
 * performAuthAction handles one action, stores what it learned (phone, email, challenge and
 * verification tokens, pin, password) in the object's mutable fields, and returns either the next
 * step to show or an error body. Later actions read fields that earlier ones set, so callers must
 * send actions in the order the returned nextStep implies, such as PHONE before PHONECODE and PIN
 * before FULLNAME. On every path that returns LOGIN_COMPLETE or REGISTER_COMPLETE, cancelFlow
 * clears the state and thubManager.restoreSession receives the new token.
 */
package com.cyvaro.kmm.thub

import com.cyvaro.kmm.thub.ITCMTHubManager.TCMThubAuthFlowType
import com.cyvaro.kmm.thub.TCMTHubService.SessionResponse
import io.ktor.client.plugins.ClientRequestException

/**
 * Groups the flow singleton with the response, error and enum types that it exchanges with
 * callers.
 */
object TCMTHubAuthFlowManager {
    /**
     * Because this is an object, its fields are process-wide, so every caller shares one flow's
     * state at a time.
     */
    object TCMAppsAuthFlowManager {
        /**
         * Mutable, so another manager can be assigned; every network call in the flow uses
         * whatever instance is held here at call time.
         */
        var thubManager: TCMTHubManager = TCMTHubManager.instance

        /**
         * Set in EMAILCODE when the verified email's account already has a phone; PHONE_SELECTION
         * needs it to finish the login.
         */
        private var loggedInSessionCache: SessionResponse? = null

        // MARK: Internal
        private var firstName: String? = null
        /**
         * Collected by FULLNAME; register receives an empty string when it is null.
         */
        private var lastName: String? = null
        private var email: String? = null
        /**
         * Stored by PHONE only after challengePhone succeeds. PHONECODE requires it, and EMAIL
         * uses its presence to choose a branch.
         */
        private var phone: String? = null
        /**
         * Set only by EMAILPASSWORD in SIGNUP mode; PHONECODE treats a non-null value as account
         * creation.
         */
        private var password: String? = null
        /**
         * Stored by PIN and force-unwrapped by FULLNAME, so PIN must run before FULLNAME.
         */
        private var pin: String? = null

        // MARK: Verification
        var phoneVerification: String? = null
        /**
         * Public so restoreSession or a caller can seed them. phoneVerification comes from
         * verifyPhone in PHONECODE, and emailVerification comes from verifyEmailChallengeToken in
         * EMAILCODE.
         */
        var emailVerification: String? = null

        // MARK: Link crunching
        var emailChallengeToken: String? = null
        /**
         * phoneChallengeToken is set by PHONE and consumed by PHONECODE; emailChallengeToken is
         * set by EMAIL or EMAILPASSWORD and consumed by EMAILCODE.
         */
        var phoneChallengeToken: String? = null

        var magicToken: String? = null

        // MARK: Override
        private var currentEmailAvailable: Boolean? = null

        private var passwordtest: String? = null

        private var emailChallengeRedirectUrlScheme = "examplechurchapp://"

        /**
         * Sends the session token and the user's existing first and last names unchanged, along
         * with the phone verification token; a null token or user throws before any call is made.
         */
        private suspend fun updatePhoneNumberForSession(session: SessionResponse, phoneVerification: String) {
            thubManager.updateTHubProfile(session.token!!, session.user!!.firstName, session.user!!.lastName, phoneVerification)
        }

        /**
         * Resets the collected inputs, tokens and cached session so the next action starts fresh;
         * emailChallengeRedirectUrlScheme and thubManager are left as they are.
         */
        fun cancelFlow() {
            firstName = null
            lastName = null
            pin = null
            email = null
            phone = null
            password = null
            phoneVerification = null
            emailVerification = null
            magicToken = null
            phoneChallengeToken = null
            emailChallengeToken = null
            loggedInSessionCache = null
            currentEmailAvailable = null
        }

        /**
         * Tests the action against a chain of ifs; every branch returns, so exactly one runs, and
         * an unmatched action reaches the final error. Most failures come back as error responses
         * rather than exceptions.
         */
        @Throws(UserNotAuthenticatedException::class)
        suspend fun performAuthAction(mode: TCMAuthStateMode, action: TCMAppsAuthFlowManagerAction, requestParams: TCMTHubAuthFlowRequestBody): TCMTHubAuthFlowResponse {
            // Uses the request's phone, or falls back to the stored phone, so a repeat call
            // without a number resends the challenge to the number already in the flow.
            if (action == TCMAppsAuthFlowManagerAction.PHONE) {
                if (requestParams.phone != null || this.phone != null) {
                    try {
                        val res = thubManager.challengePhone(requestParams.phone ?: this.phone!!)

                        phoneChallengeToken = res.token

                        // Reached only after challengePhone returned, so a rejected number leaves
                        // any earlier phone in place.
                        if (requestParams.phone != null) {
                            this.phone = requestParams.phone
                        }

                        return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.VERIFY_PHONE)
                    } catch (e: Exception) {
                        // Every failure maps to the same message, and the exception is not
                        // attached.
                        return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Invalid phone number or bad request."))
                    }
                } else {
                    return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("No phone number given."))
                }
            }

            // If a phone is already in the flow, an available email leads to CREATE_PIN and a
            // taken one leads to a SIGN_IN email challenge. Otherwise a challenge is always
            // requested, and currentEmailAvailable lets EMAILCODE decide later.
            if (action == TCMAppsAuthFlowManagerAction.EMAIL) {
                if (requestParams.email != null || this.phone != null) {
                    // Lightweight override
                    requestParams.appPackageName?.let {
                        emailChallengeRedirectUrlScheme = "examplechurchapp-${it}://"
                    }

                    // Case: Phone exists in flow
                    if (this.phone != null) {
                        try {
                            val isAvailable = thubManager.checkEmail(requestParams.email ?: this.email!!)

                            // Update the email address
                            if (requestParams.email != null) {
                                this.email = requestParams.email
                            }

                            // EMAILCODE reads this; a value of true there routes to CREATE_PIN
                            // instead of a login.
                            currentEmailAvailable = isAvailable.available

                            return if (isAvailable.available) {
                                // This is register new account flow
                                TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.CREATE_PIN)
                            } else {
                                // This is login flow -- get email challenge token
                                val res = thubManager.requestEmailChallenge(requestParams.email ?: this.email!!,
                                    emailChallengeRedirectUrlScheme, "magic", "token", "code", TCMThubAuthFlowType.SIGN_IN)

                                emailChallengeToken = res.token

                                TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.VERIFY_EMAIL)
                            }
                        } catch (e: Exception){
                            return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody(exception = e))
                        }
                    }

                    // Path with no phone in the flow: availability is recorded, but the challenge
                    // is requested whatever the result.
                    return try {
                        val isAvailable = thubManager.checkEmail(requestParams.email ?: this.email!!)

                        // Update the email address
                        if (requestParams.email != null) {
                            this.email = requestParams.email
                        }

                        currentEmailAvailable = isAvailable.available

                        // Get email challenge token
                        val res = thubManager.requestEmailChallenge(requestParams.email ?: this.email!!,
                            emailChallengeRedirectUrlScheme, "magic", "token", "code", TCMThubAuthFlowType.SIGN_IN)

                        this.email = requestParams.email
                        emailChallengeToken = res.token

                        TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.VERIFY_EMAIL)
                    } catch (e: Exception) {
                        TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody(exception = e))
                    }

                } else {
                    return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("No email address was provided."))
                }
            }

            // Needs the stored phone, the request's phoneCode and the stored phoneChallengeToken.
            // If any is null, the let chain is skipped and the method falls through to the
            // missing-data error below.
            if (action == TCMAppsAuthFlowManagerAction.PHONECODE) {
                phone?.let { phone ->
                    requestParams.phoneCode?.let { code ->
                        phoneChallengeToken?.let { token ->
                            phoneVerification = try {
                                // The verification token is kept in the field, because EMAILCODE
                                // and FULLNAME read it later.
                                thubManager.verifyPhone(token, code).token
                            } catch (e: Exception) {
                                return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("The verification code might be invalid.", e))
                            }

                            if (phoneVerification == null) {
                                return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Internal error. The verification token is missing for some reason."))
                            }

                            try {
                                // The code treats a successful fetch as proof that the number
                                // already has an account, and a failure as proof that it has none.
                                val res = thubManager.fetchMagicLinkToken(phoneVerification!!)
                                // A password in the flow means an account is being created
                                if (password != null)  {
                                    // The flow state is kept and the session is returned, so the
                                    // caller can choose how to proceed after NUMBER_IN_USE.
                                    return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("You just attempted to create an account using a phone number associated with an existing account. How would you like to proceed?", messageType = TCMTHubAuthFlowErrorType.NUMBER_IN_USE), sessionResponse = res)
                                } else {
                                    // Sign in with the given phone number
                                    cancelFlow()
                                    // res is held locally, so clearing the flow first does not
                                    // lose the token.
                                    thubManager.restoreSession(res.token)

                                    return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = res)
                                }

                            } catch (e: Exception) {
                                // The session failed to be made
                                if (mode == TCMAuthStateMode.SIGNIN) {
                                    // Account doesn't exist.
                                    return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("You don't appear to have an account.", e, TCMTHubAuthFlowErrorType.NO_ACCOUNT))
                                }

                                // Signing up. An account doesn't exist.
                                return if (email == null) {
                                    TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.EMAIL)
                                } else {
                                    // Email already given. Go to Pin Step.
                                    TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.CREATE_PIN)
                                }
                            }

                        }
                    }
                }


                // The phone, code or challenge token is missing
                return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Phone number or challenge token is missing."))
            }

            // Requires the code, a stored email and a stored emailChallengeToken. With a verified
            // phone, the account's session is fetched, and the user is asked to choose a number if
            // the account already has one. Without a verified phone, the flow goes to CREATE_PIN
            // for an available email and logs in otherwise.
            if (action == TCMAppsAuthFlowManagerAction.EMAILCODE) {
                if (requestParams.emailCode != null && email != null && emailChallengeToken != null) {
                    try {
                        // Only ClientRequestException is caught in this action. Other exceptions reach the caller.
                        emailVerification = thubManager.verifyEmailChallengeToken(emailChallengeToken!!, requestParams.emailCode!!).token

                        if (emailVerification == null) {
                            // The email verification is for some reason null.
                            return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Invalid verification code."))
                        }

                        // Check if a phone number exists in the flow
                        if (phoneVerification != null) {
                            try {
                                val loggedIn = thubManager.fetchMagicLinkToken(emailVerification!!)
                                // Cached before the phone check, because a CHOOSE_PHONENUMBER
                                // result does not call cancelFlow and PHONE_SELECTION reads this
                                // later.
                                loggedInSessionCache = loggedIn

                                // Does that email have a phone number associated with it?
                                if (!loggedIn.user?.phone.isNullOrEmpty()) {
                                    // newNumber is the flow's phone, and currentAccountNumber is
                                    // the number already on the account.
                                    return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.CHOOSE_PHONENUMBER, phoneNumberSelection = TCMTHubAuthPhoneSelection(phone!!, loggedInSessionCache!!.user!!.phone!!))
                                }

                                // Update the phone number for the flow
                                updatePhoneNumberForSession(loggedIn, phoneVerification!!)
                                // Runs after updatePhoneNumberForSession, which reads
                                // phoneVerification that cancelFlow would null.
                                cancelFlow()
                                thubManager.restoreSession(loggedIn.token)

                                return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = loggedIn)
                            } catch (e: ClientRequestException) {
                                return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody(exception = e))
                            }
                        }

                        // Compared with true, so a null value (no availability check in this flow)
                        // falls through to the login below.
                        if (currentEmailAvailable == true) {
                            // The email is unused
                            return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.CREATE_PIN)
                        }

                        // We assume the given email exists for sure!
                        try {
                            val res = thubManager.fetchMagicLinkToken(emailVerification!!)
                            cancelFlow()
                            thubManager.restoreSession(res.token)

                            // Return the session
                            return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = res)
                        } catch (e: ClientRequestException) {
                            return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody(exception = e))
                        }

                    } catch (e: ClientRequestException) {
                        // Catches a ClientRequestException from verifyEmailChallengeToken; the
                        // inner tries handle those raised by the later calls.
                        return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Invalid verification code."))
                    }
                }

                return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Missing code parameter."))
            }

            // Only firstName is required. email and pin are force-unwrapped inside the try, so a
            // missing one produces the registration error rather than a crash. phoneVerification,
            // emailVerification and password are passed even when null.
            if (action == TCMAppsAuthFlowManagerAction.FULLNAME) {
                if (requestParams.firstName != null) {
                    firstName = requestParams.firstName
                    lastName = requestParams.lastName

                    // Perform sign up with API
                    try {
                        val response = thubManager.register(
                                firstName!!,
                                lastName ?: "",
                                email!!,
                                phoneVerification,
                                emailVerification,
                                pin!!,
                                password
                        )


                        cancelFlow()
                        thubManager.restoreSession(response.token)

                        return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.REGISTER_COMPLETE, sessionResponse = response)
                    } catch (e: Exception) {
                        // The exception is not attached to this error.
                        return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Something went wrong when registering your account."))
                    }

                }

                return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Missing first and last name."))
            }

            // With useNewNumber true, the flow's verified phone is written onto the cached account
            // before logging in. Any other value, including null, keeps the account's number and
            // restores the cached token.
            if (action == TCMAppsAuthFlowManagerAction.PHONE_SELECTION) {
                if (requestParams.useNewNumber == true) {
                    if (loggedInSessionCache != null && phoneVerification != null) {
                        try {
                            val session = loggedInSessionCache!!
                            updatePhoneNumberForSession(session, phoneVerification!!)
                            cancelFlow()
                            thubManager.restoreSession(session.token)
                            // Return the session
                            return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = session)
                        } catch (e: Exception) {
                            return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("An unknown error has occured.", e))
                        }
                    }

                    return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("The email verification and/or session are missing. This step was likely called in the wrong order."))

                } else {
                    if (loggedInSessionCache != null && emailVerification != null) {
                        try {
                            // The token is copied to a local before cancelFlow clears the cache
                            // that holds it.
                            val token = loggedInSessionCache!!.token!!
                            val session = thubManager.restoreSession(token)
                            // Keeps the cached token but takes error, message and user from
                            // restoreSession's result; these are null if that result is null.
                            val newLoggedInSessionCache = SessionResponse(token, session?.error, session?.message, session?.user)
                            cancelFlow()
                            return  TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = newLoggedInSessionCache)
                        } catch (e: Exception) {
                            return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("An unknown error has occured.", e))
                        }
                    }

                    return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("The email verification and/or session are missing. This step was likely called in the wrong order."))
                }

            }

            // Validates only and makes no network call; the pin is sent by register during
            // FULLNAME. "12345" fails the length check, and "12a4" fails the digit check.
            if (action == TCMAppsAuthFlowManagerAction.PIN) {
                // Accepts exactly four digits, for example "1234".
                if ((requestParams.pin != null && requestParams.pin!!.length == 4) && requestParams.pin!!.all { it in '0'..'9' }) {
                    pin = requestParams.pin
                    return TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.ENTER_NAME)
                }

                return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Please provide a 4 digit pin."))
            }

            // In SIGNIN mode this logs in directly with newLogin. In SIGNUP mode it stores the
            // password and email and requests a SIGN_UP email challenge, and the stored password
            // later marks PHONECODE as account creation.
            if (action == TCMAppsAuthFlowManagerAction.EMAILPASSWORD) {
                if (requestParams.password != null && requestParams.email != null) {
                    if (mode == TCMAuthStateMode.SIGNIN) {
                        // Sign the user in with an existing account
                        try {
                            val res = thubManager.newLogin(requestParams.email!!, requestParams.password!!)
                            cancelFlow()
                            thubManager.restoreSession(res.token)
                            return TCMTHubAuthFlowResponse(nextStep =   TCMAppsAuthStep.LOGIN_COMPLETE, sessionResponse = res)
                        } catch (e: Exception) {
                            return  TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Invalid email and password combination.", e))
                        }

                    } else if (mode == TCMAuthStateMode.SIGNUP) {
                        // Continue the sign up flow
                        if (requestParams.password!!.length >= 8 && requestParams.email!!.isNotEmpty()) {

                            this.password = requestParams.password
                            this.email = requestParams.email

                            // Lightweight override
                            requestParams.appPackageName?.let {
                                emailChallengeRedirectUrlScheme = "examplechurchapp-${it}://"
                            }

                            return  try {
                                val isAvailable = thubManager.checkEmail(requestParams.email ?: this.email!!)
                                currentEmailAvailable = isAvailable.available

                                val res = thubManager.requestEmailChallenge(requestParams.email ?: this.email!!,
                                    emailChallengeRedirectUrlScheme, "magic", "token", "code", TCMThubAuthFlowType.SIGN_UP)
                                emailChallengeToken = res.token


                                TCMTHubAuthFlowResponse(nextStep = TCMAppsAuthStep.VERIFY_EMAIL)
                            } catch (e: Exception) {
                                TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody(exception = e))
                            }

                        }

                        return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Please provide a password that is at least 8 characters."))
                    }

                    // Invalid sign up mode
                    return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Unknown arguments passed."))
                }

                return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("No password and/or email was provided."))

            }

            // Reached only when the action matches none of the branches above.
            return TCMTHubAuthFlowResponse(error = TCMTHubAuthFlowErrorBody("Unknown arguments passed."))
        }

        /**
         * Only writes fields and makes no network call, unlike thubManager.restoreSession. Null
         * arguments leave the current values unchanged, so this can seed but never clear.
         * EMAILCODE requires email and emailChallengeToken, which this can supply.
         */
        fun restoreSession(phoneVerification: String? = null, email: String? = null, emailChallengeToken: String? = null) {
            if (phoneVerification != null) {
                this.phoneVerification = phoneVerification
            }
            if (email != null) {
                this.email = email
            }
            if (emailChallengeToken != null) {
                this.emailChallengeToken = emailChallengeToken
            }
        }
    }

    /**
     * Carries either an error or a nextStep. sessionResponse accompanies completed logins and
     * registrations and the NUMBER_IN_USE error, and phoneNumberSelection accompanies only
     * CHOOSE_PHONENUMBER.
     */
    data class TCMTHubAuthFlowResponse(
        val error: TCMTHubAuthFlowErrorBody? = null,
        val nextStep: TCMAppsAuthStep? = null,
        val phoneNumberSelection: TCMTHubAuthPhoneSelection? = null,
        val sessionResponse: SessionResponse? = null
    )

    /**
     * performAuthAction reads the mode only in PHONECODE's failure path and in EMAILPASSWORD.
     */
    enum class TCMAuthStateMode {
        SIGNUP, SIGNIN
    }

    /**
     * Values returned as nextStep. REGISTER_COMPLETE and LOGIN_COMPLETE end the flow with its
     * state already cleared.
     */
    enum class TCMAppsAuthStep {
        REGISTER_COMPLETE, LOGIN_COMPLETE, EMAIL, VERIFY_PHONE, VERIFY_EMAIL, CHOOSE_PHONENUMBER, CREATE_PIN, ENTER_NAME, PHONE
    }

    /**
     * PHONE_SELECTION's useNewNumber chooses between these two numbers.
     */
    data class TCMTHubAuthPhoneSelection(val newNumber: String, val currentAccountNumber: String)
    /**
     * Holds a message, an exception, or both. messageType stays GENERIC except where PHONECODE
     * sets NO_ACCOUNT or NUMBER_IN_USE.
     */
    data class TCMTHubAuthFlowErrorBody(
        val message: String? = null,
        val exception: Exception? = null,
        val messageType: TCMTHubAuthFlowErrorType = TCMTHubAuthFlowErrorType.GENERIC
    )

    enum class TCMTHubAuthFlowErrorType {
        GENERIC, NO_ACCOUNT, NUMBER_IN_USE
    }

    /**
     * Each value selects one branch of performAuthAction; the nextStep a branch returns tells the
     * caller which action should follow.
     */
    enum class TCMAppsAuthFlowManagerAction {
        PHONE, EMAIL, PHONECODE, EMAILCODE, FULLNAME, PHONE_SELECTION, PIN, EMAILPASSWORD
    }
}
