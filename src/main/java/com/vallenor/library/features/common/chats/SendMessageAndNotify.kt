/*
 * Sends a message through the repository. On success it appends the returned message to a copy of
 * the posted list and calls onSend(true). On failure it posts the error and calls onSend(false).
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import java.time.ZonedDateTime

suspend fun AbstractChatRoomViewModel.sendMessageAndNotify(
    chat: Chat,
    text: String,
    media: ChatMessageMedia?,
    mentions: List<String>?,
    onSend: (Boolean) -> Unit
) {
    val result = repository.sendMessage(area, chat, text, media, mentions)
    when (result) {
        is Either.Left -> {
            postMessageError(result.value)
            onSend(false)
        }

        is Either.Right -> {
            // The read time comes from the device clock, not from the sent message.
            chat.lastReadMessageReadAt = ZonedDateTime.now()
            // Copies the current list, starting empty if it is null, so observers get a new
            // instance.
            val newMessages = ArrayList<ChatMessage>().apply {
                addAll(_messages.value ?: emptyList())
                add(result.value)
            }
            updateMembersList(newMessages)
            _messages.postValue(newMessages)
            updateLastReadMessage(result.value)
            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
            onSend(true)
        }
    }
}
