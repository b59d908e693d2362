/*
 * Moshi JSON shapes of the hub's requests and answers. Each answer pairs a nullable data payload
 * with nullable error and message strings, so any of them may be absent. A subscription is sent as
 * a new item without an id, wrapped under a "subscription" key, and comes back in detail or list
 * answers as an item that also carries its id. Validity bounds are ISO instants read as
 * ZonedDateTime through the ISOInstantWithMicro qualifier. @Json maps the hub's snake_case names
 * to the properties.
 */
package com.vallenor.library.notifications

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.vallenor.library.repository.moshi.ISOInstantWithMicro
import java.time.ZonedDateTime

// Bodies and answers of the notifications hub ([NotificationsService]).

@JsonClass(generateAdapter = true)
data class NotificationsDevicesRegisterResponseDTO(
    val data: NotificationsDevicesRegisterResponseDataDTO?,
    val error: String?,
    val message: String?
)

/**
 * Payload of the register and update answers: the id that the hub's device paths take as
 * {deviceId}.
 */
data class NotificationsDevicesRegisterResponseDataDTO(
    @Json(name = "device_id") val deviceId: String
)

/**
 * Body of devicesUpdate: only the new token, since the old one is in the path.
 */
data class NotificationsDevicesUpdateBodyDTO(
    @Json(name = "device_token") val deviceToken: String
)

/**
 * Answer of the delete calls, which carry no data.
 */
data class NotificationsGenericResponseDTO(
    val error: String?,
    val message: String?
)

/** A channel subscription of a device */
data class NotificationsSubscriptionItemDTO(
    val id: String,
    val channel: String,
    @Json(name = "valid_from") @ISOInstantWithMicro val validFrom: ZonedDateTime?,
    @Json(name = "valid_until") @ISOInstantWithMicro val validUntil: ZonedDateTime?
)

/**
 * Same fields as a subscription item except the id.
 */
data class NotificationsSubscriptionNewItemDTO(
    val channel: String,
    @Json(name = "valid_from") @ISOInstantWithMicro val validFrom: ZonedDateTime?,
    @Json(name = "valid_until") @ISOInstantWithMicro val validUntil: ZonedDateTime?
)

/**
 * Serialises as {"subscription": {...}}, the body addSubscription sends.
 */
data class NotificationsSubscriptionsSingleItemBodyDTO(
    val subscription: NotificationsSubscriptionNewItemDTO
)

/**
 * Answer of addSubscription: the stored subscription with its id.
 */
data class NotificationsSubscriptionsDetailResponseDTO(
    val data: NotificationsSubscriptionItemDTO?,
    val error: String?,
    val message: String?
)

/**
 * Answer of getSubscriptionsList.
 */
data class NotificationsSubscriptionsListResponseDTO(
    val data: List<NotificationsSubscriptionItemDTO>?,
    val error: String?,
    val message: String?
)
