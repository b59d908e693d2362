/*
 * Models a church's giving area, which shows nothing of its own and instead opens a give URL in
 * the activity when activated. The companion tests URLs against a case-insensitive give-host
 * pattern and picks the first match from the floating button URL, the linked "give" area and the
 * giving tab URL, in that order. getGivingCyvaroLocationId runs that pattern again on the chosen
 * URL to pull out the numeric c value.
 */
package com.vallenor.library.area

import android.os.Bundle

import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church

import java.util.regex.Pattern

/**
 * A null church fails here with a NullPointerException.
 */
class GivingArea(church: Church?) : AbstractArea(church!!, AREA_GIVING_TYPE, AREA_GIVING_TYPE) {

    init {
        title = "Giving"
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // A null or blank floating button URL falls back to the giving tab URL.
        activity.goUrl(
            if (church.floatingButtonGiveURL.isNullOrBlank())
                church.givingTabURL
            else
                church.floatingButtonGiveURL,
            id, null)
        return false
    }


    /**
     * The getter always reports false, so this area stays out of the More menu whatever the setter
     * stores.
     */
    override var isShowInMoreMenu: Boolean
        get() = false
        set(value) {
            super.isShowInMoreMenu = value
        }


    override var isShowInMoreList: Boolean
        get() = false
        set(value) {
            super.isShowInMoreList = value
        }

    fun getGivingCyvaroLocationId(): String? {
        val url = getGivingCyvaroUrl(church)

        url?.let {
            val m = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(it)
            // find() matches anywhere in the string, so extra query parameters or a prefix do not
            // stop the match.
            if (m.find()) {
                return m.group(1)
            }
        }

        return null
    }

    companion object {
        const val AREA_GIVING_TYPE = "giving"
        private const val CYVARO_GIVE_URL_PATTERN = "https://give-host\\.example/give\\?c=(\\d+)"
        private val COMPILED_CYVARO_GIVE_URL_PATTERN =
            Pattern.compile(CYVARO_GIVE_URL_PATTERN, Pattern.CASE_INSENSITIVE)

        private const val DEBUG = false

        fun getGivingCyvaroUrl(church: Church): String? {
            if (isGivingCyvaroURL(church.floatingButtonGiveURL)) {
                return church.floatingButtonGiveURL
            }

            // The area found for type "give" must be a LinkArea or null, otherwise this cast
            // throws.
            val linkedGivingArea = church.getAreaByType("give") as LinkArea?
            if (linkedGivingArea != null && isGivingCyvaroURL(linkedGivingArea.gotoUrl)) {
                return linkedGivingArea.gotoUrl
            }

            if (isGivingCyvaroURL(church.givingTabURL)) {
                return church.givingTabURL
            }

            return null
        }

        fun isGivingCyvaroURL(url: String?): Boolean {
            if (url != null) {
                val m = COMPILED_CYVARO_GIVE_URL_PATTERN.matcher(url)

                if (m.find()) {
                    return true
                }
            }
            return false
        }
    }
}
