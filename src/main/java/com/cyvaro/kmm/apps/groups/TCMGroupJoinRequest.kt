package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.core.net.serializer.InstantCyvaroSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * created_at is required, but updated_at defaults to null so payloads without it still decode;
 * both timestamps go through InstantCyvaroSerializer.
 */
@Serializable
data class TCMGroupJoinRequest(
    @SerialName("id") val id: String,
    @SerialName("group_id") val groupId: String,
    @SerialName("status") val status: String,
    @SerialName("details") val details: TCMGroupJoinRequestDetail,
    @SerialName("created_at") @Serializable(with = InstantCyvaroSerializer::class)
    val createdAt: Instant,

    @SerialName("updated_at") @Serializable(with = InstantCyvaroSerializer::class)
    val updatedAt: Instant? = null
) : TCMCoreModels.TCMUserProfileIds()
