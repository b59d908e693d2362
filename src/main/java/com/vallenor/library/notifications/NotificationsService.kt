/*
 * Retrofit suspend calls to the notifications hub; every path starts at apps/{appId}. Each call
 * also takes the Authorization header value, which Retrofit sends exactly as given. Device calls
 * sit under apps/{appId}/devices, and subscription calls sit under one device. Most device calls
 * address the device by its id, but devicesUpdate addresses it by its current token. Every answer
 * type is nullable, so a caller has to handle an answer with no body.
 */
package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The notifications hub: device registrations of an app and their channel subscriptions (JSON).
 */
interface NotificationsService {

    /**
     * Registers a device with the app. The answer's data.deviceId is the value the unregister and
     * subscription paths take as {deviceId}.
     */
    @POST("apps/{appId}/devices")
    suspend fun devicesRegister(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Body body: NotificationsDevicesRegisterBodyDTO
    ): NotificationsDevicesRegisterResponseDTO?

    /** Moves the registration of [deviceToken] to the token in [body] */
    @PUT("apps/{appId}/devices/{deviceToken}")
    suspend fun devicesUpdate(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceToken") deviceToken: String,
        @Body body: NotificationsDevicesUpdateBodyDTO
    ): NotificationsDevicesRegisterResponseDTO?

    @DELETE("apps/{appId}/devices/{deviceId}")
    suspend fun devicesUnregister(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String
    ): NotificationsGenericResponseDTO?

    @POST("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun addSubscription(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Body body: NotificationsSubscriptionsSingleItemBodyDTO
    ): NotificationsSubscriptionsDetailResponseDTO?

    @DELETE("apps/{appId}/devices/{deviceId}/subscriptions/{subscriptionId}")
    suspend fun deleteSubscription(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Path("subscriptionId") subscriptionId: String
    ): NotificationsGenericResponseDTO?

    /** The subscriptions whose channel starts with [channelPrefix] (all when null) */
    @GET("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun getSubscriptionsList(
        @Header("Authorization") bearerToken: String,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Query("prefix") channelPrefix: String?
    ): NotificationsSubscriptionsListResponseDTO?
}
