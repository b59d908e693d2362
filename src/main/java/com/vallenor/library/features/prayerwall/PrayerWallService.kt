package com.vallenor.library.features.prayerwall

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Prayer wall posts of the church content server (urls from [com.vallenor.library.Config]).
 */
interface PrayerWallService {

    /** @return the post's new count of people praying */
    @FormUrlEncoded
    @POST
    suspend fun commitToPray(@Url url: String, @Field("postId") postId: String): Int

    @FormUrlEncoded
    @POST
    suspend fun postPrayComment(
        @Url url: String,
        @Field("orgId") churchId: String,
        @Field("postId") postId: String,
        @Field("body") comment: String
    )

    @POST
    suspend fun postPrayPost(@Url url: String, @Body post: PrayerWallNewPostBodyDTO)
}
