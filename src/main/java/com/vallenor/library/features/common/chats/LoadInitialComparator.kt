package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat

// Orders chats by their last message time, newest first
private class ChatsComparator<T> : Comparator<Chat> {
    /**
     * Arguments are swapped to sort newest first. compareValues puts null first, so the swap puts
     * chats with no last message at the end.
     */
    override fun compare(o1: Chat, o2: Chat): Int =
        compareValues(
            o2.lastMessage?.createdAt,
            o1.lastMessage?.createdAt
        )
}
