package com.vallenor.library.features.common.chats

import kotlinx.serialization.Serializable

@Serializable
data class Person(
    val people_id: String?,
    val breeze_people_id: String?,
    val thub_user_id: String,
    val first_name: String,
    val last_name: String,
    val avatar_color: String, //#hex color set for default avatar icon
)
