/*
 * Declares Retrofit endpoints that fetch a live stream feed from a full URL passed per call, one
 * sending a no-cache header.
 */
package com.vallenor.library.features.livestream

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface LiveStreamService {

    @GET
    suspend fun getLiveStreamFeed(@Url url: String): LivestreamFeedResponseDTO?

    @Headers("Cache-Control: no-cache")
    @GET
    suspend fun getLatestLiveStreamFeed(@Url url: String): LivestreamFeedResponseDTO?

}
