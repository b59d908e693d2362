/*
 * Models a church people group as an Entry and ClickTarget, keeping its membership as mutable
 * leader and member ID collections. The leaders and members properties resolve those IDs again on
 * every read through AppsUsersRepository, and flag members whose tHub ID is in the chat
 * repository's blocked list. The three ordered lists are built once at construction, so later
 * addMember or removeMember calls change the ID collections but not those lists. Equality and
 * hashing use the id alone.
 */
package com.vallenor.library.features.peoplegroups.model

import android.os.Bundle

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Entry
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User

import java.util.Date

data class CHMSGroup(
        val user: User,
        var isFullLoaded: Boolean,
        override val id: String,
        override val church: Church,
        override var areaId: String,
        override val title: String,
        override var summary: String,
        override var imageURL: String?,
        val avatarColor: Int,
        val meeting: CHMSGroupMeeting?,
        val hasChat: Boolean,
        val isPrivate: Boolean,
        val isOpen: Boolean,
        var joinState: JOIN_STATE,
        val amILeader: Boolean,
        val isRequesterMembership: Boolean,
        val membersCount: Int,
        val leadersIds: MutableSet<String>,
        val membersIds: MutableList<String>,

) : Entry, ClickTarget {

    // Fields

    val meetingString = meeting?.toString()

    /**
     * Leaders come first, and because the sort is stable the remaining order follows membersIds.
     */
    val orderedByLeaderMembers: List<PeopleGroupMember> = members.sortedByDescending { isLeader(it) }
    /**
     * Stable sort of the leader-first list, so within each online state leaders stay ahead; e.g. A
     * (online member), B (offline leader), C (online leader) become B, C, A and then C, A, B.
     */
    val orderedByOnlineMembers: List<PeopleGroupMember> = orderedByLeaderMembers.sortedByDescending { it.isOnline }
    /**
     * Snapshot of leaders with online ones first, otherwise in leadersIds order.
     */
    val orderedByOnlineLeaders: List<PeopleGroupMember> = leaders.sortedByDescending { it.isOnline }

    // Entry overrides

    override val areaType: String = "peoplegroups"
    override val date: Date? = null
    override val videoURL: String? = null

    // ClickTarget overrides

    override val gotoUrl: String? = null
    override val gotoItemId: String = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem
    override val isUseExternalBrowser: Boolean = false
    override val statLogParamters: Map<String, String>? = null

    /**
     * Leaders as group members
     */
    val leaders: MutableList<PeopleGroupMember>
        get() = getMembersList(leadersIds)

    /**
     * Group members
     */
    val members: MutableList<PeopleGroupMember>
        get() = getMembersList(membersIds)

    // Methods

    private fun getMembersList(membersId: Collection<String>): MutableList<PeopleGroupMember> {
        val list: MutableList<PeopleGroupMember> = mutableListOf()
        // A missing blocked list counts as empty, so no member is flagged.
        val blockedProfilesTHubIds = AppsChatsRepository.blockedUsers.value ?: listOf()

        membersId.forEach {
            // IDs the repository cannot resolve are dropped, so the result can be shorter than the
            // ID collection.
            AppsUsersRepository.getMember(it)?.also { member ->
                if (blockedProfilesTHubIds.contains(member.tHubUserId)) {
                    // This only sets the flag and never clears it.
                    member.isBlocked = true
                }

                list += member
            }
        }

        return list
    }


    /**
     * Add member ID to group state
     */
    fun addMember(memberId: String) {
        // Duplicates are not checked, so adding an existing ID makes members list that member
        // twice.
        membersIds.add(memberId)
    }

    /**
     * Equals using 'id'
     */
    override fun equals(other: Any?): Boolean {
        // Replaces data-class equality, so groups with the same id are equal even when other
        // fields differ; hashCode below matches this.
        if (other == null || other !is CHMSGroup) return false
        return id == other.id
    }

    /**
     * Return the area arguments with this entry's ID
     */
    override val arguments: Bundle? get() {
        // Null when no area has areaId; the cast throws if the area found is not a
        // PeopleGroupsArea; otherwise the entry ID is put into the bundle the area returns.
        return (church.getAreaById(areaId) as PeopleGroupsArea?)?.arguments
                ?.also {
                    it.putString("com.vallenor.XTRA_ENTRY_ID", id)
                }
    }

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()
    override fun hasVideoURL(): Boolean = false

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * JOINED, LEAVING, SAVING, SAVED and SAVE_ERROR all count as joined, so a group that is being
     * left still reads as joined.
     */
    fun isJoined(): Boolean = when (joinState) {
        JOIN_STATE.NOT_JOINED -> false
        JOIN_STATE.JOINING -> false
        JOIN_STATE.PENDING_APPROVAL -> false
        else -> true
    }

    /**
     * Return true if passed member is a leader
     * @param [member] member to check
     */
    fun isLeader(member: PeopleGroupMember): Boolean = isLeader(member.profileUserId)

    /**
     * Return true if passed profile ID is a leader
     * @param [peopleUserId] profile user ID
     */
    fun isLeader(peopleUserId: String): Boolean = leadersIds.contains(peopleUserId)

    /**
     * Is the user a member based on member id
     * @param memberId the userId of the member to lookup
     */
    fun isMember(memberId: String): Boolean = (membersIds.contains(memberId))

    /**
     * Remove member from group state only
     * @param membersId ID to remove
     */
    fun removeMember(membersId: String) {
        // Removes the ID from both collections; because membersIds is a list, only the first copy
        // of a duplicated ID is removed.
        leadersIds.remove(membersId)
        membersIds.remove(membersId)
    }

    enum class JOIN_STATE { NOT_JOINED, JOINING, PENDING_APPROVAL, JOINED, LEAVING, SAVING, SAVED, SAVE_ERROR }

    companion object {
        private const val DEBUG = false
    }

}
