package com.vallenor.library.features.livestream

import com.vallenor.library.repository.moshi.ZonedDate
import java.util.Date

/**
 * One live stream of the church's livestreams feed (LivestreamFeedResponseDTO.livestreams).
 */
data class LiveStreamDTO(
    val id: String,
    val title: String?,
    @ZonedDate val startTime: Date? = null,
    @ZonedDate val endTime: Date? = null,
    val repeatWeekly: Boolean = false,
    val simulated: Boolean = false,
    val videoUrl: String? = null,
    val source: String? = null,
    val externalSrcUrl: String? = null,
    val talkJsChatId: String? = null,
    val enableChat: Boolean = false,
    val appsChatId: String? = null,
    val clearChatHistoryPerSession: Boolean = false,
    val chatModeratorIds: List<String>? = null,
    val notesUrl: String? = null
)
