/*
 * Holds one chat message as an immutable value: its author and reply link, text or event content,
 * reactions, media, mentions and moderation flags. The author is resolved on demand against the
 * message's chat, with a lookup through AppsUsersRepository as the fallback. Blocking and hiding
 * return modified copies and never change the receiver.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventDetails
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import java.time.ZonedDateTime
import java.util.Date

data class ChatMessage(
    val id: String,
    var chat: Chat,
    val msgType: CHATMESSAGE_TYPE,
    val authorId: String? = null,
    val tHubUserId: String? = null,
    val replyTo: ChatMessage? = null,
    val replyToMessageId: String? = null,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime? = null,
    val text: String? = null,
    val event: CHMSGroupEventDetails? = null,
    val reactions: List<ChatMessageReaction> = listOf(),
    val media: List<ChatMessageMedia>? = null,
    val mentions: List<String>? = null,
    val isBlocked: Boolean = false,
    val isHidden: Boolean = false
) {

    /**
     * Null when authorId is null. Otherwise it returns the chat's member entry if that id is a
     * member, or an unknown-user entry built from the id and tHubUserId, with an empty string when
     * tHubUserId is null. It is recomputed on every read.
     */
    val authorOrUnknown: PeopleGroupMember?
        get() {
            return authorId?.let {
                if (chat.isMember(it)) {
                    chat.getMember(it)
                } else {
                    AppsUsersRepository.getUnknownUser(it, tHubUserId ?: "")
                }
            }
        }

    /**
     * replyTo is printed through its own toString, so a chain of replies prints nested. tHubUserId
     * and replyToMessageId are not included.
     */
    override fun toString(): String {
        return "" +
                "ChatMessage {" +
                "id: $id" +
                "chat.id: ${chat.id}, " +
                "msgType: $msgType, " +
                "authorId: $authorId, " +
                "replyTo: $replyTo, " +
                "createdAt: $createdAt, " +
                "updatedAt: $updatedAt, " +
                "text: $text" +
                "event: $event" +
                "reactions: $reactions" +
                "media: $media" +
                "mentions: $mentions" +
                "isBlocked: $isBlocked" +
                "isHidden: $isHidden" +
                "" +
                "}"
    }
    /**
     * Same instant as createdAt as a java.util.Date, without the zone.
     */
    val createdAtDate: Date
        get() = Date.from(createdAt.toInstant())

    /**
     * Blocking sets BLOCKED_TEXT and unblocking sets TEXT, whatever the previous type was.
     * isHidden is cleared in both cases.
     */
    fun blockMessage(isBlocked : Boolean) :ChatMessage {
        return this.copy(
            isBlocked = isBlocked,
            msgType = if(isBlocked) CHATMESSAGE_TYPE.BLOCKED_TEXT else CHATMESSAGE_TYPE.TEXT,
            isHidden = false
        )
    }

    /**
     * Uses the same type mapping as blockMessage but leaves isBlocked unchanged.
     */
    fun hideMessage(isHidden : Boolean) :ChatMessage {
        return this.copy(
            isHidden = isHidden,
            msgType =  if(isHidden) CHATMESSAGE_TYPE.BLOCKED_TEXT else CHATMESSAGE_TYPE.TEXT
        )
    }
}
