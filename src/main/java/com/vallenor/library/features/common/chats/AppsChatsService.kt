/*
 * Declares the Retrofit endpoints for an organization's chats, messages, realtime channel
 * authorization, user blocking and message search. Every call is a suspend function and must run
 * in a coroutine. The Authorization value is sent exactly as the caller passes it, so any scheme
 * prefix must already be included. Calls whose return type is a body DTO throw HttpException on a
 * non-2xx status instead of returning.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.common.chats.models.PusherAuthorizationRequestDTO
import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import java.time.ZonedDateTime
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AppsChatsService {
    /**
     * A null limit leaves the query parameter out of the URL.
     */
    @GET("organizations/{organizationId}/chats")
    suspend fun getChatsList(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Query("limit") limit: Int?,
    ): AppsChatsGetChatsResponseDTO

    /**
     * before, after and at are each optional, and a null one is omitted. Retrofit turns a
     * ZonedDateTime into query text with a registered string converter, or toString() if there is
     * none, so the wire format depends on that setup.
     */
    @GET("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun getChatMessages(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Query("before") before: ZonedDateTime?,
        @Query("after") after: ZonedDateTime?,
        @Query("at") at: ZonedDateTime?,
        @Query("limit") limit: Int?
    ): AppsChatsMessagesListResponseDTO

    @POST("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun sendMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: AppsChatsMessageBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/read")
    suspend fun updateLastReadMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    @Multipart
    @POST("organizations/{organizationId}/chats/{chatId}/media")
    suspend fun uploadMedia(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Part file: MultipartBody.Part
    ): AppsChatsMediaUploadResponseDTO

    /**
     * The path has no message id, so which message is edited can only come from the body.
     */
    @PATCH("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun updateMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Body message: AppsChatsMessageBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    /**
     * With Response<Unit>, the caller receives the status instead of an exception on failure, and
     * the body is discarded rather than parsed.
     */
    @DELETE("organizations/{organizationId}/chats/{chatId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): Response<Unit>

    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/reaction")
    suspend fun reactToMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
        @Body message: AppsChatsMessageReactionBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    @GET("organizations/{organizationId}/chats/{chatId}")
    suspend fun getChat(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
    ): AppsChatsGetChatInfoResponseDTO

    /**
     * The reply body comes back as a String, which needs a converter able to produce String.
     * Unlike the chat calls, no extra header map is sent.
     */
    @POST("organizations/{organizationId}/presence/auth")
    suspend fun presenceAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAuthorizationRequestDTO
    ): String

    /**
     * Same request shape as presenceAutorizattion, but posted to the chat/auth path.
     */
    @POST("organizations/{organizationId}/chat/auth")
    suspend fun channelAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body body: PusherAuthorizationRequestDTO
    ): String

    /**
     * blockUser and unblockUser differ only in the last path segment.
     */
    @POST("organizations/{organizationId}/users/{userId}/block")
    suspend fun blockUser(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("userId") userId: String
    ): PlainResponseDTO

    @POST("organizations/{organizationId}/users/{userId}/unblock")
    suspend fun unblockUser(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("userId") userId: String
    ): PlainResponseDTO

    /**
     * unhideMessage posts to the message's unblock path, and hideMessage below posts to its block
     * path.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/unblock")
    suspend fun unhideMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/block")
    suspend fun hideMessage(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    @GET("organizations/{organizationId}/users/blocked")
    suspend fun getBlockedUsers(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): AppsChatsBlockedUsersListResponseDTO

    /**
     * Searches the whole organization's messages rather than one chat. A null search or limit
     * drops that parameter from the URL.
     */
    @GET("organizations/{organizationId}/messages")
    suspend fun searchMessages(
        @Header("Authorization") bearerToken: String,
        @HeaderMap clientHeaders: Map<String, String>?,
        @Path("organizationId") organizationId: String,
        @Query("search") search: String?,
        @Query("limit") limit: Int?
    ): AppsChatsSearchMessagesListResponseDTO
}
