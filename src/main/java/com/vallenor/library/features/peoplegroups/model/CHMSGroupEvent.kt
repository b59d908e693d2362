package com.vallenor.library.features.peoplegroups.model

import java.util.Date

/**
 * Represents a group event
 */
data class CHMSGroupEvent (
    val id: String,
    val group_id: String,
    val details: CHMSGroupEventDetails,
    val createdAt: Date,
    val updatedAt: Date
)
