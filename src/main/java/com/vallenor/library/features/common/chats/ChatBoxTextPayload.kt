package com.vallenor.library.features.common.chats

/**
 * The chat box text ready to send, with each mention coded by user id, and the mentioned ids
 * (null when none).
 */
data class ChatBoxTextPayload(val message: String, val currentMentionIds: ArrayList<String>?)
