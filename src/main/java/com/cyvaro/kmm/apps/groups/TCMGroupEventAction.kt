/*
 * Lists group event actions, mapping snake_case serialized strings such as change_name to
 * constants.
 */
package com.cyvaro.kmm.apps.groups

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TCMGroupEventAction {
    /**
     * Has no SerialName, so it is encoded under its constant name UNKNOWN.
     */
    UNKNOWN,
    @SerialName("change_name")
    CHANGE_NAME,
    @SerialName("change_description")
    CHANGE_DESCRIPTION,
    @SerialName("promote_leader")
    PROMOTE_LEADER,
    @SerialName("join")
    JOIN,
    @SerialName("leave")
    LEAVE,
}
