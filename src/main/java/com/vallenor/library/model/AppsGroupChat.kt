/*
 * Models a chat whose title, image, summary, leadership and membership all come from the people
 * group that has the same id as the chat. That group is looked up again on every access through
 * the church's "peoplegroups" area, so nothing from it is cached here. Most delegating members
 * fall back to null, an empty string or false when no group has this id. memberIds, addMember and
 * removeMember throw NullPointerException in that case instead. Equality and hashing use only id,
 * so two instances with different message state count as equal.
 */
package com.vallenor.library.model

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.ChatMessage
import java.time.ZonedDateTime

data class AppsGroupChat(
        override val id: String,
        override val church: Church,
        override val areaId: String,
        override val name: String,
        override val chatType: String,
        override var lastMessage: ChatMessage? = null,
        override var lastReadMessageReadAt: ZonedDateTime? = null,
        override var unreadMessagesCount: Int = 0,
        override var chatSessionStartTime: ZonedDateTime? = null,
): Chat(id, church, areaId, name, chatType, lastMessage, lastReadMessageReadAt, unreadMessagesCount, null) {

    companion object {
        private const val DEBUG = false
    }

    override val clientType = "groups"

    override val areaType = "chats"

    override val videoURL: String?
        get() = null

    override fun hasVideoURL(): Boolean {
        return false
    }

    override val title: String
        get() {
            return group?.title ?: ""
        }

    // the chat is backed by the people group having the same id
    val group: PeopleGroup?
        get() = (church.getAreaByType<AbstractArea>("peoplegroups")!! as PeopleGroupsArea).getEntryById(id)

    override val imageURL: String?
        get() = group?.imageURL

    override fun hasImageURL(): Boolean {
        return group?.hasImageURL() ?: false
    }

    override val summary: String?
        get() {
            return group?.summary
        }

    override fun getMember(profileUserId: String): PeopleGroupMember? {
        return group?.getMember(profileUserId)
    }

    override val memberIds: List<String>
        get() {
            // Unlike the other delegating members, this one throws when the group is missing
            // instead of returning an empty list.
            return group!!.membersIds
        }

    override fun isLeader(profileUserId: String): Boolean {
        return group?.isLeader(profileUserId) ?: false
    }

    override fun amILeader(): Boolean {
        return group?.amILeader ?: false
    }

    override fun isMember(profileUserId: String): Boolean {
        // Returns true only when the group exists and it returns a member for this user id.
        return getMember(profileUserId) != null
    }

    override fun amIMember(): Boolean {
        return group?.isJoined ?: false
    }

    override fun addMember(profileUserId: String) {
        return group!!.addMember(profileUserId)
    }

    override fun removeMember(profileUserId: String) {
        return group!!.removeMember(profileUserId)
    }

    override fun toString() =
        "AppsGroupChat {" +
                "id: $id" +
                "areaId: ${this.areaId}, " +
                "lastMessage: ${this.lastMessage?.id}, " +
                "lastReadMessageReadAt: ${this.lastReadMessageReadAt}, " +
                "unreadMessagesCount: ${this.unreadMessagesCount}" +
                "}"

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is AppsGroupChat) return false
        // lastMessage and unreadMessagesCount are ignored here, which keeps equals consistent with
        // hashCode.
        return (this.id == other.id)
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

}
