/*
 * Declares serializable profile data sources and per-source user ids, and getProfileUserId maps a
 * source to its id.
 */
package com.cyvaro.kmm.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class TCMCoreModels {
    @Serializable
    enum class TCMUserProfileDataSource {
        /**
         * NONE encodes as an empty string in serialized data.
         */
        @SerialName("") NONE,
        @SerialName("breeze") BREEZE,
        @SerialName("mds") MDS,
        @SerialName("people") PEOPLE,
    }

    @Serializable
    open class TCMUserProfileIds {
        @SerialName("thub_user_id") val tHubUserId: String? = null
        /**
         * Open, so subclasses can override this id; tHubUserId is not open.
         */
        @SerialName("people_user_id") open val peopleUserId: String? = null
        @SerialName("breeze_people_id") open val breezeUserId: String? = null
        @SerialName("mds_id") open val mdsUserId: String? = null

        // MDS and NONE fall back to the THub user id.
        fun getProfileUserId(dataSource: TCMUserProfileDataSource): String {
            return when (dataSource) {
                // A null id yields an empty string, so callers never get null.
                TCMUserProfileDataSource.BREEZE -> breezeUserId ?: ""
                TCMUserProfileDataSource.PEOPLE -> peopleUserId ?: ""
                else -> tHubUserId ?: ""
            }
        }
    }
}
