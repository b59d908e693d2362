/*
 * Chat media attachment whose fields all default to null, so partial data still constructs.
 */
package com.vallenor.library.features.common.chats.models

data class AppsChatsMediaDTO(
    val source: String? = null,
    val url: String? = null,
    val type: String? = null,
    val thumbnail: AppsChatsMediaThumbnailDTO? = null,
    val meta: AppsChatsMediaMetaDTO? = null
)
