package com.vallenor.library.features.thub.deleteuseraccount

/**
 * It stores data related to the user account and the server response in a way so than many parameters can be shared.
 *
 * It can store the following:
 *
 *      * The verified or current [email]
 *      * The verified or current [phone]
 *      * The current or new [password] for the user.
 *      * Confirmation code for [email]
 *      * Confirmation code for [phone]
 *      * Confirmation token received from the server for [email]
 *      * Confirmation token received from the server for [phone]
 *      * Verification token received from the server for [email]
 *      * Verification token received from the server for [phone]
 */
data class DeleteAccountData (
    var email: String? = null,
    var phone: String? = null,
    var password: String? = null,
    var phoneCode: String? = null,
    var emailCode: String? = null,
    var phoneToken: String? = null,
    var emailToken: String? = null,
    var phoneVerificationToken: String? = null,
    var emailVerificationToken: String? = null,
)
