/*
 * Declares what a chat-capable area must provide: its church, all its chats, a chat client string
 * and optional repository headers. It accepts typing, new-message and delete updates keyed by chat
 * id, creates chats from DTOs in a suspend call that may yield null, and hands out a view model
 * per chat id. Implementations decide how chats are stored, and nothing here fixes an order of
 * calls.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.models.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember

interface ChatAwareArea {
    val church: Church

    fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean)

    fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO): Boolean

    fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO): Boolean

    suspend fun createChat(chatDto: AppsChatsChatDTO): Chat?

    fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO)

    fun getChat(chatId: String): Chat?

    val allChats: List<Chat>

    fun getChatRoomViewModelViewModel(chatId: String): AbstractChatRoomViewModel

    val chatClient: String

    val repositoryHeaders: Map<String, String>?
}
