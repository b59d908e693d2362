/*
 * Describes a media thumbnail: an optional URL and type string, plus optional dimensions.
 */
package com.vallenor.library.features.common.chats.models

data class AppsChatsMediaThumbnailDTO(val url: String? = null,
                                      val type: String? = null,
                                      val meta: AppsChatsMediaMetaDTO? = null)
