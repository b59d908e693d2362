/*
 * Groups a message's content, meaning text, an event, media items and mention strings, each
 * nullable and defaulting to null, so any may be absent.
 */
package com.vallenor.library.features.common.chats.models

import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventDetails

data class AppsChatsMessageContentDTO(val text: String? = null,
                                      val event: CHMSGroupEventDetails? = null,
                                      val media: List<AppsChatsMediaDTO>? = null,
                                      val mentions: List<String>? = null)
