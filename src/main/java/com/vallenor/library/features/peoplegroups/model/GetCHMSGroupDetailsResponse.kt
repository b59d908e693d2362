/*
 * Wraps one group's details; data, error and message may each be null.
 */
package com.vallenor.library.features.peoplegroups.model

data class GetCHMSGroupDetailsResponse(
    val data: CHMSGroup?,
    val error: String?,
    val message: String?
)
