package com.cyvaro.kmm.chat

import com.cyvaro.kmm.apps.groups.TCMPlainResponse
import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.statement.bodyAsText

/**
 * Thin wrapper over the shared TCMTHubManager.client. Its only state is the environment, which
 * supplies the base URL for each call. Most methods turn a 4xx reply into the same DTO type a
 * success returns, so callers must inspect the DTO rather than rely on catching an exception.
 */
class TCMChatService constructor(private val environment: ENV) {
    /**
     * Get a list of groups chats for an organization
     *
     * @param organizationId Organization ID of the caller
     * @param query OPTIONAL query string params to pass. Specific to each endpoint
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun getChatsList(organizationId: String,
                             additionalHeaders: Map<String, String>? = null,
                             query: Map<String, String>? = null): TCMAppsChatsGetChatsResponseDTO {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/chats"
            // query and additionalHeaders are passed by position, so their order must match the
            // parameters of client.get.
            val body = TCMTHubManager.client.get(url, urlParams, query, additionalHeaders)
            // Only body.data, the payload of the core response, is decoded into the DTO.
            return fromJSON(TCMAppsChatsGetChatsResponseDTO.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            // Integer division gives the status class: 404 / 100 is 4 and 500 / 100 is 5, so only
            // 400–499 replies are decoded here. The error body is parsed with the success
            // serializer, so this DTO has to accept the server's error payload as well.
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsGetChatsResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            // Any status outside 400–499 is rethrown to the caller unchanged.
            throw e
        }
    }

    /**
     * Get a list of chat messages for a given chat
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   version API version; 1 uses the chat v1 endpoints
     * @param   query OPTIONAL query string params to pass. Specific to each endpoint
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun getChatMessages(organizationId: String, chatId: String, version: Int,
                                additionalHeaders: Map<String, String>? = null,
                                query: Map<String, String>? = null): TCMAppsChatsMessagesListResponseDTO {
        try {
            // Only version 1 selects chatUrlV1 and the chats path. Any other value, such as 0, 2
            // or a negative number, falls through to appsUrl and the groups path. The URL and the
            // path are tested on the same condition and must stay in step.
            val url = if (version == 1) environment.chatUrlV1 else environment.appsUrl
            // chatId is placed in the chats path or the groups path depending on the version.
            val urlParams = if (version == 1) "organizations/$organizationId/chats/$chatId/messages"
                                else "organizations/$organizationId/groups/$chatId/messages"
            val body = TCMTHubManager.client.get(url, urlParams, query, additionalHeaders)
            return fromJSON(TCMAppsChatsMessagesListResponseDTO.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            // The same 4xx rule applies here: 400–499 is decoded as a message list and anything
            // else is rethrown.
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsMessagesListResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Block a user
     * @param   organizationId   Organization ID of the caller
     * @param   userId  User ID of the user to block
     */
    suspend fun blockUser(organizationId: String, userId: String): TCMChatModerationResultBody {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/users/$userId/block"
            // The POST has no body. The action is chosen only by the path suffix, block here and
            // unblock in unblockUser.
            val body = TCMTHubManager.client.post(url, urlParams)
            return fromJSON(TCMChatModerationResultBody.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMChatModerationResultBody.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Unblock a user
     * @param   organizationId   Organization ID of the caller
     * @param   userId  User ID of the user to unblock
     */
    suspend fun unblockUser(organizationId: String, userId: String): TCMChatModerationResultBody {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/users/$userId/unblock"
            val body = TCMTHubManager.client.post(url, urlParams)
            return fromJSON(TCMChatModerationResultBody.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMChatModerationResultBody.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Block a chat message
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the message's chat
     * @param   messageId  ID of the message
     */
    suspend fun blockMessage(organizationId: String, chatId: String, messageId: String): TCMChatModerationResultBody {
        try {
            val url = environment.chatUrlV1
            // The message is addressed by both chatId and messageId in the path, so both are
            // required.
            val urlParams = "organizations/$organizationId/chats/$chatId/messages/$messageId/block"
            val body = TCMTHubManager.client.post(url, urlParams)
            return fromJSON(TCMChatModerationResultBody.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMChatModerationResultBody.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Unblock a blocked message
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the message's chat
     * @param   messageId  ID of the message
     */
    suspend fun unblockMessage(organizationId: String, chatId: String, messageId: String): TCMChatModerationResultBody {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/chats/$chatId/messages/$messageId/unblock"
            val body = TCMTHubManager.client.post(url, urlParams)
            return fromJSON(TCMChatModerationResultBody.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMChatModerationResultBody.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Get list of blocked users for an organization
     * @param   organizationId   Organization ID of the caller
     */
    suspend fun getBlockedUsersList(organizationId: String): TCMChatModerationResultBody {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/users/blocked"
            // This call passes no query or headers, so callers cannot page or filter the blocked
            // list through this method.
            val body = TCMTHubManager.client.get(url, urlParams)
            return fromJSON(TCMChatModerationResultBody.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMChatModerationResultBody.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }


    /**
     * Get information about a chat by chat ID
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the chat
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun getChat(organizationId: String, chatId: String,
                        additionalHeaders: Map<String, String>? = null): TCMAppsChatsGetChatInfoResponseDTO {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/chats/$chatId"
            // _headers is passed by name because no query is sent. Passed by position, it
            // would take the query slot.
            val body = TCMTHubManager.client.get(url, urlParams, _headers = additionalHeaders)
            return fromJSON(TCMAppsChatsGetChatInfoResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsGetChatInfoResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Create a channel authorization for a private channel (Pusher)
     *
     * @param   organizationId   Organization ID of the caller
     * @param   data    request body
     */
    suspend fun channelAuthorization(organizationId: String, data: TCMPusherAuthorizationRequest): TCMCoreAPIResponse {
        // There is no try/catch here. Any exception from the client reaches the caller, and the
        // raw TCMCoreAPIResponse is returned for the caller to decode.
        val url = environment.appsUrl
        val urlParams = "organizations/$organizationId/groups/chat/auth"
        return TCMTHubManager.client.post(url, urlParams, _body = toJSON(TCMPusherAuthorizationRequest.serializer(), data))
    }

    /**
     * Create a user presence authorization for pusher
     *
     * @param   organizationId   Organization ID of the caller
     * @param   data    request body
     */
    suspend fun presenceAuthorization(organizationId: String, data: TCMPusherAuthorizationRequest): TCMCoreAPIResponse {
        // As with channelAuthorization, there is no 4xx fallback, and the caller receives the
        // undecoded core response.
        val url = environment.appsUrl
        val urlParams = "organizations/$organizationId/presence/auth"
        return TCMTHubManager.client.post(url, urlParams, _body = toJSON(TCMPusherAuthorizationRequest.serializer(), data))
    }

    /**
     * Get a list of the most recently active group chats for an organization.
     *
     * @param   organizationId   Organization ID of the caller
     * @param   headers header params to pass. Specific to each endpoint.
     * @param   params OPTIONAL query string params to pass. Specific to each endpoint
     */
    suspend fun getGroupChatActivityList(organizationId: String, headers: Map<String, String>? = null,
                                         params: Map<String, String>? = null): TCMAppsChatsGetGroupActivityResponseDTO {
        try {
            val url = environment.appsUrl
            // The "me" segment scopes the activity list to the caller, not to the whole
            // organization.
            val urlParams = "organizations/$organizationId/me/groups/activity"
            val body = TCMTHubManager.client.get(url, urlParams, params, headers)
            return fromJSON(TCMAppsChatsGetGroupActivityResponseDTO.serializer(),
                body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsGetGroupActivityResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Send a chat message to a given chat
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   version API version; 1 uses the chat v1 endpoints
     * @param   message message data as MessageDTO object
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun sendMessage(organizationId: String, chatId: String, version: Int, message: TCMAppsChatsMessageBodyDTO,
                            additionalHeaders: Map<String, String>? = null): TCMAppsChatsSingleMessageResponseDTO {
        try {
            // Only version 1 selects chatUrlV1 and the chats path. Any other value falls through
            // to appsUrl and the groups path, so the URL and the path must change together.
            val url = if (version == 1) environment.chatUrlV1 else environment.appsUrl
            val urlParams = if (version == 1) "organizations/$organizationId/chats/$chatId/messages"
                            else "organizations/$organizationId/groups/$chatId/messages"
            // The message is serialized to JSON before the request. A failure to serialize is
            // thrown before anything is sent and is not caught as a ClientRequestException.
            val body = TCMTHubManager.client.post(url, urlParams,
                _body = toJSON(TCMAppsChatsMessageBodyDTO.serializer(), message),
                _headers = additionalHeaders)
            return fromJSON(TCMAppsChatsSingleMessageResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsSingleMessageResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Update a chat message
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   message message data as MessageDTO object
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun updateMessage(organizationId: String, chatId: String, message: TCMAppsChatsMessageBodyDTO,
                              additionalHeaders: Map<String, String>? = null): TCMAppsChatsSingleMessageResponseDTO {
        try {
            // This method has no version parameter and always uses appsUrl with the chats path,
            // sent as a PATCH.
            val url = environment.appsUrl
            val urlParams = "organizations/$organizationId/chats/$chatId/messages"
            val body = TCMTHubManager.client.patch(url, urlParams,
                _body = toJSON(TCMAppsChatsMessageBodyDTO.serializer(), message),
                _headers = additionalHeaders)
            return fromJSON(TCMAppsChatsSingleMessageResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsSingleMessageResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Delete a chat message
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   messageId ID of the message that needs to be deleted
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun deleteMessage(organizationId: String, chatId: String, messageId: String,
                              additionalHeaders: Map<String, String>? = null): TCMCoreAPIResponse {
        // There is no 4xx fallback. Exceptions from delete propagate, and the raw response is
        // returned for the caller to inspect.
        val url = environment.appsUrl
        // This path uses groups under appsUrl, whatever chat version was used to send the message.
        val urlParams = "organizations/$organizationId/groups/$chatId/messages/$messageId"
        return TCMTHubManager.client.delete(url, urlParams, _headers = additionalHeaders)
    }

    /**
     * Update the last read message for a given chatId
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   messageId  Unique ID of the message to set as the last read ID
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun updateLastReadMessage(organizationId: String, chatId: String, messageId: String,
                                      additionalHeaders: Map<String, String>? = null): TCMPlainResponse {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/chats/$chatId/messages/$messageId/read"
            // The POST has no body. The messageId in the path is what sets the last read position.
            val body = TCMTHubManager.client.post(url, urlParams, _headers = additionalHeaders)
            // The reply is decoded as a TCMPlainResponse, for both success and 4xx bodies.
            return fromJSON(TCMPlainResponse.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMPlainResponse.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Upload media to be sent to a chat
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   media form data
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun uploadMedia(organizationId: String, chatId: String, media: MultiPartFormDataContent,
                            additionalHeaders: Map<String, String>? = null): TCMAppsChatsMediaUploadResponseDTO {
        try {
            val url = environment.chatUrlV1
            val urlParams = "organizations/$organizationId/chats/$chatId/media"
            // Named arguments keep media and additionalHeaders in their matching slots of
            // postMultipartForm. The multipart content is passed through as it was built by the
            // caller.
            val body = TCMTHubManager.client.postMultipartForm(
                url, urlParams, _body = media, _headers = additionalHeaders
            )
            return fromJSON(TCMAppsChatsMediaUploadResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsMediaUploadResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Search chat messages
     *
     * @param   organizationId   Organization ID of the caller
     * @param   additionalHeaders header params to pass. Specific to each endpoint.
     * @param   query OPTIONAL query string params to pass. Specific to each endpoint
     */
    suspend fun searchMessages(organizationId: String, additionalHeaders: Map<String, String>? = null,
                               query: Map<String, String>? = null): TCMAppsChatsSearchMessagesListResponseDTO {
        try {
            val url = environment.appsUrl
            // Search runs across the organization's groups, and any narrowing comes only from the
            // query map.
            val urlParams = "organizations/$organizationId/groups/messages/search"
            val body = TCMTHubManager.client.get(url, urlParams, query, additionalHeaders)
            return fromJSON(TCMAppsChatsSearchMessagesListResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsSearchMessagesListResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }

    /**
     * Add a user reaction to a chat message
     *
     * @param   organizationId   Organization ID of the caller
     * @param   chatId  Unique ID of the messages' chat
     * @param   messageId Unique ID of the message
     * @param   body message data as MessageReactionBodyDTO object
     * @param additionalHeaders header params to pass. Specific to each endpoint.
     */
    suspend fun reactToMessage(organizationId: String, chatId: String, messageId: String,
                               body: TCMAppsChatsMessageReactionBodyDTO,
                               additionalHeaders: Map<String, String>? = null): TCMAppsChatsSingleMessageResponseDTO {
        try {
            // This is the only call made on chatUrlV2. The other message endpoints use chatUrlV1
            // or appsUrl.
            val url = environment.chatUrlV2
            val urlParams = "organizations/$organizationId/chats/$chatId/messages/$messageId/reaction"
            val body = TCMTHubManager.client.post(url, urlParams,
                _body = toJSON(TCMAppsChatsMessageReactionBodyDTO.serializer(), body),
                _headers = additionalHeaders
            )
            // The reply is decoded as a single message, and a 4xx body is decoded into the same
            // type.
            return fromJSON(TCMAppsChatsSingleMessageResponseDTO.serializer(), body.data)
        } catch (e: ClientRequestException) {
            if (e.response.status.value / 100 == 4) {
                return fromJSON(
                    TCMAppsChatsSingleMessageResponseDTO.serializer(),
                    e.response.bodyAsText(),
                )
            }
            throw e
        }
    }
}
