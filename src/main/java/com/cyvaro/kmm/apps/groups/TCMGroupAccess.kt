/*
 * Maps the lowercase serialized strings public, private and full to the group access constants.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TCMGroupAccess {
    @SerialName("public")
    PUBLIC,
    @SerialName("private")
    PRIVATE,
    @SerialName("full")
    FULL,
}
