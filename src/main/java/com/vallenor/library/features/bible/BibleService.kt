/*
 * Declares the Retrofit endpoints for the book index and for a chapter's verses, each taking the
 * key as a query parameter. A single shared client is built lazily and handed out through
 * instance.
 */
package com.vallenor.library.features.bible

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface BibleService {

    @GET("library/book?dam_id=ENGESVC&v=2")
    suspend fun getIndex(
        @Query("key") apiKey: String
    ): List<BibleBookDTO>

    @GET("text/verse?v=2")
    suspend fun getChapterVerses(
        @Query("key") apiKey: String,
        @Query("dam_id") damId: String,
        @Query("book_id") bookId: String,
        @Query("chapter_id") chapterId: Int
    ): List<BibleVerseDTO>

    companion object {
        var service: BibleService? = null

        val instance: BibleService
            get() {
                // The service is built on the first read of instance and reused on every later
                // read.
                if (service == null) {
                    val client = OkHttpClient.Builder()
                        .cache(null)
                        .build()

                    val moshi = Moshi.Builder()
                        .addLast(KotlinJsonAdapterFactory())
                        .build()

                    service = Retrofit.Builder()
                        .baseUrl("https://4.dbt.io/")
                        .addConverterFactory(MoshiConverterFactory.create(moshi))
                        .client(client)
                        .build()
                        .create(BibleService::class.java)
                }

                return service!!
            }

        private const val DEBUG = false
    }
}
