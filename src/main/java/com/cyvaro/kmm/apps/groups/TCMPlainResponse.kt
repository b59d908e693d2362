/*
 * Models a simple serialized response where every field may be absent from the JSON.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.TCMCoreModels
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so missing keys still decode: strings and statusCode become null, and
 * dataSource becomes NONE.
 */
@Serializable
data class TCMPlainResponse(
    val error: String? = null,
    val result: String? = null,
    val message: String? = null,
    @SerialName("status_code")
    val statusCode: Int? = null,
    @SerialName("data_source")
    val dataSource: TCMCoreModels.TCMUserProfileDataSource = TCMCoreModels.TCMUserProfileDataSource.NONE
)
