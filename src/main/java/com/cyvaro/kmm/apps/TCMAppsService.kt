/*
 * Wraps HTTP calls for card tokenization and organization user lookups, decoding each JSON reply
 * into the serializable classes nested here. The card call posts form fields with the key as basic
 * auth and returns only the token id. The user calls GET through TCMTHubManager.client against the
 * ENV host URLs. On a ClientRequestException with a 4xx status they decode the error body into the
 * same response class, so callers read error and message instead of catching, while any other
 * status is rethrown.
 */
package com.cyvaro.kmm.apps

import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileIds
import com.cyvaro.kmm.core.net.TCMCoreAPIBasicAuth
import com.cyvaro.kmm.core.net.TCMCoreClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.serializer.ColorAsStringSerializer
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ParametersBuilder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * environment supplies the endpointV1Url and endpointV2Url hosts that the user lookups are built
 * on; the card call uses its own fixed host instead.
 */
class TCMAppsService(private val environment: ENV) {
    private val stripeEndpointUrl = "https://api.stripe.com/v1"

    suspend fun getStripeCardToken(
        stripeKey: String,
        name: String,
        number: String,
        expMonth: String,
        expYear: String,
        cvc: String
    ): String {
        // The key travels as the basic-auth username, so no separate token header is built.
        val auth = TCMCoreAPIBasicAuth(stripeKey, "")
        // Bracketed names such as card[number] let a flat form body describe a nested card object.
        val formParams = ParametersBuilder()
        formParams.append("card[number]", number)
        formParams.append("card[exp_month]", expMonth)
        formParams.append("card[exp_year]", expYear)
        formParams.append("card[cvc]", cvc)
        formParams.append("card[name]", name)
        val formData = FormDataContent(formParams.build())
        
        // Posts the form to the tokens path under the card host; the JSON reply is held in
        // response.data.
        val response = TCMCoreClient.postForm(stripeEndpointUrl, "tokens", _body = formData, _basicAuth = auth)
        val tokenResponse = response.data.fromJSON<StripeTokenResponse>()
        
        // Only the id from the decoded reply is returned to the caller.
        return tokenResponse.id
    }
    
    /**
     * An absent avatar_color leaves avatarColor at -1, and a present one is read through
     * ColorAsStringSerializer rather than as a plain number.
     */
    @Serializable
    data class User(
        @SerialName("id") val peopleUserId: String,
        @SerialName("thub_user_id") val tHubUserId: String?,
        @SerialName("first_name") val firstName: String,
        @SerialName("last_name") val lastName: String,
        @SerialName("avatar_image") val avatar: String?,
        @SerialName("avatar_color") @Serializable(with = ColorAsStringSerializer::class) val avatarColor: Int? = -1,
    )

    /**
     * Shared envelope: data carries the user on success, while a decoded 4xx body usually fills
     * error or message instead.
     */
    @Serializable
    data class UserResponse(
        val data: User?,
        val error: String? = null,
        val message: String? = null,
    )


    /**
     * Fetches one user from the v1 host, returning a UserResponse for both success and 4xx
     * replies.
     */
    suspend fun getUser(organizationId: String, userId: String): UserResponse {
        try {
            val response = TCMTHubManager.client.get(environment.endpointV1Url,"organizations/$organizationId/users/$userId")
            return response.data.fromJSON<UserResponse>()
        } catch (e: ClientRequestException) {
            val status = e.response.status
            val bodyText = e.response.bodyAsText()
            // Integer division keeps only the status class, so 404 / 100 = 4 takes the parse
            // branch and 500 / 100 = 5 does not.
            if (status.value / 100 == 4) {
                // received 4xx status code, let's try to parse the response
                return bodyText.fromJSON<UserResponse>()
            }
            // Statuses outside 4xx, and failures while parsing the error body, propagate to the
            // caller.
            throw e
        }
    }

    @Serializable
    data class UsersListResponse(
        val data: List<User>?,
        val error: String? = null,
        val message: String? = null,
    )

