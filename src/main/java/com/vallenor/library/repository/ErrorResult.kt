/*
 * Error payload with a required cause and an optional message, serialized by Moshi.
 */
package com.vallenor.library.repository

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResult(
    val cause: String,
    val message: String? = "Undetermined Error"
)
