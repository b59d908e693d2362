/*
 * Uploads a file for a chat and gives the caller a ChatMessageMedia built from the server
 * response. On failure the error is posted first, then the caller gets null.
 */
package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.vallenor.library.model.Chat
import com.vallenor.library.util.NetworkState
import java.io.File
import timber.log.Timber

suspend fun AbstractChatRoomViewModel.uploadUriMediaAndNotify(
    chat: Chat,
    file: File,
    onUpload: (ChatMessageMedia?) -> Unit
) {
    val result = repository.uploadMedia(area, chat, file)
    when (result) {
        is Either.Left -> {
            postMessageError(result.value)
            onUpload(null)
        }

        is Either.Right -> {
            Timber.d("uploadMedia() successfully sent")
            // The response must carry data with a url and a type, or the !! checks throw before
            // onUpload runs. Thumbnail and size fields are optional, but a thumbnail object is
            // always built, even when all its fields are null.
            onUpload(
                ChatMessageMedia(
                    source = "uploaded",
                    url = result.value.data!!.url!!,
                    type = result.value.data!!.type!!,
                    thumbnail = ChatMessageMediaThumbnail(
                        url = result.value.data?.thumbnail?.url,
                        type = result.value.data?.thumbnail?.type,
                        meta = ChatMediaMeta(
                            width = result.value.data?.thumbnail?.meta?.width,
                            height = result.value.data?.thumbnail?.meta?.height
                        )
                    ),
                    meta = ChatMediaMeta(
                        width = result.value.data?.meta?.width,
                        height = result.value.data?.meta?.height
                    )
                )
            )
            // The success status is posted only after the caller has received the media.
            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }
}
