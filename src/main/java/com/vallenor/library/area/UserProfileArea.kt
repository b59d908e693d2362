/*
 * Describes the user-profile area, which passes its one type constant as both the second and third
 * base-class arguments, is titled "My Profile" and stays out of both "more" lists. Its two helpers
 * mark the area's arguments for opening in log-in or sign-up mode.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.model.Church

/**
 * The !! makes construction throw when church is null.
 */
class UserProfileArea(church: Church?) : AbstractArea(
    church!!,
    AREA_USER_PROFILE_TYPE,
    AREA_USER_PROFILE_TYPE
) {

    companion object {
        const val AREA_USER_PROFILE_TYPE = "user-profile"
        const val INTRO_TYPE = "INTRO_TYPE"
    }

    init {
        this.title = "My Profile"
    }

    /**
     * The getter always returns false, whatever value was set through the setter.
     */
    override var isShowInMoreList: Boolean
        get() = false
        set(value) {
            super.isShowInMoreList = value
        }

    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }

    /**
     * Stores the enum name, e.g. "LOG_IN", under INTRO_TYPE in the bundle from super.arguments and
     * returns that same bundle.
     */
    fun getArgumentsForLoginIn(): Bundle {
        val bundle = super.arguments
        bundle.putString(INTRO_TYPE, AUTH_OPEN_TYPE.LOG_IN.name)
        return bundle
    }

    fun getArgumentsForSignUp(): Bundle {
        val bundle = super.arguments
        bundle.putString(INTRO_TYPE, AUTH_OPEN_TYPE.SIGN_UP.name)
        return bundle
    }

    private enum class AUTH_OPEN_TYPE {
        LOG_IN,
        SIGN_UP
    }
}
