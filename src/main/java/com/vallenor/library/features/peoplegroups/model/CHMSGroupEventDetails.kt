package com.vallenor.library.features.peoplegroups.model

/**
 * Holds all details for a group event
 */
data class CHMSGroupEventDetails (
        val action: CHMSGroupEventAction,
        val values: Map<String, String>,
        val actionBy: CHMSGroupEventActionBy?,
        val actionTo: CHMSGroupEventActionBy?
)
