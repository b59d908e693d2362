package com.vallenor.library.features.thub.deleteuseraccount

/**
 * The steps of the delete-account flow, as DeleteUserAccountViewModel posts them.
 */
enum class DeleteUserAccountSteps {
    START,
    INVALID_ACCOUNT,
    SELECT_VERIFICATION_METHOD,
    VERIFICATION_PASSWORD,
    VERIFICATION_PHONE,
    VERIFICATION_EMAIL,
    CONFIRM_DELETE_ACCOUNT,
    DELETING_ACCOUNT,
    ACCOUNT_DELETED,
    CANCEL
}
