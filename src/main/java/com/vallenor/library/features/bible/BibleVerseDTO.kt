package com.vallenor.library.features.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One verse of a chapter, as the Bible text service sends it.
 */
@JsonClass(generateAdapter = true)
data class BibleVerseDTO(
    @Json(name = "verse_id") val verseId: String,
    @Json(name = "verse_text") val text: String
)
