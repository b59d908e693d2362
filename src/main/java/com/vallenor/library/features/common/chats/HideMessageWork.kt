/*
 * Hides a chat message through the repository for the area's organization, then marks the local
 * copy hidden and reports success, or posts the error on failure.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import timber.log.Timber

internal suspend fun hideMessageWork(
    model: AbstractChatRoomViewModel,
    chat: Chat,
    message: ChatMessage,
) {
    // Hiding is done per organization, so nothing can be sent without one
    val organizationId = model.area.church.organizationId ?: run {
        Timber.w("Organization Id is not set")
        return
    }
    when (val result = model.repository.hideMessage(organizationId, chat.id, message.id)) {
        is Either.Left -> model.postMessageError(result.value)
        is Either.Right -> {
            Timber.d("hideMessage() successfully sent")
            // Updates the local list with the message flagged hidden instead of removing it, as
            // deletion does.
            model.updateMessagesWith(message.hideMessage(true))
            model.messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
