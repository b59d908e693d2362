package com.vallenor.library.features.bible

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One book of the Bible index, as the Bible text service lists it.
 */
@JsonClass(generateAdapter = true)
data class BibleBookDTO(
    @Json(name = "dam_id") val damId: String,
    @Json(name = "book_id") val id: String,
    @Json(name = "book_name") val name: String,
    @Json(name = "book_order") val order: Int,
    @Json(name = "number_of_chapters") val numberOfChapters: Int,
    @Json(name = "chapters") val chapters: String
)
