/*
 * Loads and tracks a live stream's chat for the area found by areaId, used as a live stream area.
 * The chat is stored on the area's live stream. It is cleared when the user is logged out or
 * loading fails. A successful load subscribes to the chat's channel through PusherClient, and
 * releaseChat unsubscribes on the IO dispatcher. Members are derived from message authors, added
 * to the chat and published as group members.
 */
package com.vallenor.library.features.livestream

import com.vallenor.library.area.AbstractArea
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.model.PeopleGroupMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveStreamChatRoomViewModel(application: LibApplication, church: Church, val areaId: String, chatId: String) :
    AbstractChatRoomViewModel(application, church.getAreaById<AbstractArea>(areaId)!! as ChatAwareArea, chatId) {

    companion object {
        @SuppressWarnings("unused")
        private const val DEBUG = false
    }

    /**
     * Written only by updateMembersList through postValue.
     */
    private val _members = MutableLiveData<List<PeopleGroupMember>>()
    val members: LiveData<List<PeopleGroupMember>> = _members

    private val lsArea = area as LiveStreamVideoArea

    override fun getChat(chatId: String): Chat? = lsArea.liveStream?.chat

    override suspend fun getOrCreateChat(chatId: String): Chat? {
        // Skips the repository entirely when logged out and drops any chat kept from before.
        if (!THubManager.isLoggedIn) {
            lsArea.liveStream?.chat = null
            return null
        }
        // Left clears the stored chat and yields null; Right stores it, subscribes to its channel
        // and returns it.
        return when (val either = repository.loadChat(area, chatId)) {
            is Either.Left -> { lsArea.liveStream?.chat = null; null }
            is Either.Right -> { lsArea.liveStream?.chat = either.value as LivestreamChat; PusherClient.subscribeChannel(either.value); either.value }
        }
    }

    fun releaseChat() {
        // Does nothing when no chat is loaded.
        this.chat.value?.let { chat ->
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                        PusherClient.unsubscribeChannel(chat)
                }
            }
        }
    }

    override fun updateMembersList(items: List<ChatMessage>) {
        // Keeps first-appearance order, for example authors a, b, a give [a, b].
        val members = items.map { it.authorId!! }.distinct()

        chat.value!!.apply {
            members.forEach {
                addMember(it)
            }
        }

        // postValue allows this to run off the main thread; each id is resolved to a member
        // through AppsUsersRepository.
        _members.postValue(members.map { AppsUsersRepository.getMember(it)!! })

    }
    
}
