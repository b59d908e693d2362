/*
 * Holds optional error, result and message strings under same-named JSON keys.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlainResponseDTO(
    val error: String?,
    val result: String?,
    val message: String?
)
