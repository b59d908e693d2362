/*
 * Models a member of a people group as a parcelable avatar holder. It derives display names,
 * initials and an avatar text colour from the constructor values. Online status is read from a
 * shared cache on every access. Equality and hashing rest only on the profile user id.
 */
package com.vallenor.library.model

import android.graphics.Color
import android.os.Parcelable
import com.vallenor.library.features.peoplegroups.GroupMembersOnlineCache
import com.vallenor.library.features.peoplegroups.model.CHMSAvatar
import com.vallenor.library.util.ColorUtil
import kotlinx.parcelize.Parcelize

@Parcelize
open class PeopleGroupMember(
    override val profileUserId: String,
    override val tHubUserId: String,
    open val firstName : String,
    open val lastName : String,
    override val avatar: String?,
    override val avatarColor: Int?
) : CHMSAvatar, Parcelable {

    open var isBlocked = false

    open val isOnline: Boolean
        get() = GroupMembersOnlineCache.isMemberOnline(profileUserId)

    override val complementaryAvatarColor: Int?
        get() {
            val color = avatarColor
            return if (color != null) {
                // Uses white text over dark avatar colours, and black over light colours or when
                // no colour is set.
                if (ColorUtil.isDarkColor(color)) {
                    Color.WHITE
                } else Color.BLACK
            } else {
                Color.BLACK
            }
        }

    val fullName: String
        get() {
            // Blank parts are dropped before joining, so "Ana" and " " give "Ana"; if both parts
            // are blank, the placeholder is returned.
            return listOf(firstName, lastName).filter{it.isNotBlank()}.joinToString(" ").apply {
                if(isNotEmpty()) return this
                else return "NO NAME!"
            }
        }

    override val nameInitials: String
        get() {
            return listOf(firstName.firstOrNull()?.toString(), lastName.firstOrNull()?.toString())
                .filter{ !it.isNullOrBlank()}.joinToString(" ").apply{
                    if(isNotEmpty()) return this
                    else return "N/N"
                }
        }

    val shortName: String
        get() {
            return listOf(firstName, lastName.firstOrNull()?.toString())
                .filter{ !it.isNullOrBlank()}.joinToString(" ").apply {
                    if(isNotEmpty()) return this
                    else return "USER WITH NO NAME!"
                }
        }

    /**
     * Only the profile user id counts, so two members with different names but the same id are
     * equal.
     */
    final override fun equals(other: Any?): Boolean {
        return other != null && other is PeopleGroupMember &&
                profileUserId == other.profileUserId
    }

    final override fun hashCode(): Int {
        return profileUserId.hashCode()
    }

    companion object {
        val NO_MEMBER = UnknownPeopleGroupMember("","","","","", Color.GRAY)
    }
}
