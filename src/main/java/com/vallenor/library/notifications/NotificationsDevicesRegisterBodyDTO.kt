package com.vallenor.library.notifications

import com.vallenor.library.LibApplication
import com.vallenor.library.util.getAppVersion
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Outgoing device registration
 *
 * @property applicationId Application id
 * @property deviceId Device FCM token from Firebase
 * @property platform "android"
 * @property version Current application version string.
 */
@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterBodyDTO(

    @Json(name = "application_uid")
    val applicationId: String,

    @Json(name = "device_token")
    val deviceId: String,

    @Json(name = "platform")
    val platform: String = "android",

    @Json(name = "version")
    val version: String = LibApplication.instance.getAppVersion()

)
