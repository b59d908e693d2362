package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.AppsChatsMessageContentDTO

/**
 * Body of AppsChatsService.sendMessage and updateMessage: the content under "data".
 */
data class AppsChatsMessageBodyDTO(
    val data: AppsChatsMessageContentDTO
)
