/*
 * Base for a chat shown as an entry that can be clicked. Two chats are equal when they are of the
 * same concrete class and share an id. When clicked, it opens its area with a Bundle carrying the
 * chat id and client type. It builds notification and Pusher channel names from the organization,
 * client type, chat id and user. Membership and leader methods default to false or do nothing
 * until a subclass overrides them.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import java.time.ZonedDateTime
import java.util.Date

abstract class Chat(
    override val id: String,
    override val church: Church,
    override val areaId: String,
    open val name: String,
    open val chatType: String,
    open var lastMessage: ChatMessage? = null,
    open var lastReadMessageReadAt: ZonedDateTime? = null,
    open var unreadMessagesCount: Int = 0,
    open var chatSessionStartTime: ZonedDateTime? = null,
) : Entry, ClickTarget {

    override val title: String
        get() = name

    /**
     * A chat has no summary, date or media, so these are fixed empty values.
     */
    override val summary: String? = null
    override val date: Date? = null
    override val imageURL: String? = null
    override val videoURL: String? = null
    override fun hasImageURL(): Boolean = false
    override fun hasVideoURL(): Boolean = false
    override val gotoUrl: String? = null
    override val isUseExternalBrowser: Boolean = false

    open val isPusherChannelPrivate: Boolean = true

    /**
     * Only stored here; nothing in this class reads them.
     */
    var mentionsSubscription: NotificationsSubscriptionItemDTO? = null
    var messagesSubscription: NotificationsSubscriptionItemDTO? = null

    var isFullLoaded: Boolean = false
    var isAuthorized: Boolean = false

    // Only moves forward: a value is kept unless the current one is older, and null is ignored
    var lastReadMessageProcessedAt: ZonedDateTime? = null
        get() = field
        set(value) {
            // Example: stored 10:00, new 10:05, so 10:00 is before 10:05 and it is stored. New
            // 09:55 or the same 10:00 fails isBefore and is ignored. A null field gives null,
            // which passes the check, so the first value is taken.
            if (value != null && field?.isBefore(value) != false) {
                field = value
            }
        }
    /**
     * Empty by default, which turns the channel path segment into "client//chat"; subclasses
     * override it.
     */
    open val clientType = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing the runtime class means two different subclasses with the same id are not
        // equal; hashCode uses id only, which fits this.
        if (javaClass != other?.javaClass) return false

        other as Chat

        return id == other.id
    }
    override fun hashCode(): Int {
        return id.hashCode()
    }

    open fun isMember(profileUserId: String) = false

    open val memberIds: List<String>
        get() = listOf()

    open fun isLeader(profileUserId: String) = false
    open fun getMember(profileUserId: String): PeopleGroupMember? = null
    open fun addMember(profileUserId: String) {}
    open fun removeMember(profileUserId: String) {}

    open fun amIMember(): Boolean {
        return false
    }

    open fun amILeader(): Boolean {
        return false
    }



    /**
     * Set once from id when the object is built.
     */
    override val gotoItemId: String = id

    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem

    /**
     * Null if the church has no area with areaId; otherwise the chat id and client type are put
     * into the Bundle the area returns.
     */
    override val arguments: Bundle?
        get() = church.getAreaById<AbstractArea>(areaId)?.arguments
            ?.also { it.putString("com.vallenor.XTRA_ENTRY_ID", id) }
            ?.also { it.putString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_CLIENT_TYPE", clientType) }

    override val statLogParamters: Map<String, String>?
        get() = null


    val notificationsMentionsChannel: String
        get() {
            // Per user: org "7", client "x", chat "c1", user "u" gives
            // "app/org/7/system/chats/client/x/chat/c1/mentions/u".
            return "app/org/${church.organizationId}/system/chats/client/$clientType/chat/$id/mentions/${THubManager.userId}"
        }
    val notificationsMessagesChannel: String
        get() {
            // Same path as the mentions channel but without the user, so it is shared by everyone
            // in the chat.
            return "app/org/${church.organizationId}/system/chats/client/$clientType/chat/$id/messages"
        }

    /**
     * For id "c1" this is "private-chat-c1".
     */
    open val pusherChannelName: String
        get() = "private-chat-${id}"
}
