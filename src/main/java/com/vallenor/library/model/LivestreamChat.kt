package com.vallenor.library.model

import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager

import java.time.ZonedDateTime

import java.util.ArrayList

data class LivestreamChat(override val id: String,
                          override val church: Church,
                          override val areaId: String,
                          override val name: String,
                          override val chatType: String,
                          override var lastMessage: ChatMessage? = null,
                          override var lastReadMessageReadAt: ZonedDateTime? = null,
                          override var unreadMessagesCount: Int = 0,
                          override var chatSessionStartTime: ZonedDateTime? = null,
                          val leaderIds: List<String> = emptyList()) : Chat(id, church, areaId, name, chatType, lastMessage, lastReadMessageReadAt, unreadMessagesCount, chatSessionStartTime) {
  companion object {
    private const val DEBUG = false
  }

  override var videoURL: String? = null

  override val clientType = "livestreams"
  override val areaType = "livestream"
  override val isPusherChannelPrivate = false

  override var imageURL: String? = null
  override var summary: String? = null

  private val _membersId = ArrayList<String>()

  init {
    if (THubManager.isLoggedIn)
      addMember(THubManager.userId!!)
  }

  override fun hasImageURL() = !imageURL.isNullOrBlank()

  override fun hasVideoURL() = !videoURL.isNullOrBlank()

  override val pusherChannelName get() = "livestreams-chat-$id"

  override val memberIds: List<String> get() = _membersId

  override fun addMember(peopleUserId: String) {
    if (_membersId.contains(peopleUserId) == false)
      _membersId.add(peopleUserId)
  }

  override fun removeMember(peopleUserId: String) {
    _membersId.remove(peopleUserId)
  }

  override fun isLeader(peopleUserId: String) = leaderIds.contains(peopleUserId)

  override fun amILeader(): Boolean {
    val myID = THubManager.userId
    return (myID != null) && isLeader(myID)
  }

  override fun amIMember() = true

  override fun isMember(peopleUserId: String) = true

  override fun getMember(peopleUserId: String) = AppsUsersRepository.getMember(peopleUserId)

  override fun toString() =
          StringBuilder("LivestreamChat {")
                  .append("id: ").append(id)
                  .append("areaId: ").append(areaId)
                  .append(", ").append("lastMessage: ").append(lastMessage?.id)
                  .append(", ").append("lastReadMessageReadAt: ").append(lastReadMessageReadAt)
                  .append(", ").append("unreadMessagesCount: ").append(unreadMessagesCount)
                  .append("}").toString()

  override fun equals(other: Any?): Boolean {
    return (other != null) && (other is LivestreamChat) && (id == other.id)
  }

  // From the id alone, as equals is
  override fun hashCode(): Int {
    return id.hashCode()
  }
}
