/*
 * Lists the states a group can be in; each is read from and written to JSON as its lowercase name.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TCMGroupStatus {
    @SerialName("closed")
    CLOSED,

    @SerialName("open")
    OPEN,

    @SerialName("unlisted")
    UNLISTED,

    @SerialName("full")
    FULL,

    @SerialName("archived")
    ARCHIVED;
}
