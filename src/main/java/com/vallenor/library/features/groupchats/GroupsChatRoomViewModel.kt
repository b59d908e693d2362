/*
 * Backs the group chat room screen with the area found by type "chats", used as the groups chats
 * area. Lookups read that area's loaded entries, and fetching reloads the area first. Updates run
 * through the base class and are then written back into the area.
 */
package com.vallenor.library.features.groupchats

import com.vallenor.library.area.AbstractArea
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church

class GroupsChatRoomViewModel(
    application: LibApplication,
    church: Church,
    chatId: String
) : AbstractChatRoomViewModel(application, church.getAreaByType<AbstractArea>("chats")!! as ChatAwareArea, chatId) {

    companion object {
        private const val DEBUG = false
    }

    override fun getChat(chatId: String): Chat? = (area as GroupsChatsArea).getEntryById(chatId)

    /**
     * Reloads the area's chats before the lookup, so a chat missing from the current entries can
     * still be found.
     */
    override suspend fun getOrCreateChat(chatId: String): Chat? {
        (area as GroupsChatsArea).loadChats()
        return (this.area as GroupsChatsArea).getEntryById(chatId)
    }

    override fun updatedChat(chat: Chat) {
        super.updatedChat(chat)
        (area as GroupsChatsArea).updateEntry(chat)
    }
    
}
