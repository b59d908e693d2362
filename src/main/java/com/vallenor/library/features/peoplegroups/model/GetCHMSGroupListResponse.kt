/*
 * Wraps a list of groups; data, error and message may each be null.
 */
package com.vallenor.library.features.peoplegroups.model

data class GetCHMSGroupListResponse(
    val data: List<CHMSGroup>?,
    val error: String?,
    val message: String?
)
