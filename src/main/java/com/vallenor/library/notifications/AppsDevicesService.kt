package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The devices endpoint of the church content server (config base url + "devices/", XML).
 */
interface AppsDevicesService {

    @POST("devices/")
    suspend fun register(@Body body: AppsDevicesBodyDTO)
}