    /**
     * dataSource falls back to NONE when the reply omits data_source, and profileUserId passes it
     * to the profile to pick the matching id.
     */
    @Serializable
    data class TCMGetUserProfileResponseDTO(
        val data: TCMUserProfile? = null,
        val error: String? = null,
        val message: String? = null,
        @SerialName("status_code") val statusCode: Int? = null,
        @SerialName("data_source") val dataSource: TCMUserProfileDataSource = TCMUserProfileDataSource.NONE
    ) {
        /**
         * Profile user id for the current data source, or empty when there is no data.
         */
        val profileUserId = data?.getProfileUserId(dataSource) ?: ""
    }

    /**
     * Extends TCMUserProfileIds, which provides getProfileUserId for the response's profileUserId.
     */
    @Serializable
    data class TCMUserProfile(
        @SerialName("first_name") val firstName: String,
        @SerialName("middle_name") val middleName: String?,
        @SerialName("last_name") val lastName: String,
        val email: TCMUserProfileEmail? = null,
        @SerialName("phone") val phoneNumber: TCMUserProfilePhone? = null,
        @SerialName("avatar_image") val avatarImage: String? = null,
        @SerialName("avatar_color") @Serializable(with = ColorAsStringSerializer::class) val avatarColor: Int? = -1,
    ): TCMUserProfileIds()

    /**
     * Wraps the email_address field of a profile's email object.
     */
    @Serializable
    data class TCMUserProfileEmail(
        @SerialName("email_address") val address: String
    )

    /**
     * Carries phone_number and number as two separate required strings, each country code as its
     * own nullable field, and messaging_allowed defaulting to false.
     */
    @Serializable
    data class TCMUserProfilePhone(
        @SerialName("phone_number") val phoneNumber: String,
        @SerialName("phone_country_code") val phoneCountryCode: String?,
        val number: String,
        @SerialName("country_code") val countryCode: String?,
        @SerialName("messaging_allowed") val messagingAllowed: Boolean = false,
    )

    /**
     * Uses the v2 host and scopes the lookup by group as well as organization, addressing the user
     * by tHubUserId.
     */
    suspend fun getUserWithTHubUserId(organizationId: String, groupId: String, tHubUserId: String): TCMGetUserProfileResponseDTO {
        try {
            val response = TCMTHubManager.client.get(
                _host = environment.endpointV2Url,
                _endpoint = "organizations/$organizationId/groups/$groupId/users/$tHubUserId/profile",
            )
            return response.data.fromJSON<TCMGetUserProfileResponseDTO>()
        } catch (e: ClientRequestException) {
            val status = e.response.status
            val bodyText = e.response.bodyAsText()
            if (status.value / 100 == 4) {
                // received 4xx status code, let's try to parse the response
                return bodyText.fromJSON<TCMGetUserProfileResponseDTO>()
            }
            throw e
        }
    }

    /**
     * userIds is sent unchanged as the single ids query value, so any joining of several ids is
     * left to the caller.
     */
    suspend fun getUsersList(organizationId: String, userIds: String): UsersListResponse {
        try {
            val response = TCMTHubManager.client.get(
                _host = environment.endpointV1Url,
                _endpoint = "organizations/$organizationId/users",
                _query = mapOf("ids" to userIds),
            )
            return response.data.fromJSON<UsersListResponse>()
        } catch (e: ClientRequestException) {
            val status = e.response.status
            val bodyText = e.response.bodyAsText()
            if (status.value / 100 == 4) {
                // received 4xx status code, let's try to parse the response
                return bodyText.fromJSON<UsersListResponse>()
            }
            throw e
        }
    }

    /**
     * Hits the same users path as getUsersList but filters by a search query parameter instead of
     * ids.
     */
    suspend fun searchUsers(organizationId: String, query: String): UsersListResponse {
        try {
            val response = TCMTHubManager.client.get(
                _host = environment.endpointV1Url,
                _endpoint = "organizations/$organizationId/users",
                _query = mapOf("search" to query),
            )
            return response.data.fromJSON<UsersListResponse>()
        } catch (e: ClientRequestException) {
            val status = e.response.status
            val bodyText = e.response.bodyAsText()
            if (status.value / 100 == 4) {
                // received 4xx status code, let's try to parse the response
                return bodyText.fromJSON<UsersListResponse>()
            }
            throw e
        }
    }

    /**
     * Private because only getStripeCardToken decodes it, and only the id field is declared.
     */
    @Serializable
    private data class StripeTokenResponse(val id: String)
}
