package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/** A JSON object carried as a string ([AsStringAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class AsString

/** A "#rrggbb" color string read as a color int ([ColorAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class HexColor

/** An ISO date time with offset read as a Date ([ISODateTimeAsDateAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISODateTimeAsDate

/** An ISO date time or instant read as an Instant or ZonedDateTime ([ISOInstantWithMicroAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISOInstantWithMicro

/** An ISO local date ([ISOLocalDateAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISOLocalDate

/** "yyyy-MM-dd HH:mm[:ss]+offset" read as a ZonedDateTime ([InstantWithMicroAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class Instant

/** "yyyy-MM-dd HH:mm:ss[.fraction]+offset" ([InstantWithMicroAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class InstantWithMicro

/** "yyyy-MM-dd HH:mm:ss" in the default zone read as a Date ([LocalDateAsDateAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class LocalDateAsDate

/** "yyyy-MM-dd" read as a Date ([OnlyDateAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class OnlyDate

/** "yyyy-MM-dd HH:mm:ssZ" read as a Date ([ZonedDateAdapter]). */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ZonedDate
