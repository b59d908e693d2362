package com.vallenor.library.repository

import com.squareup.moshi.JsonClass

/**
 * Error body of a repository call: a reason code and an optional message.
 */
@JsonClass(generateAdapter = true)
data class RepositoryErrorDTO(
    val reason: String,
    val message: String?
)
