/*
 * Models a people group entry that keeps members and leaders as id collections and resolves them
 * on demand through the users repository, flagging users found in the chats repository's blocked
 * list. addMember and removeMember change those id collections, and isJoined reduces joinState to
 * a yes/no value. As a ClickTarget it opens its area with this group's id added to the area's
 * arguments, and equality depends on id alone.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.thub.AppsUsersRepository
import java.util.Date

data class PeopleGroup(
    val user: User,
    var isFullLoaded: Boolean,
    override val id: String,
    override val church: Church,
    override var areaId: String,
    override val title: String,
    override var summary: String,
    override var imageURL: String?,
    val avatarColor: Int?,
    val meeting: GroupMeeting?,
    val hasChat: Boolean,
    val isPrivate: Boolean,
    val isFull: Boolean,
    val isOpen: Boolean,
    var joinState: JOIN_STATE,
    val amILeader: Boolean,
    val isRequesterMembership: Boolean,
    val membersCount: Int,
    val leadersIds: MutableSet<String>,
    val membersIds: MutableList<String>,
): Entry, ClickTarget {

    enum class JOIN_STATE {
        NOT_JOINED,
        JOINING,
        PENDING_APPROVAL,
        JOINED,
        LEAVING,
        SAVING,
        SAVED,
        SAVE_ERROR
    }

    override val date: Date? = null

    // Only to maintain the Entry interface, not using it in the model
    override val videoURL: String? = null
    override fun hasVideoURL(): Boolean {
        return false
    }

    override val gotoUrl: String? = null
    override val isUseExternalBrowser: Boolean = false
    override val statLogParamters: Map<String, String>? = null
    override val areaType: String = "peoplegroups"

    val meetingString = meeting?.toString()

    // Leaders first, then the other members
    val orderedByLeaderMembers = members.sortedWith { object1, object2 ->
        compareValues(isLeader(object2), isLeader(object1))
    }

    // Sort again by online status
    val orderedByOnlineMembers = orderedByLeaderMembers.sortedByDescending { it.isOnline }
    /**
     * This ordering and the two above it are built once at construction from the ids present then,
     * so later addMember or removeMember calls do not change them. The descending sort is stable,
     * so among members with equal isOnline values, leaders stay ahead of the others.
     */
    val orderedByOnlineLeaders = leaders.sortedByDescending { it.isOnline }

    companion object {
        private const val DEBUG = false
    }

    /**
     * From list of leader Ids
     */
    val leaders: List<PeopleGroupMember> get() = getMembersList(leadersIds)

    /**
     * From list of member Ids
     */
    val members: List<PeopleGroupMember> get() = getMembersList(membersIds)


    /**
     * Resolve members from the users repository, flagging blocked users
     * @param membersId list of ids for members
     */
    private fun getMembersList(membersId: MutableCollection<String>): List<PeopleGroupMember> {
        // Ids the repository cannot resolve are skipped, so the result can be shorter than the id
        // collection. isBlocked is only ever set to true here and is never cleared.
        val list = ArrayList<PeopleGroupMember>()
        val blockPeopleList = AppsChatsRepository.blockedUsers.value ?: emptyList()
        for (memberId in membersId) {
            val member = AppsUsersRepository.getMember(memberId)
            if (member != null) {
                if (blockPeopleList.contains(member.tHubUserId)) {
                    member.isBlocked = true
                }
                list.add(member)
            }
        }
        return list
    }


    /**
     * Fast member request
     */
    fun getMember(memberId: String): PeopleGroupMember? {
        // Only ids in membersIds are looked up, so a leader id that is absent from the members
        // list returns null.
        if (membersIds.contains(memberId))
            return AppsUsersRepository.getMember(memberId)
        return null
    }


    val isJoined: Boolean
        get() {
            return when (joinState) {
                // Only these three pre-membership states count as not joined; LEAVING, SAVING,
                // SAVED and SAVE_ERROR all report joined.
                JOIN_STATE.NOT_JOINED, JOIN_STATE.JOINING, JOIN_STATE.PENDING_APPROVAL -> {
                    false
                }
                else -> {
                    true
                }
            }
        }

    fun addMember(memberId: String) {
        // membersIds is a list, so adding an id that is already present stores it twice, and
        // members then resolves that member twice.
        membersIds.add(memberId)
    }

    fun removeMember(membersId: String) {
        this.leadersIds.remove(membersId)
        this.membersIds.remove(membersId)
    }

    fun isLeader(member: PeopleGroupMember): Boolean {
        return isLeader(member.profileUserId)
    }

    fun isLeader(profileUserId: String): Boolean {
        return leadersIds.contains(profileUserId)
    }

    fun isMember(memberId: String): Boolean {
        return membersIds.contains(memberId)
    }

    override val arguments: Bundle?
        get() {
            // Null when the church has no area with areaId or the area has no arguments. Otherwise
            // the area's bundle is returned with the entry id key set to this group's id.
            val area = church.getAreaById(areaId) as PeopleGroupsArea?
            var b: Bundle? = null
            if (area != null) {
                b = area.arguments
            }
            b?.putString("com.vallenor.XTRA_ENTRY_ID", id)
            return b
        }

    override val gotoItemId: String
        get() = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE
        get() = ClickTarget.GOTOITEMTYPE.AreaItem

    override fun hasImageURL(): Boolean {
        return !imageURL.isNullOrBlank()
    }

    /**
     * Only id is compared, matching hashCode, so copies that differ in joinState or member ids are
     * still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is PeopleGroup) {
            return this.id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
