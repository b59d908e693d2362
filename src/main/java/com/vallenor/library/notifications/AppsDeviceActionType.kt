package com.vallenor.library.notifications

/**
 * What a device request asks of the devices server; xmlValue is the text sent for it.
 */
enum class AppsDeviceActionType(val xmlValue: String) {
    REGISTER("register"),
    PING("ping"),
    CLEARBADGECOUNT("clearBadgeCount"),
    SETBADGECOUNT("setBadgeCount"),
    ENDSESSION("endSession"),
    UNKNOWN("unknown")
}
