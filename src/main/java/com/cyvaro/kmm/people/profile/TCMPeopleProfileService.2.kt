package com.cyvaro.kmm.people.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal class TCMPeopleProfileService(
    private val tcmApi: NativeTcmService<Unit>,
    private val churchId: Int,
    private val personId: Int,
) {
    /**
     * Every field defaults to null, so partial address objects still decode.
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
     * The JSON key "email" fills label, not address; address has no default, so decoding fails
     * when it is missing.
     */
    @Serializable
    data class Email(
        @SerialName("email")
        override val label: String? = null,
        val address: String,
        val primary: Boolean? = null,
    ) : LabeledItem

}
