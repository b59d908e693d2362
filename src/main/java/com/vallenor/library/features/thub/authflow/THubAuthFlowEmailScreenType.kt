package com.vallenor.library.features.thub.authflow

/**
 * Which email screen the auth flow shows: the email step inside a sign-in or sign-up, or a sign in
 * by emailed link.
 */
enum class THubAuthFlowEmailScreenType {
    IN_FLOW,
    SIGN_IN
}
