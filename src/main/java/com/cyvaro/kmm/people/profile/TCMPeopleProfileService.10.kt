package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Groups the profile update request types and their serialized form.
 */
class TCMPeopleProfileService {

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
         * The companion holds only a factory, so it adds no fields to the serialized form and is
         * reached as CreateUserRequestBody.empty().
         */
        companion object {
            /**
             * Builds a request whose five fields are all empty strings rather than null, unlike
             * the no-argument constructor where every field defaults to null. The two results are
             * therefore not equal under data-class equality, and code that checks fields for null
             * will see them as set here. Each call returns a new instance, so changing its var
             * fields never affects another caller's copy.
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
}
