package com.vallenor.library.repository

import com.vallenor.library.LibApplication
import com.vallenor.library.features.livestream.LiveStreamService
import com.vallenor.library.features.livestream.RSSLiveStreamService
import com.vallenor.library.features.prayerwall.PrayerWallService
import com.vallenor.library.notifications.AppsDevicesService
import com.vallenor.library.notifications.NotificationsService
import com.vallenor.library.repository.moshi.AsStringAdapter
import com.vallenor.library.repository.moshi.BigDecimalAdapter
import com.vallenor.library.repository.moshi.ColorAdapter
import com.vallenor.library.repository.moshi.ISODateTimeAsDateAdapter
import com.vallenor.library.repository.moshi.ISOInstantWithMicroAdapter
import com.vallenor.library.repository.moshi.ISOLocalDateAdapter
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import com.vallenor.library.repository.moshi.LocalDateAsDateAdapter
import com.vallenor.library.repository.moshi.OnlyDateAdapter
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubService

import java.time.ZonedDateTime

import java.lang.reflect.Type
import java.util.Date

import okhttp3.OkHttpClient
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

object RetrofitServiceBuilder {
    private const val DEBUG = false
    const val IS_THUB_PRODUCTION = true

    private const val APPS_BASE_URL_PRODUCTION = "https://apps.service.example/v1/"
    private const val APPS_BASE_URL_QA = "https://apps.qa-service.example/v1/"

    private const val NOTIFICATIONS_BASE_URL_PRODUCTION = "https://notifications.service.example/v1/"
    private const val NOTIFICATIONS_BASE_URL_QA = "https://notifications.qa-service.example/v1/"

    private const val CHATS_BASE_URL_PRODUCTION = "https://chat.service.example/v1/"
    private const val CHATS_BASE_URL_QA = "https://chat.qa-service.example/v1/"

    private val APPS_BASE_URL = if (DEBUG) APPS_BASE_URL_QA else APPS_BASE_URL_PRODUCTION
    private val NOTIFICATIONS_BASE_URL =
        if (DEBUG) NOTIFICATIONS_BASE_URL_QA else NOTIFICATIONS_BASE_URL_PRODUCTION
    private val CHATS_BASE_URL =
        if (DEBUG) CHATS_BASE_URL_QA else CHATS_BASE_URL_PRODUCTION


    init {
        if (DEBUG) {
            TCMTHubManager.instance.setEnv(TCMTHubService.ENV.QA)
        } else {
            TCMTHubManager.instance.setEnv(TCMTHubService.ENV.PRODUCTION)
        }
    }

    val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(AsStringAdapter.FACTORY)
            .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
            .addLast(BigDecimalAdapter())
            .addLast(ColorAdapter())
            .addLast(OnlyDateAdapter())
            .addLast(LocalDateAsDateAdapter())
            .addLast(ZonedDateAdapter())
            .addLast(InstantWithMicroAdapter())
            .addLast(ISOLocalDateAdapter())
            .addLast(ISODateTimeAsDateAdapter())
            .addLast(ISOInstantWithMicroAdapter())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    private val moshiConverterFactory: MoshiConverterFactory by lazy {
        MoshiConverterFactory.create(moshi)
    }

    private val retrofitConverterFactory =
        object : Converter.Factory() {
            override fun stringConverter(
                type: Type,
                annotations: Array<out Annotation>,
                retrofit: Retrofit
            ): Converter<*, String>? {
                return if (type == ZonedDateTime::class.java) {
                    ZonedDateTimeQueryConverter
                } else null
            }
        }

    private val okHttpClient: OkHttpClient by lazy {
        HttpClientFactory.okHttpClient
    }

    private fun <T> buildJSONService(baseUrl: String, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(retrofitConverterFactory)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(moshiConverterFactory)
            .client(okHttpClient)
            .build()
            .create(service)

    private fun <T> buildXMLService(baseUrl: String, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(SimpleXmlConverterFactory.create(Persister(AnnotationStrategy())))
            .client(okHttpClient)
            .build()
            .create(service)

    val appDevicesService: AppsDevicesService by lazy {
        buildXMLService(LibApplication.instance.config.baseUrl, AppsDevicesService::class.java)
    }

    val notificationsService: NotificationsService by lazy {
        buildJSONService(NOTIFICATIONS_BASE_URL, NotificationsService::class.java)
    }

    val appsBaseUrl: String
        get() = APPS_BASE_URL


    val liveStreamService: LiveStreamService by lazy {
        buildJSONService("https://apps.serviceapps.example/api/v1/", LiveStreamService::class.java)
    }

    val rssLiveStreamService: RSSLiveStreamService by lazy {
        buildXMLService("https://apps.serviceapps.example/api/v1/", RSSLiveStreamService::class.java)
    }

    val prayerWallsService: PrayerWallService by lazy {
        buildJSONService("https://apps.serviceapps.example/api/v1/", PrayerWallService::class.java)
    }

    // Formats ZonedDateTime query parameters with millisecond precision
    private object ZonedDateTimeQueryConverter : Converter<ZonedDateTime, String> {
        override fun convert(date: ZonedDateTime): String =
            InstantWithMicroAdapter.dateTimeWithMillisFormatter.format(date)
    }

    inline fun <reified T> Response<*>.parseErrJsonResponse(): T? {
        val adapter = moshi.adapter(T::class.java)
        val string: String? = this.errorBody()?.string()

        if (string != null) {
            try {
                return adapter.fromJson(string)
            } catch (e: JsonDataException) {
                e.printStackTrace()
            } catch (e: JsonEncodingException) {
                e.printStackTrace()
            }
        }
        return null
    }

    inline fun <reified T, reified E> Response<*>.parseErrJsonResponseWithError(): T? {
        val adapter = moshi.adapter(T::class.java)
        val adapterError = moshi.adapter(E::class.java)
        val string: String? = this.errorBody()?.string()

        if (string != null) {
            try {
                adapterError.fromJson(string)
            } catch (e: JsonDataException) {
            }
            try {
                return adapter.fromJson(string)
            } catch (e: JsonDataException) {
                e.printStackTrace()
            }
        }

        return null
    }
}
