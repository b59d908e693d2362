/*
 * Wraps the people-profile HTTP endpoints for one organization and defines the JSON models they
 * send and receive. Each suspend method builds a path from the organization id, calls the shared
 * TCMTHubManager client, and decodes the returned data with kotlinx serialization into a response
 * model. Write calls first wrap their payload in a body class that holds it under a "data" key. A
 * caught 4xx ClientRequestException becomes a decoded response of the same type, so callers read
 * error, errors or message from it, while other status codes are rethrown.
 */
package com.cyvaro.kmm.people.profile

import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Holds only the environment, which supplies the base URLs: profile calls use endpointUrl and the
 * image upload uses peopleProfileImageUrl, so each call depends on its own URL being set.
 */
class TCMPeopleProfileService(private val environment: ENV) {

    /**
     * Gets a profile
     *
     * @param organizationId
     * @return [MeResponse]
     */
    suspend fun getProfile(organizationId: String): MeResponse {
        // One serializer decodes both the success payload and a 4xx error body, so both must fit
        // MeResponse. Every MeResponse field has a default, so a body holding only message or
        // errors still decodes, leaving data null and profileDataSource at NONE.
        val mSerializer = MeResponse.serializer()
        return try {
            // GET on the v2 me/profile path, with the organization id put into the path string as
            // given.
            TCMTHubManager.client.get(
                environment.endpointUrl,
                "v2/organizations/$organizationId/me/profile",
            ).run {
                // Inside run, data is the payload of the client's result, decoded as JSON text
                // into MeResponse.
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            // Only ClientRequestException is caught, which Ktor raises for 4xx responses;
            // exceptions of any other type leave the method unchanged.
            val error = exception.response.status
            // The body is read as UTF-8 text before the status is checked, so it is fetched even
            // when the exception is rethrown.
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // 4xx responses carry a body of the expected shape
            if (error.value / 100 == 4) {
                // Integer division keeps the hundreds digit: 422 / 100 = 4, so the body is decoded
                // and returned, while 500 / 100 = 5 rethrows the original exception.
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Link to breeze profile
     *
     * @param organizationId
     * @param linkProfile
     * @return [MeResponse]
     */
    suspend fun linkToBreezeProfile(organizationId: String, linkProfile: LinkProfile): MeResponse {
        // Follows the same decode-on-4xx pattern as getProfile, applied to a PATCH.
        val mSerializer = MeResponse.serializer()
        return try {
            // PATCH to the same v2 me/profile path that updateProfile uses, with only the body
            // differing, here {"data": {"breeze_profile_id": ...}}. The Content-type header marks
            // the body as UTF-8 JSON.
            TCMTHubManager.client.patch(
                environment.endpointUrl,
                "v2/organizations/$organizationId/me/profile",
                _body = toJSON(
                    LinkProfileBody.serializer(),
                    LinkProfileBody(linkProfile),
                ),
                _headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // As in getProfile, a 409 gives 409 / 100 = 4 and the response body is decoded in
            // place of the exception.
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Update profile
     *
     * @param organizationId
     * @param profileData
     * @return [MeResponse]
     */
    suspend fun updateProfile(organizationId: String, profileData: UpdateUserProfile): MeResponse {
        // Returns a MeResponse decoded either from the success data or from a 4xx error body.
        val mSerializer = MeResponse.serializer()
        return try {
            // Sends UpdateUserProfile nested under "data". Whether null fields are left out or
            // sent as null is decided inside toJSON.
            TCMTHubManager.client.patch(
                environment.endpointUrl,
                "v2/organizations/$organizationId/me/profile",
                _body = toJSON(
                    UpdateUserProfileBody.serializer(),
                    UpdateUserProfileBody(profileData),
                ),
                _headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Updates profile image
     *
     * @param organizationId
     * @param image
     * @return [ImageProfileResponse]
     */
    suspend fun updateProfileImage(organizationId: String, image: Image): ImageProfileResponse {
        // The result type differs from the other calls: ImageProfileResponse carries the profile
        // user directly in data, not the profile/possible_profiles wrapper.
        val mSerializer = ImageProfileResponse.serializer()
        return try {
            // POST to the v1 image path on a separate base URL, with the body {"data": {"file":
            // id}}.
            TCMTHubManager.client.post(
                environment.peopleProfileImageUrl,
                "v1/organizations/$organizationId/profile/me/profile-image",
                _body = toJSON(
                    UpdateImageBody.serializer(),
                    UpdateImageBody(image),
                ),
                _headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // For example, a 400 gives 400 / 100 = 4, and the body is decoded into an
            // ImageProfileResponse with error or errors filled.
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Postal address in which every field is optional and defaults to null, so an empty JSON
     * object decodes to an Address with all fields null.
     */
    @Serializable
    data class Address(
        @SerialName("line_one")
        val lineOne: String? = null,
        @SerialName("line_two")
        val lineTwo: String? = null,
        val city: String? = null,
        val state: String? = null,
        @SerialName("post_code")
        val postCode: String? = null,
        @SerialName("country_code")
        val countryCode: String? = null,
    )

    /**
     * The JSON key "email" maps to label, which satisfies LabeledItem. Address has no default, so
     * decoding fails when it is missing.
     */
    @Serializable
    data class Email(
        @SerialName("email")
        override val label: String? = null,
        val address: String,
        val primary: Boolean? = null,
    ) : LabeledItem

    /**
     * Profile user shape nested in ProfileDataResponse and ImageProfileResponse. Its properties
     * are var, so a decoded instance can be changed in place.
     */
    @Serializable
    data class ChmsProfileUser(
        @SerialName("first_name")
        var firstName: String? = null,

        @SerialName("middle_name")
        var middleName: String? = null,

        @SerialName("last_name")
        var lastName: String? = null,

        @SerialName("email_address")
        var emailAddress: String? = null,

        @SerialName("phone")
        var phone: Phone? = null,

        @SerialName("avatar_image")
        var avatarImage: String? = null,

        @SerialName("avatar_color")
        var avatarColor: String? = null
    ) : TCMCoreModels.TCMUserProfileIds()

    /**
     * Error object decoded into the error field of both response types; reason and message are
     * both optional.
     */
    @Serializable
    data class Error(
        val reason: String? = null,
        val message: String? = null
    )

    /**
     * One field-level failure in an errors list. Name and code have no default, so an entry
     * missing either one fails to decode. JSON "name" maps to fieldName and "in" to inField,
     * because "in" is a Kotlin keyword.
     */
    @Serializable
    data class FieldUpdateError(
        @SerialName("name") val fieldName: String,
        val code: String,
        val value: String? = null,
        @SerialName("in") val inField: String? = null,
        val type: String? = null,
        val format: String? = null
    )

    @Serializable
    data class Image(
        // Sent and received as "file" in the JSON payload
        @SerialName("file")
        val id: String,
    )

    /**
     * All three fields are required strings, so decoding fails if any one of them is absent.
     */
    @Serializable
    data class Groups(
        val id: String,
        val name: String,
        val description: String
    )

    // region Models

    // Nested Response
    @Serializable
    data class ImageProfileResponse(val data: ChmsProfileUser? = null, val message: String? = null, val error: Error? = null, val errors: List<FieldUpdateError>? = null)


    // Nested LinkProfile
    @Serializable
    data class LinkProfile(@SerialName("breeze_profile_id") val breezeUserId: String)
    /**
     * Nests LinkProfile under "data" in the same way the other request bodies are shaped.
     */
    @Serializable
    data class LinkProfileBody(val data: LinkProfile)

    // endregion

    @Serializable
    data class MeResponse(
        val data: ProfileDataResponse? = null,
        @SerialName("profile_linked") val profileLinked: Boolean? = null,
        @SerialName("data_source") val profileDataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE,
        @SerialName("status_code") val statusCode: Int? = null,
        val message: String? = null,
        val error: Error? = null,
        val errors: List<FieldUpdateError>? = null,
    )

    /**
     * Phone with an optional number and country code, used by ChmsProfileUser and the update
     * requests.
     */
    @Serializable
    data class Phone(val number: String? = null,
                     @SerialName("country_code") val countryCode: String? = null
    )

    /**
     * Candidate profile for linking. Its id is an Int, while LinkProfile carries breeze_profile_id
     * as a String, so an id of 42 must be sent as "42".
     */
    @Serializable
    data class PossibleProfiles(@SerialName("id")       val breezeUserId: Int? = null,
                                @SerialName("name")     val fullName: String? = null,
                                @SerialName("email")    val emailAddress: String? = null,
                                @SerialName("age")      val age: Int? = null
    )

    /**
     * Payload inside MeResponse. Profile and possible_profiles are each optional, so either or
     * both may be null.
     */
    @Serializable
    data class ProfileDataResponse(
        val profile: ChmsProfileUser? = null,
        @SerialName("possible_profiles")
        val possibleProfiles: List<PossibleProfiles>? = null,
    )

    /**
     * Unlike Error, reason has no default here, so decoding requires it.
     */
    @Serializable
    data class RepositoryError(
        val reason: String,
        val message: String? = null,
    )

    /**
     * Request body for updateProfileImage. Data defaults to null, but the service always fills it
     * with the given Image.
     */
    @Serializable
    data class UpdateImageBody(
        val data: Image? = null,
    )

    /**
     * A request to simply update the name fields on a TC_Users record.
     */
    @Serializable
    data class UpdateUserName(
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("middle_name")
        var middleName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null
    )

    /**
     * A convenience class for submitting a person's name changes.
     */
    @Serializable
    data class UpdateUserNameBody(
        val data: UpdateUserName? = null
    )

    /**
     * A request to simply update the email fields on a TC_Users record.
     */
    @Serializable
    data class UpdateUserEmails(
        @SerialName("email_address")
        var emailAddress: String? = null
    )

    /**
     * A convenience class for submitting a person's e-mail changes.
     */
    @Serializable
    data class UpdateUserEmailsBody(
        val data: UpdateUserEmails? = null
    )

    /**
     * A request to simply update the phone numbers on a TC_Users record
     */
    @Serializable
    data class UpdateUserPhoneNumbers(
        var phone: Phone? = null,
        @SerialName("avatar_image")
        var avatarImage: String? = null,
        @SerialName("avatar_color")
        var avatarColor: String? = null
    )

    /**
     * A convenience class for submitting a person's phone number changes.
     */
    @Serializable
    data class UpdateUserPhoneNumbersBody(
        val data: UpdateUserPhoneNumbers? = null
    )

    /**
     * A request to update the profile fields on a TC_Users record.
     */
    @Serializable
    data class UpdateUserProfile(
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("middle_name")
        var middleName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("email_address")
        var emailAddress: String? = null,
        var phone: Phone? = null,
        @SerialName("avatar_image")
        var avatarImage: String? = null,
        @SerialName("avatar_color")
        var avatarColor: String? = null
    )

    /**
     * A convenience class for submitting a person's profile changes.
     */
    @Serializable
    data class UpdateUserProfileBody(
        val data: UpdateUserProfile? = null
    )

    /**
     * A request structure for changing a person's password.
     */
    @Serializable
    data class UpdateUserPassword(
        @SerialName("current_password")
        var currentPassword: String? = null,
        @SerialName("new_password")
        var newPassword: String? = null
    )

    /**
     * A convenience class for submitting a person's password changes.
     */
    @Serializable
    data class UpdateUserPasswordBody(
        val data: UpdateUserPassword? = null
    )

    /**
     * A request to create a new user.
     */
    @Serializable
    data class CreateUserRequestBody(
        @SerialName("first_name")
        var firstName: String? = null,
        @SerialName("last_name")
        var lastName: String? = null,
        @SerialName("email_address")
        var email: String? = null,
        @SerialName("password")
        var password: String? = null,
        @SerialName("org_id")
        var orgId: String? = null,
    ) {
        /**
         * Builds a request in which every field is an empty string rather than null.
         */
        companion object {
            /**
             * Each value differs from the null default, so serializing this instance writes all
             * five keys with "" as the value.
             */
            fun empty(): CreateUserRequestBody =
                CreateUserRequestBody(
                    firstName = "",
                    lastName = "",
                    email = "",
                    password = "",
                    orgId = ""
                )
        }
    }

    /**
     * A wrapper for the parameters for creating a user.
     */
    @Serializable
    data class CreateUserRequest(
        val data: CreateUserRequestBody? = null
    )

    /**
     * A request to reset a person's password.
     */
    @Serializable
    data class ResetPasswordRequestBody(
        @SerialName("org_id")
        var orgId: String? = null,
        @SerialName("email_address")
        var email: String? = null,
    )

    /**
     * Contract for items with an optional label; Email implements it by mapping label to the JSON
     * key "email".
     */
    interface LabeledItem {
        val label: String?
    }
}
