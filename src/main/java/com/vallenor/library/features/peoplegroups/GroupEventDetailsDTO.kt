package com.vallenor.library.features.peoplegroups

import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventAction
import com.squareup.moshi.Json

/**
 * What a group event did (joined, left, renamed...), with its values and the people involved.
 */
data class GroupEventDetailsDTO(
    @Json(name = "action") val action: CHMSGroupEventAction,
    @Json(name = "values") val values: Map<String, String>,
    @Json(name = "action_by") val actionBy: GroupEventActionByDTO? = null,
    @Json(name = "action_to") val actionTo: GroupEventActionByDTO? = null
)
