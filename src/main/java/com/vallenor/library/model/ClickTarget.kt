package com.vallenor.library.model

import java.util.Date

interface ClickTarget {

    val areaId: String?
    val areaType: String?
    val title: String?
    val date: Date?
    val imageURL: String?
    val isUseExternalBrowser: Boolean

    enum class GOTOITEMTYPE {
        None,
        Area,
        AreaItem,
        WebUrl,
        Email,
        PhoneNumber,
        SMSNumber,
        Video,
        ExternalApp,
        DEFER_TYPE;

        companion object {
            fun parse(name: String?) : GOTOITEMTYPE {
                try {
                    // valueOf is case sensitive, so "area" gives None. A null name makes !! throw,
                    // and that is caught here too.
                    return GOTOITEMTYPE.valueOf(name!!)
                }
                catch (ex: Exception) {
                    return None
                }
            }
        }
    }

    val gotoUrl: String?
    val gotoItemId: String?
    val gotoItemType: GOTOITEMTYPE

    companion object {
        const val APP_SCHEMA_PREFIX = "app://"
        const val APP_SCHEMA_PREFIX_SHORT = "app:"

        fun getAreaIdFromAppUrl(url: String?): String? {
            return if (url.isNullOrBlank()) {
                null
            } else {
                if (url.startsWith(APP_SCHEMA_PREFIX_SHORT)) {
                    if (url.startsWith(APP_SCHEMA_PREFIX)) {
                        url.substring(APP_SCHEMA_PREFIX.length).trimEnd(*charArrayOf())
                    } else {
                        url.substring(APP_SCHEMA_PREFIX_SHORT.length).trimEnd(*charArrayOf())
                    }
                } else {
                    null
                }
            }
        }
    }
}
