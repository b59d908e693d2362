/*
 * Optional media width and height as Doubles; either may be null.
 */
package com.vallenor.library.features.common.chats.models

data class AppsChatsMediaMetaDTO(val width: Double? = null,
                                 val height: Double? = null)
