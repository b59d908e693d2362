package com.cyvaro.kmm.thub

/**
 * What the sign-in and sign-up screens collect for TCMAppsAuthFlowManager.performAuthAction; each
 * step reads the fields it needs, and a null field means not given.
 */
class TCMTHubAuthFlowRequestBody {
    var email: String? = null
    var emailCode: String? = null
    var phone: String? = null
    var phoneCode: String? = null
    var pin: String? = null
    var password: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var useNewNumber: Boolean? = null

    /**
     * When set, magic links open the app by its own scheme, examplechurchapp-<appPackageName>://.
     */
    var appPackageName: String? = null
        private set

    fun setAppPackageName(packageName: String) {
        appPackageName = packageName
    }
}
