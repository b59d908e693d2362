/*
 * Wraps the auth-flow request body with phone country code and previous phone; the Context
 * constructor also records the app package name.
 */
package com.vallenor.library.features.thub.authflow

import android.content.Context

import com.cyvaro.kmm.thub.TCMTHubAuthFlowRequestBody

data class THubAuthData (
    val authData: TCMTHubAuthFlowRequestBody = TCMTHubAuthFlowRequestBody(),
    var phoneCountryCode: String? = null,
    var previousPhone: String? = null
) {
    constructor(cx: Context) : this() {
        authData.setAppPackageName(cx.packageName)
    }
}
