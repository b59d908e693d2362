package com.cyvaro.kmm.thub

import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import io.ktor.client.HttpClient
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The THub identity endpoints of one environment. Every call but me() goes through a client with
 * no session, with the tokens it needs in its body; me() goes through the signed-in client.
 * A refusal (4xx) throws ClientRequestException, as the catch branches of the auth flow expect,
 * except where the caller reads the refusal from the answer: the logins and the session of
 * ITCMTHubManager (token and message), the access token (error and hint) and the account
 * deletion (error) decode it into the same DTO as a success.
 */
class TCMTHubService(val environment: ENV) {

    enum class ENV(val url: String) {
        PRODUCTION("https://hub.example"),
        QA("https://qa.hub.example")
    }

    @Serializable
    data class THubUser(
        val id: String,
        val email: String,
        val phone: String? = null,
        val firstName: String,
        val lastName: String,
        val organizations: List<TCMTHUBOrganization> = emptyList(),
    )

    @Serializable
    data class SessionResponse(
        val token: String? = null,
        val error: String? = null,
        val message: String? = null,
        val user: THubUser? = null,
    )

    @Serializable
    data class MeResponse(val data: THubUser? = null, val message: String? = null)

    @Serializable
    data class MagicLinkVerificationTokenBody(val token: String, val message: String? = null)

    @Serializable
    data class EmailAvailableBody(val available: Boolean = false)

    @Serializable
    data class RegionSupported(val supported: Boolean = false)

    @Serializable
    data class ErrorBody(val message: String? = null)

    @Serializable
    data class DeleteAccountResponseBody(val error: ErrorBody? = null, val message: String? = null)

    @Serializable
    data class ChurchPassImage(val image: String? = null)

    @Serializable
    data class ChurchPassResponse(val result: ChurchPassImage = ChurchPassImage())

    /**
     * The plain client, with answers other than 2xx thrown instead of returned.
     */
    private val refusalsThrow = object : TCMCoreBaseClient() {
        override val client: HttpClient = super.client.config { expectSuccess = true }
    }

    private suspend fun <T> post(path: String, serializer: KSerializer<T>, body: JsonObjectBuilder.() -> Unit): T =
        fromJSON(serializer, refusalsThrow.post(environment.url, path, _body = buildJsonObject(body).toString()).data)

    /**
     * For the calls whose callers read a refusal's error or message from the answer.
     */
    private suspend fun <T> postReadingRefusals(path: String, serializer: KSerializer<T>, body: JsonObjectBuilder.() -> Unit): T =
        fromJSON(serializer, TCMCoreClient.post(environment.url, path, _body = buildJsonObject(body).toString()).data)

    private suspend fun session(path: String, body: JsonObjectBuilder.() -> Unit) = post(path, SessionResponse.serializer(), body)

    private suspend fun sessionReadingRefusals(path: String, body: JsonObjectBuilder.() -> Unit) =
        postReadingRefusals(path, SessionResponse.serializer(), body)

    suspend fun login(username: String, password: String): SessionResponse = fromJSON(
        SessionResponse.serializer(),
        TCMCoreClient.post(environment.url, "auth/token/giving-password", _body = toJSON(TCMLoginBody.serializer(), TCMLoginBody(username, password))).data
    )

    suspend fun newLogin(username: String, password: String): SessionResponse = fromJSON(
        SessionResponse.serializer(),
        refusalsThrow.post(environment.url, "auth/token/password", _body = toJSON(TCMLoginBody.serializer(), TCMLoginBody(username, password))).data
    )

    suspend fun loginWithGoogleToken(token: String?) = sessionReadingRefusals("auth/token/google") { put("token", token) }

    suspend fun loginWithFacebookToken(token: String) = sessionReadingRefusals("auth/token/facebook") { put("token", token) }

    /**
     * Exchanges a donor portal token for a THub session token.
     */
    suspend fun getDonorToken(token: String) = sessionReadingRefusals("auth/token/donor") { put("token", token) }

    /**
     * The session (user and token) that a session token stands for.
     */
    suspend fun auth(sessionToken: String?) = sessionReadingRefusals("auth/session") { put("session_token", sessionToken) }

    /**
     * A bearer token for the app services; token is null (with error and hint) when the session
     * token is not accepted.
     */
    suspend fun getAccessToken(sessionToken: String): TCMTHUBAuth = fromJSON(
        TCMTHUBAuth.serializer(),
        TCMCoreClient.post(environment.url, "auth/access_token", _body = toJSON(TCMAccessTokenBody.serializer(), TCMAccessTokenBody(session_token = sessionToken))).data
    )

    suspend fun fetchMagicLinkToken(verificationToken: String) = session("auth/token/magic") { put("token", verificationToken) }

    suspend fun challengeEmail(email: String, redirectUrl: String, target: String) =
        post("auth/challenge/email", MagicLinkVerificationTokenBody.serializer()) {
            put("email", email); put("redirect_url", redirectUrl); put("target", target)
        }

    suspend fun challengePhone(phone: String, target: String) =
        post("auth/challenge/phone", MagicLinkVerificationTokenBody.serializer()) { put("phone", phone); put("target", target) }

    suspend fun verifyPhone(token: String, code: String) =
        post("auth/challenge/phone/verify", MagicLinkVerificationTokenBody.serializer()) { put("token", token); put("code", code) }

    suspend fun verifyEmailChallenge(code: String, token: String) =
        post("auth/challenge/email/verify", MagicLinkVerificationTokenBody.serializer()) { put("token", token); put("code", code) }

    suspend fun checkEmail(email: String) = post("auth/email/available", EmailAvailableBody.serializer()) { put("email", email) }

    suspend fun checkPhoneAvailability(region: String): RegionSupported =
        fromJSON(RegionSupported.serializer(), refusalsThrow.get(environment.url, "auth/phone/regions/$region").data)

    suspend fun resetPassword(email: String, returnUrl: String): TCMCoreAPIResponse =
        refusalsThrow.post(environment.url, "auth/password/reset", _body = buildJsonObject {
            put("email", email); put("return_url", returnUrl)
        }.toString())

    suspend fun me(): MeResponse = fromJSON(MeResponse.serializer(), TCMTHubManager.client.get(environment.url, "v1/users/me").data)

    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        phoneVerification: String?,
        emailVerification: String?,
        pin: String,
        password: String?
    ) = session("auth/register") {
        put("first_name", firstName); put("last_name", lastName); put("email", email)
        put("phone_verification_token", phoneVerification); put("email_verification_token", emailVerification)
        put("pin", pin); put("password", password)
    }

    suspend fun updateTHubProfile(sessionToken: String, firstName: String, lastName: String, phoneVerificationToken: String) =
        session("auth/profile") {
            put("session_token", sessionToken); put("first_name", firstName); put("last_name", lastName)
            put("phone_verification_token", phoneVerificationToken)
        }

    suspend fun deleteAccount(
        sessionToken: String,
        password: String?,
        phoneVerificationToken: String?,
        emailVerificationToken: String?
    ) = postReadingRefusals("auth/account/delete", DeleteAccountResponseBody.serializer()) {
        put("session_token", sessionToken); put("password", password)
        put("phone_verification_token", phoneVerificationToken); put("email_verification_token", emailVerificationToken)
    }

    suspend fun getChurchPassQRImage(sessionToken: String) =
        post("auth/church-pass", ChurchPassResponse.serializer()) { put("session_token", sessionToken) }
}
