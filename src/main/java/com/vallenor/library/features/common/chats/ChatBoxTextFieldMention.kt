package com.vallenor.library.features.common.chats

/**
 * A member mentioned in the chat box: the name shown after '@' and the user id sent for it.
 */
class ChatBoxTextFieldMention(val displayName: String, val userId: String)
