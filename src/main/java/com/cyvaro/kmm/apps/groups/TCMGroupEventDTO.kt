package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without created_at, but updated_at may be absent and becomes null; both
 * timestamps use InstantCyvaroSerializer.
 */
@Serializable
data class TCMGroupEventDTO(
    val id: String,
    @SerialName("group_id")
    val groupId: String,
    val details: TCMGroupEventDetailsDTO,
    @Serializable(with = InstantCyvaroSerializer::class)
    @SerialName("created_at")
    val createdAt: Instant,
    @Serializable(with = InstantCyvaroSerializer::class)
    @SerialName("updated_at")
    val updatedAt: Instant? = null
)
