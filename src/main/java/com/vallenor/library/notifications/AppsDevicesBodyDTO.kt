package com.vallenor.library.notifications

import com.vallenor.library.repository.simpleXML.AppsDeviceActionTypeConverter
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * Outgoing device request (XML) of the devices server: one action with the device's church settings.
 */
@Root(name = "device")
data class AppsDevicesBodyDTO(
    @field:Element(name = "action")
    @field:Convert(AppsDeviceActionTypeConverter::class)
    val action: AppsDeviceActionType,

    @field:Element(name = "deviceToken")
    val deviceToken: String,

    @field:Element(name = "bundleId")
    val bundleId: String,

    @field:Element(name = "cyvaroId")
    val cyvaroId: String,

    @field:Element(name = "homeId")
    val homeId: String,

    @field:Element(name = "favoritesIds", required = false)
    val favoritesIds: String,

    @field:Element(name = "deviceCustomized")
    val deviceCustomized: Boolean,

    @field:Element(name = "enablePushNotification")
    val enablePushNotification: Boolean,

    @field:Element(name = "favoritesIdsPushNotification", required = false)
    val favoritesIdsPushNotification: String,

    @field:Element(name = "groupsPushNotification", required = false)
    val groupsPushNotification: String,

    @field:Element(name = "badgeCount", required = false)
    val badgeCount: Int? = null,

    @field:Element(name = "sessionStart", required = false)
    val sessionStart: Long? = null,

    @field:Element(name = "sessionEnd", required = false)
    val sessionEnd: Long? = null
)
