/*
 * Four named kinds of chat message, with no data or behaviour attached.
 */
package com.vallenor.library.features.common.chats

enum class CHATMESSAGE_TYPE {
    TEXT,
    EVENT,
    DAY,
    BLOCKED_TEXT
}
