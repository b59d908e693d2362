/*
 * Singleton repository for group chats on the chat service: it loads chats and messages, sends,
 * reacts to, deletes, hides and searches messages, uploads media, keeps the list of blocked users
 * and authorizes realtime channels. Most network methods call the shared TCMChatService, turn a
 * 4xx HttpException into the normal response type by parsing its error body with Moshi, and fold
 * the outcome into an Either whose Left holds an ErrorResult. Service DTOs reach ChatMessage in
 * one of two ways: directly through createMessageFromTCMDTO, or first converted into AppsChats
 * DTOs and then passed through createMessageFromDTO. The blocked-user list is shared state,
 * guarded by a lock on mutableBlockedUsers and read back while messages are built so blocked
 * authors are marked.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.area.AbstractArea
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.models.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMediaDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMediaMetaDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMediaThumbnailDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageReactionDTO
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventAction
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventActionBy
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventDetails
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.toZoneDateTime
import com.squareup.moshi.JsonDataException
import com.cyvaro.kmm.apps.groups.TCMGroupEventAction
import com.cyvaro.kmm.apps.groups.TCMGroupEventDetailsDTO
import com.cyvaro.kmm.apps.groups.TCMPlainResponse
import com.cyvaro.kmm.chat.ENV
import com.cyvaro.kmm.chat.TCMAppsChatsChatDTO
import com.cyvaro.kmm.chat.TCMAppsChatsGetChatInfoResponseDTO
import com.cyvaro.kmm.chat.TCMAppsChatsGetGroupActivityResponseDTO
import com.cyvaro.kmm.chat.TCMAppsChatsGroupActivityDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMediaDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMediaMetaDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMediaThumbnailDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMediaUploadResponseDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessageBodyDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessageContentDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessageDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessageReactionBodyDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessageReactionDTO
import com.cyvaro.kmm.chat.TCMAppsChatsMessagesListResponseDTO
import com.cyvaro.kmm.chat.TCMAppsChatsSearchMessageDTO
import com.cyvaro.kmm.chat.TCMAppsChatsSearchMessagesListResponseDTO
import com.cyvaro.kmm.chat.TCMAppsChatsSingleMessageResponseDTO
import com.cyvaro.kmm.chat.TCMChatService
import com.cyvaro.kmm.chat.TCMPusherAuthorizationRequest
import com.cyvaro.kmm.chat.TCMPusherAuthorizationRequestDTO
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource
import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import java.time.ZonedDateTime
import java.util.Date
import kotlinx.datetime.toJavaInstant
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

object AppsChatsRepository : FeedRepository<GroupsChatsArea, Chat> {
    /**
     * The same environment value configures the service client below and yields the base URLs that
     * are parsed for isChatServiceUrl.
     */
    private val environment = ENV.PRODUCTION
    /**
     * One client instance is shared by every chat-service request in this object, whatever area or
     * chat the request is for.
     */
    private val tcmChatService: TCMChatService = TCMChatService(environment = environment)

    private const val DEBUG = false
    /**
     * Compared with TCMPlainResponse.result in updateLastRedMessage; any other value, including
     * null, is not treated as success.
     */
    private const val SUCCESS = "success"
    /**
     * Page size sent as the limit query parameter, as the string "100", by loadMessages,
     * searchMessages and loadInitial.
     */
    private const val MESSAGES_LIMIT = 100

    /**
     * Holds the tHub user ids blocked by the current user and starts as an empty list, not null.
     * Every update must post a list, never null. postValue applies the new list later on the main
     * thread, so `value` read right after a post can still hold the old list.
     */
    private val mutableBlockedUsers: MutableLiveData<List<String>> = MutableLiveData(listOf())

    /**
     * The last list handed to mutableBlockedUsers. It is read and written only while holding the
     * lock on mutableBlockedUsers.
     */
    private var latestBlockedUsers: List<String> = listOf()

    /**
     * The chat service's own base URLs, parsed once.
     */
    private val chatServiceUris: List<Uri> by lazy {
        // Each base string is parsed once, on first use; later checks compare only the scheme and
        // host of these parsed results.
        listOf(environment.chatUrlV1, environment.chatUrlV2, environment.appsUrl).map { Uri.parse(it) }
    }

    /**
     * Whether url is on one of the chat service's own hosts, over the same scheme: the only
     * places the user's bearer token is sent to.
     */
    fun isChatServiceUrl(url: String): Boolean {
        // Scheme and host must both match one base URL, and port and path are not compared. For a
        // base URL over https on some host, any https URL on that host passes whatever its path,
        // while the same host over http does not.
        val uri = Uri.parse(url)
        return chatServiceUris.any { it.scheme == uri.scheme && it.host == uri.host }
    }

    /**
     * Maps a service group-event DTO to the CHMS model, or returns null when the DTO is null. The
     * action goes through a mapping in which JOIN, LEAVE, CHANGE_NAME, CHANGE_DESCRIPTION and
     * PROMOTE_LEADER keep their meaning and any other value becomes UNKNOWN. Unlike
     * createCHMSGroupEventDetailsFromTCMDTO, profile user ids come from getProfileUserId with the
     * response's data source rather than from peopleUserId.
     */
    fun createEventDetailFromTCMDTO(
        eventDetailData: TCMGroupEventDetailsDTO?,
        dataSource: TCMUserProfileDataSource
    ): CHMSGroupEventDetails? {
        return if (eventDetailData != null) {
            val action: CHMSGroupEventAction = when (eventDetailData.action) {
                TCMGroupEventAction.JOIN -> CHMSGroupEventAction.JOIN
                TCMGroupEventAction.LEAVE -> CHMSGroupEventAction.LEAVE
                else -> CHMSGroupEventAction.UNKNOWN
            }

            // A missing actor gives a null actionBy; an actor without a tHub id gets an empty
            // string rather than null.
            val actionBy: CHMSGroupEventActionBy? =
                eventDetailData.actionBy?.let { actionByDTO ->
                    CHMSGroupEventActionBy(
                        firstName = actionByDTO.firstName,
                        lastName = actionByDTO.lastName,
                        tHubUserId = actionByDTO.tHubUserId ?: "",
                        profileUserId = actionByDTO.getProfileUserId(
                            dataSource
                        ),
                        avatar = actionByDTO.avatar,
                        avatarColor = actionByDTO.avatarColor
                    )
                }

            // The user the event acts on is built the same way, and actionTo stays null when the
            // DTO has none.
            val actionTo: CHMSGroupEventActionBy? =
                eventDetailData.actionTo?.let { actionToDTO ->
                    CHMSGroupEventActionBy(
                        firstName = actionToDTO.firstName,
                        lastName = actionToDTO.lastName,
                        tHubUserId = actionToDTO.tHubUserId ?: "",
                        profileUserId = actionToDTO.getProfileUserId(
                            dataSource
                        ),
                        avatar = actionToDTO.avatar,
                        avatarColor = actionToDTO.avatarColor
                    )
                }

            CHMSGroupEventDetails(
                action = when (eventDetailData.action) {
                    TCMGroupEventAction.JOIN -> CHMSGroupEventAction.JOIN
                    TCMGroupEventAction.LEAVE -> CHMSGroupEventAction.LEAVE
                    TCMGroupEventAction.CHANGE_NAME -> CHMSGroupEventAction.CHANGE_NAME
                    TCMGroupEventAction.CHANGE_DESCRIPTION -> CHMSGroupEventAction.CHANGE_DESCRIPTION
                    TCMGroupEventAction.PROMOTE_LEADER -> CHMSGroupEventAction.PROMOTE_LEADER
                    else -> CHMSGroupEventAction.UNKNOWN
                },
                values = eventDetailData.values,
                actionBy = actionBy,
                actionTo = actionTo
            )
        } else null
    }

    /**
     * Builds one ChatMessageReaction per entry: its emoji, the number of user ids, and whether the
     * signed-in user is among them, matched by either the people id or the tHub id. Example:
     * userIds ["a", "b"] with the user's tHub id "b" gives count 2 and userReacted true. A null
     * list yields an empty list; an entry with null userIds throws NullPointerException.
     */
    private fun createReactionsListFromTCMDTO(reactionsData: List<TCMAppsChatsMessageReactionDTO>?): List<ChatMessageReaction> {
        val reactions: MutableList<ChatMessageReaction> = mutableListOf()

        // Read once per call. With no signed-in user both ids are null, so userReacted is false
        // unless the id list itself holds a null.
        val user = THubManager.user
        val profileUserId = user?.peopleUserId
        val tHubUserId = user?.tHubUserId

        reactionsData?.forEach { tcmAppsChatsMessageReactionDTO ->
            val emoji: String = tcmAppsChatsMessageReactionDTO.emoji
            val count: Int = tcmAppsChatsMessageReactionDTO.userIds!!.count()
            val userReacted: Boolean =
                tcmAppsChatsMessageReactionDTO.userIds!!.contains(profileUserId) ||
                        tcmAppsChatsMessageReactionDTO.userIds!!.contains(tHubUserId)
            // The order of reactions follows the order of the DTO list, and equal emojis are not
            // merged.
            reactions += ChatMessageReaction(emoji, count, userReacted)
        }

        return reactions
    }

    /**
     * Same reaction mapping as createReactionsListFromTCMDTO, for the converted DTOs that
     * createMessageFromDTO receives. Null input gives an empty list, and an entry without userIds
     * throws NullPointerException.
     */
    private fun createReactionsListFromDTO(reactionsData: List<AppsChatsMessageReactionDTO>?): List<ChatMessageReaction> {
        val reactions: MutableList<ChatMessageReaction> = mutableListOf()

        val user = THubManager.user
        val profileUserId = user?.peopleUserId
        val tHubUserId = user?.tHubUserId

        reactionsData?.forEach { reactionDTO ->
            val emoji: String = reactionDTO.emoji
            // The !! here also smart-casts userIds, so the contains calls below need no further
            // unwrap.
            val count: Int = reactionDTO.userIds!!.count()
            val userReacted: Boolean =
                (reactionDTO.userIds.contains(profileUserId) ||
                        reactionDTO.userIds.contains(tHubUserId))
            reactions += ChatMessageReaction(emoji, count, userReacted)
        }

        return reactions
    }

    /**
     * Converts service media into ChatMessageMedia. A null list gives null, while a non-null list
     * gives a list that may be empty. Entries missing source, url or type are dropped without
     * notice: three entries where one has a null url give a list of two. The thumbnail, its meta
     * and the media's own meta are copied only when present, so each can be null on an entry that
     * is kept.
     */
    private fun chatMediaFromTCMDTO(
        mediaData: List<TCMAppsChatsMediaDTO>?
    ): List<ChatMessageMedia>? {
        return mediaData?.let {
            mutableListOf<ChatMessageMedia>().apply {
                for (media in it) {
                    // This check covers the !! on source, url and type in the constructor below.
                    if (media.source != null && media.url != null && media.type != null) {

                        var thumbnail: ChatMessageMediaThumbnail? = null
                        if (media.thumbnail != null) {
                            var meta: ChatMediaMeta? = null
                            // The thumbnail's meta is optional on its own, so a thumbnail can be
                            // kept with a null meta; width and height are copied as they are.
                            if (media.thumbnail!!.meta != null) {
                                meta = ChatMediaMeta(
                                    width = media.thumbnail!!.meta!!.width,
                                    height = media.thumbnail!!.meta!!.height
                                )
                            }
                            thumbnail = ChatMessageMediaThumbnail(
                                url = media.thumbnail!!.url,
                                type = media.thumbnail!!.type,
                                meta = meta
                            )
                        }

                        var meta: ChatMediaMeta? = null
                        // The media's own meta is independent of the thumbnail's: either, both or
                        // neither can be present on an entry.
                        if (media.meta != null) {
                            meta = ChatMediaMeta(
                                width = media.meta?.width,
                                height = media.meta?.height
                            )
                        }

                        add(
                            ChatMessageMedia(
                                source = media.source!!,
                                url = media.url!!,
                                type = media.type!!,
                                thumbnail = thumbnail,
                                meta = meta
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Same filtering and copying as chatMediaFromTCMDTO, applied to the AppsChats media DTOs. Null
     * input gives null, and entries without source, url or type are left out.
     */
    private fun chatMediaFromDTO(
        mediaData: List<AppsChatsMediaDTO>?
    ): List<ChatMessageMedia>? {
        return mediaData?.let {
            mutableListOf<ChatMessageMedia>().apply {
                for (media in it) {
                    if (media.source != null && media.url != null && media.type != null) {

                        var thumbnail: ChatMessageMediaThumbnail? = null
                        if (media.thumbnail != null) {
                            var meta: ChatMediaMeta? = null
                            if (media.thumbnail!!.meta != null) {
                                meta = ChatMediaMeta(
                                    width = media.thumbnail!!.meta!!.width,
                                    height = media.thumbnail!!.meta!!.height
                                )
                            }
                            thumbnail = ChatMessageMediaThumbnail(
                                url = media.thumbnail!!.url,
                                type = media.thumbnail!!.type,
                                meta = meta
                            )
                        }

                        var meta: ChatMediaMeta? = null
                        if (media.meta != null) {
                            meta = ChatMediaMeta(
                                width = media.meta!!.width,
                                height = media.meta!!.height
                            )
                        }

                        add(
                            ChatMessageMedia(
                                source = media.source!!,
                                url = media.url!!,
                                type = media.type!!,
                                thumbnail = thumbnail,
                                meta = meta
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns a service message into a ChatMessage for chat. Returns null when cdto is null, belongs
     * to another organization, is an event without an actor, or is an event other than JOIN or
     * LEAVE. The data source resolves profile ids for event actors. loadMessages and sendMessage
     * use this path; loadChat, react, searchMessages and loadInitial convert first and then call
     * createMessageFromDTO.
     */
    fun createMessageFromTCMDTO(
        orgId: String,
        chat: Chat,
        cdto: TCMAppsChatsMessageDTO?,
        dataSource: TCMUserProfileDataSource
    ): ChatMessage? {
        val user = THubManager.user
        if (cdto != null) {
            // A blank or null organization id passes, and a non-blank one must equal the signed-in
            // user's. The user!! throws when no user is signed in and the id is non-blank, and
            // that exception propagates to the caller.
            if (cdto.organizationId?.isNotBlank() == true && cdto.organizationId != user!!.organizationId) {
                return null
            }

            // Only event messages carry an eventDetail; a null actionBy drops the message before
            // the action is checked.
            if (cdto.eventDetail != null) {
                if (cdto.eventDetail!!.actionBy == null) {
                    return null
                }

                when (cdto.eventDetail!!.action) {
                    TCMGroupEventAction.JOIN -> {

                    }
                    TCMGroupEventAction.LEAVE -> {
                    }
                    else -> {
                        // we return because we don't support any other eventDetails
                        return null
                    }
                }

                // The member lookup runs for an event newer than the chat's last processed read,
                // or when no read time is recorded. Example: with lastReadMessageProcessedAt at
                // 10:00, an event at 10:05 triggers chat.getMember and one at 09:55 does not. The
                // profile id is force-unwrapped, so a data source that cannot resolve the actor
                // throws.
                if (chat.lastReadMessageProcessedAt == null || chat.lastReadMessageProcessedAt!!.isBefore(
                        cdto.createdAt.toJavaInstant().toZoneDateTime()
                    )
                ) {
                    chat.getMember(cdto.eventDetail!!.actionBy?.getProfileUserId(dataSource)!!)
                }
            }

            // Events have no author of their own, so both author ids are null for them; text
            // messages keep the ids from the DTO.
            val profileId: String? = cdto.peopleUserId.takeUnless { cdto.eventDetail != null }
            val tHubUserId: String? = cdto.tHubUserId.takeUnless { cdto.eventDetail != null }
            val type = if (cdto.eventDetail != null) {
                CHATMESSAGE_TYPE.EVENT
            } else {
                CHATMESSAGE_TYPE.TEXT
            }

            // Reads the LiveData value rather than latestBlockedUsers, and a null value counts as
            // nothing blocked. A match on the sender's tHub id sets blocked.
            val blockedUsers = blockedUsers.value
            val blocked = blockedUsers?.contains(cdto.tHubUserId) ?: false
            // Only TEXT turns into BLOCKED_TEXT, and only when the server flags the message
            // blocked or hidden or its sender is in the local list; EVENT stays EVENT. Example: a
            // hidden text that the server has not blocked gets BLOCKED_TEXT with isBlocked false,
            // while a text from a locally blocked sender gets BLOCKED_TEXT with isBlocked true.
            return ChatMessage(
                id = cdto.id,
                chat = chat,
                msgType = if (type == CHATMESSAGE_TYPE.TEXT && (cdto.isBlocked || cdto.isHidden || blocked)) CHATMESSAGE_TYPE.BLOCKED_TEXT else type,
                authorId = profileId,
                tHubUserId = tHubUserId,
                null,
                replyToMessageId = cdto.replyTo?.id,
                createdAt = cdto.createdAt.toZoneDateTime(),
                updatedAt = cdto.updatedAt?.toZoneDateTime(),
                text = cdto.text,
                event = createEventDetailFromTCMDTO(eventDetailData = cdto.eventDetail, dataSource = dataSource),
                reactions = createReactionsListFromTCMDTO(cdto.reactions),
                media = chatMediaFromTCMDTO(cdto.media),
                isBlocked = cdto.isBlocked || blocked,
                isHidden = cdto.isHidden
            )
        }
        return null
    }

    /**
     * Same rules as createMessageFromTCMDTO, applied to messages already converted into
     * AppsChatsMessageDTO. Null input, a foreign organization, an event without an actor and
     * events other than JOIN or LEAVE give null. The event is used as it is and the dates are
     * already ZonedDateTime, so no data source is needed.
     */
    fun createMessageFromDTO(
        orgId: String,
        chat: Chat,
        cdto: AppsChatsMessageDTO?
    ): ChatMessage? {
        val user = THubManager.user
        if (cdto != null) {
            if (cdto.organizationId?.isNotBlank() == true && cdto.organizationId != user!!.organizationId) {
                return null
            }

            if (cdto.event != null) {
                if (cdto.event!!.actionBy == null) {
                    return null
                }

                when (cdto.event!!.action) {
                    CHMSGroupEventAction.JOIN -> {

                    }
                    CHMSGroupEventAction.LEAVE -> {
                    }
                    else -> {
                        // we return because we don't support any other eventDetails
                        return null
                    }
                }

                if (chat.lastReadMessageProcessedAt == null || chat.lastReadMessageProcessedAt!!.isBefore(
                        cdto.createdAt
                    )
                ) {
                    // The actor's profileUserId comes from the converted event. When that event
                    // was built by createCHMSGroupEventDetailsFromTCMDTO, a missing people id
                    // became an empty string, so getMember can receive "".
                    chat.getMember(cdto.event!!.actionBy!!.profileUserId)
                }
            }

            val profileId: String? = cdto.peopleUserId.takeUnless { cdto.event != null }
            val tHubUserId: String? = cdto.tHubUserId.takeUnless { cdto.event != null }
            val type = if (cdto.event != null) {
                CHATMESSAGE_TYPE.EVENT
            } else {
                CHATMESSAGE_TYPE.TEXT
            }

            // Same local block check as the service path. Search results arrive with isBlocked and
            // isHidden false, so for them only this check can produce BLOCKED_TEXT.
            val blockedUsers = blockedUsers.value
            val blocked = blockedUsers?.contains(cdto.tHubUserId) ?: false
            return ChatMessage(
                id = cdto.id,
                chat = chat,
                msgType = if (type == CHATMESSAGE_TYPE.TEXT && (cdto.isBlocked || cdto.isHidden || blocked)) CHATMESSAGE_TYPE.BLOCKED_TEXT else type,
                authorId = profileId,
                tHubUserId = tHubUserId,
                null,
                replyToMessageId = cdto.replyTo?.id,
                createdAt = cdto.createdAt,
                updatedAt = cdto.updatedAt,
                text = cdto.text,
                event = cdto.event,
                reactions = createReactionsListFromDTO(cdto.reactions),
                media = chatMediaFromDTO(cdto.media),
                isBlocked = cdto.isBlocked || blocked,
                isHidden = cdto.isHidden
            )
        }
        return null
    }

    /**
     * Read-only view of the blocked-user list for observers. Writes happen only in blockUser,
     * unblockUser, getBlockedUsers and clearBlockedUsers.
     */
    val blockedUsers: LiveData<List<String>>
        get() = mutableBlockedUsers

    /**
     * Reads or fetches each member one after another, awaiting each suspend call before starting
     * the next. A chat with 20 member ids therefore makes up to 20 sequential lookups.
     */
    private suspend fun preloadChatMembers(
        church: Church,
        chat: Chat
    ) {
        chat.memberIds.forEach { memberId ->
            AppsUsersRepository.getOrFetchMember(
                church = church,
                groupId = chat.id,
                memberId = memberId
            )
        }
    }

    /**
     * Loads one chat by id, builds it through the area, preloads its members and attaches its last
     * message. The Left result holds one of four things: the server error, "Invalid chat data"
     * when the area cannot build the chat, "Indeterminate error" when the reply has neither data
     * nor error, or "Connection Error" for any exception.
     */
    suspend fun loadChat(
        area: ChatAwareArea,
        chatId: String
    ): Either<ErrorResult, Chat> {
        val church = area.church
        try {
            // A 4xx reply is not yet treated as a failure. Its error body is parsed as the normal
            // response type, so a server error field flows into the response.error branch below.
            val response: TCMAppsChatsGetChatInfoResponseDTO? = try {
                tcmChatService.getChat(
                    organizationId = church.requireOrganizationId(),
                    chatId = chatId,
                    additionalHeaders = area.repositoryHeaders
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                // The status divided by 100 picks the class: 404 gives 4 and is parsed, while 500
                // gives 5 and is rethrown to the outer catch. An empty body, or a
                // JsonDataException while parsing, gives null and leads to the indeterminate
                // error; other exceptions from parsing reach the outer catch.
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsGetChatInfoResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (response.data != null) {
                    val chatDTO = createAppsChatsChatDTOFromTCMDTO(response.data!!)
                    // A null from createChat ends the load with an error before any member is
                    // fetched.
                    val chat = area.createChat(chatDto = chatDTO)
                        ?: return Either.Left(ErrorResult("Invalid chat data","The chat data is not valid."))
                    // Members are loaded before the last message is built, so the chat.getMember
                    // call during message conversion runs after these lookups have finished.
                    preloadChatMembers(church = church, chat = chat)
                    // The last message goes through the converted DTO path. If it is filtered out,
                    // for example because it belongs to another organization, lastMessage becomes
                    // null and the chat is still returned.
                    chat.lastMessage = createMessageFromDTO(
                        orgId = area.church.requireOrganizationId(),
                        chat = chat,
                        cdto = createAppsChatsMessageDTOFromTCMDTO(response.data!!.lastMessage)
                    )
                    return Either.Right(chat)
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(cause = response.error!!, message = null)
                    )
                }
            }
            // Reached when no response could be read, or when it held neither data nor error.
            Timber.e("loadChat() No response body from Chats endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Example: "Photo.JPG" gives "jpg", which MimeTypeMap maps to "image/jpeg". An extension the
     * map does not know falls back to application/octet-stream.
     */
    fun getMimeType(file: File): String {
        val extension = file.extension.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: "application/octet-stream"
    }

    /**
     * Uploads one file to the chat as a multipart form with a single part named file, and returns
     * the raw service response. Non-members get Left without a request. Unlike the other calls,
     * the error field of a parsed reply is not read: any response without data, including one that
     * carries an error, ends as "Indeterminate error".
     */
    suspend fun uploadMedia(
        area: ChatAwareArea,
        chat: Chat,
        file: File
    ): Either<ErrorResult, TCMAppsChatsMediaUploadResponseDTO> {
        val church = area.church
        if (!chat.amIMember()) {
            Timber.e("uploadMedia() You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            // The whole file is read into memory with readBytes. A read failure is caught below
            // and reported as "Connection Error".
            val formDataContent = MultiPartFormDataContent(
                formData {
                    append(
                        key = "file",
                        value = file.readBytes(),
                        headers = Headers.build {
                            append(HttpHeaders.ContentType, getMimeType(file))
                            // The disposition carries only filename=<name>, for example
                            // filename=photo.jpg, with the name placed as it is.
                            append(HttpHeaders.ContentDisposition, "filename=${file.name}")
                        }
                    )
                }
            )

            // Same 4xx handling as loadChat, using the upload response type.
            val response: TCMAppsChatsMediaUploadResponseDTO? = try {
                tcmChatService.uploadMedia(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    media = formDataContent,
                    additionalHeaders = area.repositoryHeaders
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsMediaUploadResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            // The data field is checked only for presence here; its contents are handed to the
            // caller unchanged inside the response.
            if (response != null && response.data != null) {
                return Either.Right(response)
            }

            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Loads up to 100 messages of chat around the given times, and caches their authors' user info
     * before the messages are built. before, after and at are sent as ZonedDateTime.toString text,
     * and a null one is sent as an empty string. Messages created before chat.chatSessionStartTime
     * are skipped. Non-members get Left without a request.
     */
    suspend fun loadMessages(
        area: ChatAwareArea,
        chat: Chat,
        before: ZonedDateTime?,
        after: ZonedDateTime?,
        at: ZonedDateTime?
    ): Either<ErrorResult, ListResult<ChatMessage>> {
        val church = area.church
        if (!chat.amIMember()) {
            Timber.e("loadMessages() You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            val response: TCMAppsChatsMessagesListResponseDTO? = try {
                tcmChatService.getChatMessages(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    version = if (area is LiveStreamVideoArea) 1 else 2,
                    additionalHeaders = area.repositoryHeaders,
                    mapOf(
                        "before" to (before?.toString() ?: ""),
                        "after" to (after?.toString() ?: ""),
                        "at" to (at?.toString() ?: ""),
                        "limit" to MESSAGES_LIMIT.toString()
                    )
                )
            } catch (e: HttpException) {
                // Same 4xx handling as loadChat, using the message list response type.
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsMessagesListResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (response.data != null) {
                    val messages: MutableList<ChatMessage> = mutableListOf()
                    // The data source is force-unwrapped when the first message reaches
                    // createMessageFromTCMDTO. A response with data but no data source therefore
                    // throws into the outer catch, unless every message is skipped first.
                    val dataSource = response.dataSource
                    val idsToFetch: MutableList<String> = mutableListOf()
                    // The first pass collects the ids of authors, or of event actors, that
                    // AppsUsersRepository has not cached, so they can be fetched in batches before
                    // any message is built. The cache is not refilled during this pass, so an id
                    // can be added more than once when several messages share an uncached author.
                    response.data!!.forEach { message ->
                        if(chat.chatSessionStartTime!=null){
                            // Both passes skip messages created before the session start, so no
                            // ids are fetched for messages that would be dropped anyway.
                            if(message.createdAt.toZoneDateTime().isBefore(chat.chatSessionStartTime)){
                                return@forEach
                            }
                        }

                        if (message.eventDetail != null) {
                            // Event actors without a people id are not fetched; text authors are
                            // checked by their people id alone.
                            if (message.eventDetail!!.actionBy?.peopleUserId != null && AppsUsersRepository.getMember(
                                    message.eventDetail!!.actionBy?.peopleUserId!!
                                ) == null
                            ) {
                                idsToFetch += message.eventDetail!!.actionBy?.peopleUserId!!
                            }
                        } else {
                            if (AppsUsersRepository.getMember(message.peopleUserId) == null) {
                                idsToFetch += message.peopleUserId
                            }
                        }
                    }

                    if (idsToFetch.isNotEmpty()) {
                        // Ids are requested in batches of at most 50, each awaited before the
                        // next. Example: 120 ids make three calls, of 50, 50 and 20 ids.
                        idsToFetch.chunked(50).forEach { sublist ->
                            AppsUsersRepository.getUsersListInfo(
                                church = church, userIds = sublist
                            )
                        }
                    }

                    // The second pass builds the messages in response order. Messages for which
                    // createMessageFromTCMDTO returns null are left out, so the result can hold
                    // fewer items than the reply.
                    response.data!!.forEach { cdto ->
                        if(chat.chatSessionStartTime!=null){
                            if(cdto.createdAt.toZoneDateTime().isBefore(chat.chatSessionStartTime)){
                                return@forEach
                            }
                        }

                        val message: ChatMessage? = createMessageFromTCMDTO(
                            orgId = area.church.requireOrganizationId(),
                            chat = chat,
                            cdto = cdto,
                            dataSource = dataSource!!
                        )
                        if (message != null) {
                            messages += message
                        }
                    }

                    // totalItemsCount is the number of messages kept after filtering, not a total
                    // reported by the server.
                    return Either.Right(
                        ListResult(
                            items = messages,
                            lastUdated = Date(),
                            totalItemsCount = messages.size
                        )
                    )
                } else if (response.error != null) {
                    // In this case a server error keeps both its error and its message.
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = response.message
                        )
                    )
                }
            }
            Timber.e("loadMessages() No response body from Apps Chat endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Posts a text, an optional single media item and optional mentions, then converts the message
     * returned in the reply. The body is first built without media and is replaced when media is
     * given. Non-members get Left without a request.
     */
    suspend fun sendMessage(
        area: ChatAwareArea,
        chat: Chat,
        text: String?,
        media: ChatMessageMedia? = null,
        mentions: List<String>? = null
    ): Either<ErrorResult, ChatMessage> {

        val church = area.church

        if (!chat.amIMember()) {
            Timber.e("sendMessage() You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            var messageBody: TCMAppsChatsMessageBodyDTO = TCMAppsChatsMessageBodyDTO(
                content = TCMAppsChatsMessageContentDTO(
                    text = text,
                    null,
                    null,
                    mentions = mentions
                )
            )

            // Media is mapped back to the service DTO, copying the thumbnail, the thumbnail's meta
            // and the media's meta only when present. The list sent always holds exactly one entry
            // when media is non-null.
            if (media != null) {
                val mediaList = mutableListOf<TCMAppsChatsMediaDTO>()

                val thumbnail: TCMAppsChatsMediaThumbnailDTO? = if (media.thumbnail != null) {
                    var thumbnailMeta: TCMAppsChatsMediaMetaDTO? = null
                    if (media.thumbnail!!.meta != null) {
                        thumbnailMeta = TCMAppsChatsMediaMetaDTO(
                            width = media.thumbnail!!.meta!!.width,
                            height = media.thumbnail!!.meta!!.height
                        )
                    }

                    // JPEG thumbnails fall back to the media url and type
                    if (media.type == "image/jpeg") {
                        TCMAppsChatsMediaThumbnailDTO(
                            url = media.thumbnail!!.url ?: media.url,
                            type = media.thumbnail!!.type ?: media.type,
                            meta = thumbnailMeta
                        )
                    } else {
                        TCMAppsChatsMediaThumbnailDTO(
                            url = media.thumbnail!!.url,
                            type = media.thumbnail!!.type,
                            meta = thumbnailMeta
                        )
                    }
                } else null

                // The media's own meta is copied independently of the thumbnail, so it can be
                // present while the thumbnail is absent, or the other way round.
                val metadata: TCMAppsChatsMediaMetaDTO? = if (media.meta != null) {
                    TCMAppsChatsMediaMetaDTO(
                        width = media.meta!!.width,
                        height = media.meta!!.height
                    )
                } else null

                mediaList.add(
                    TCMAppsChatsMediaDTO(
                        source = media.source,
                        url = media.url,
                        type = media.type,
                        thumbnail = thumbnail,
                        meta = metadata
                    )
                )
                messageBody = TCMAppsChatsMessageBodyDTO(
                    content = TCMAppsChatsMessageContentDTO(
                        text = text,
                        null,
                        media = mediaList,
                        mentions = mentions
                    )
                )
            }

            // Same 4xx handling as loadChat, using the single-message response type.
            val response: TCMAppsChatsSingleMessageResponseDTO? = try {
                tcmChatService.sendMessage(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    version = if (area is LiveStreamVideoArea) 1 else 2,
                    message = messageBody,
                    additionalHeaders = area.repositoryHeaders
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsSingleMessageResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (response.data != null) {
                    // The conversion result is force-unwrapped. If the returned message is
                    // filtered out, for example because it belongs to another organization, or the
                    // reply has no data source, the exception lands in the outer catch and the
                    // call returns "Connection Error".
                    val message: ChatMessage = createMessageFromTCMDTO(
                        orgId = area.church.requireOrganizationId(),
                        chat = chat,
                        cdto = response.data,
                        dataSource = response.dataSource!!
                    )!!
                    return Either.Right(message)
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = response.message
                        )
                    )
                }
            }
            Timber.e("sendMessage() No response body from Apps Chat endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Sends one emoji reaction for message and returns the updated message from the reply. The
     * reply goes through createAppsChatsMessageDTOFromTCMDTO and createMessageFromDTO, so no data
     * source is used and actor ids come from peopleUserId. Non-members get Left without a request.
     */
    suspend fun react(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage,
        emoji: String
    ): Either<ErrorResult, ChatMessage> {

        if (!chat.amIMember()) {
            Timber.e("react() You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            val church = area.church

            val response: TCMAppsChatsSingleMessageResponseDTO? = try {
                // Only the emoji is filled in the reaction body; its other two fields are sent as
                // null.
                tcmChatService.reactToMessage(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    messageId = message.id,
                    body = TCMAppsChatsMessageReactionBodyDTO(
                        reaction = TCMAppsChatsMessageReactionDTO(
                            emoji = emoji,
                            null,
                            null
                        )
                    ),
                    additionalHeaders = area.repositoryHeaders
                )
            } catch (e: HttpException) {
                // Same 4xx handling as loadChat, using the single-message response type.
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsSingleMessageResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (response.data != null) {
                    // A message that the conversion filters out throws on the !! here and is
                    // reported by the outer catch as "Connection Error".
                    val message: ChatMessage =
                        createMessageFromDTO(
                            orgId = area.church.requireOrganizationId(),
                            chat = chat,
                            cdto = createAppsChatsMessageDTOFromTCMDTO(
                                tcmDTO = response.data
                            )
                        )!!
                    return Either.Right(message)
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = response.message
                        )
                    )
                }
            }
            Timber.e("react() No response body from Apps Chat endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Searches messages across the organization's chats for text, up to 100 results, and keeps
     * only the results whose chat the area knows. The search text is sent unchanged as the search
     * query parameter.
     */
    suspend fun searchMessages(
        area: ChatAwareArea,
        text: String
    ): Either<ErrorResult, ListResult<ChatMessage>> {
        val church = area.church
        try {
            val response: TCMAppsChatsSearchMessagesListResponseDTO? = try {
                tcmChatService.searchMessages(
                    organizationId = church.requireOrganizationId(),
                    additionalHeaders = area.repositoryHeaders,
                    mapOf(
                        "search" to text,
                        "limit" to MESSAGES_LIMIT.toString()
                    )
                )
            } catch (e: HttpException) {
                // Same 4xx handling as loadChat, using the search response type.
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsSearchMessagesListResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (response.data != null) {
                    val messages: MutableList<ChatMessage> = mutableListOf()
                    // Each result is matched to a chat through area.getChat; results from chats
                    // the area does not hold are logged and dropped. The converted search DTOs
                    // carry no organization and no event, so none of them is filtered by
                    // organization or event type here.
                    response.data!!.forEach { cdto ->
                        val chat: Chat? = area.getChat(cdto.chatId)
                        if (chat != null) {
                            val message: ChatMessage? = createMessageFromDTO(
                                orgId = area.church.requireOrganizationId(),
                                chat = chat,
                                cdto = createAppsChatsSearchMessageDTOFromTCMDTO(cdto)
                            )
                            if (message != null) {
                                messages += message
                            }
                        } else {
                            Timber.w("searchMessages() received message with id " + cdto.id + " from an invalid area: " + cdto.chatId)
                        }
                    }
                    return Either.Right(
                        ListResult(
                            items = messages,
                            lastUdated = Date(),
                            totalItemsCount = messages.size
                        )
                    )
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = response.message
                        )
                    )
                }
            }
            Timber.e("searchMessages() No response body from Apps Chat endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Tells the server that message is the last one read in chat. Success means only a result
     * equal to "success". A reply with an error field gives Left holding that error, and any other
     * reply gives the indeterminate error. Non-members get Left without a request.
     */
    suspend fun updateLastRedMessage(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage
    ): Either<ErrorResult, Boolean> {
        if (!chat.amIMember()) {
            Timber.e("updateLastRedMessage() You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            val church = area.church

            val response: TCMPlainResponse? = try {
                tcmChatService.updateLastReadMessage(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    messageId = message.id,
                    additionalHeaders = area.repositoryHeaders
                )
            } catch (e: HttpException) {
                // Same 4xx handling as loadChat, using the plain response type.
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMPlainResponse::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            if (response != null) {
                if (SUCCESS == response.result) {
                    return Either.Right(true)
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = response.message
                        )
                    )
                }
            }
            Timber.e("updateLastRedMessage() No response body from Apps Chat endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Deletes message from chat. Only a reply code of 200 counts as success, and any other code
     * gives "Delete Error". Non-members get Left without a request.
     */
    suspend fun deleteMessage(
        area: ChatAwareArea,
        chat: Chat,
        message: ChatMessage
    ): Either<ErrorResult, Boolean> {
        if (!chat.amIMember()) {
            Timber.e("deleteMessage()  You are not a member of this chat id " + chat.id)
            return Either.Left(
                ErrorResult(
                    cause = "Invalid chat",
                    message = "You are not a member of this chat"
                )
            )
        }

        try {
            val church = area.church

            // Every branch of this inner try returns. A non-4xx HttpException is rethrown from the
            // catch below and reaches the outer catch as "Connection Error".
            try {
                val response: TCMCoreAPIResponse = tcmChatService.deleteMessage(
                    organizationId = church.requireOrganizationId(),
                    chatId = chat.id,
                    messageId = message.id,
                    additionalHeaders = area.repositoryHeaders
                )

                if (response.code == 200) {
                    return Either.Right(true)
                } else {
                    Timber.e("deleteMessage() Failed to delete message " + message.id + ", code: " + response.code)
                    return Either.Left(
                        ErrorResult(
                            cause = "Delete Error",
                            message = "Failed to delete message"
                        )
                    )
                }
            } catch (e: HttpException) {
                e.printStackTrace()
                // A 4xx body is parsed as a plain response only to recover its error and message.
                val errorResponse: TCMPlainResponse? = if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMPlainResponse::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }

                // A parsed body whose error is blank or missing falls through to the indeterminate
                // error.
                if (errorResponse != null && !errorResponse.error.isNullOrBlank()) {
                    return Either.Left(
                        ErrorResult(
                            cause = errorResponse.error!!,
                            message = errorResponse.message
                        )
                    )
                }
                Timber.e("deleteMessage() No response body from Apps Chat endpoint!!")
                return Either.Left(
                    ErrorResult(
                        cause = "Indeterminate error",
                        message = "An unknown error has occurred."
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Hides a message by calling the service's blockMessage. Success depends on the reply's
     * message text matching exactly; any other text, including null, becomes a Left with that text
     * as its message. Any exception becomes "Connection Error", with no 4xx parsing.
     */
    suspend fun hideMessage(
        orgId: String,
        chatId: String,
        messageId: String
    ):Either<ErrorResult, Boolean> {
        try {
            val response = tcmChatService.blockMessage(organizationId = orgId, chatId = chatId, messageId = messageId)
            if (response.message == "the message has been blocked.") {
               return Either.Right(true)
            } else {
                return Either.Left(
                    ErrorResult(
                        cause = "Connection Error",
                        message = response.message
                    )
                )
            }
        } catch (e:Exception){
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }
    /**
     * Reverse of hideMessage, through unblockMessage, with the same exact-text check on the
     * reply's message.
     */
    suspend fun unhideMessage(
        orgId: String,
        chatId: String,
        messageId: String
    ):Either<ErrorResult, Boolean> {
        try {
            val response = tcmChatService.unblockMessage(organizationId = orgId, chatId = chatId, messageId = messageId)
            if (response.message == "the message has been unblocked.") {
                return Either.Right(true)
            } else {
                return Either.Left(
                    ErrorResult(
                        cause = "Connection Error",
                        message = response.message
                    )
                )
            }
        } catch (e:Exception){
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }
    /**
     * Blocks userId on the server and, when the reply text is the expected one, appends the id to
     * the shared blocked list. add does not check for duplicates, so blocking the same id twice
     * appends it twice.
     */
    suspend fun blockUser(orgId:String, userId: String):Either<ErrorResult, Boolean> {
        try {
            val response = tcmChatService.blockUser(organizationId = orgId, userId = userId)
            if (response.message == "user has been blocked.") {
                // Under the lock, the new list is built from latestBlockedUsers rather than the
                // LiveData value. Two quick blocks therefore both survive even before either post
                // has been applied.
                synchronized(mutableBlockedUsers) {
                    val blockedUsers: MutableList<String> = latestBlockedUsers.toMutableList()
                    blockedUsers.add(userId)
                    latestBlockedUsers = blockedUsers
                    mutableBlockedUsers.postValue(blockedUsers)
                }
                return Either.Right(true)
            } else {
                return Either.Left(
                    ErrorResult(
                        cause = "Connection Error",
                        message = response.message
                    )
                )
            }
        } catch (e:Exception){
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }
    /**
     * Unblocks userId on the server and, when the reply text is the expected one, removes it from
     * the shared list. remove drops only the first matching entry, so an id that was added twice
     * stays once.
     */
    suspend fun unblockUser(orgId: String, userId:String):Either<ErrorResult, Boolean> {
        try {
            val response = tcmChatService.unblockUser(organizationId = orgId, userId = userId)
            if (response.message == "user has been unblocked.") {
                // Same lock and rebuild from latestBlockedUsers as blockUser, so a concurrent
                // block and unblock are applied one after the other.
                synchronized(mutableBlockedUsers) {
                    val blockedUsers: MutableList<String> = latestBlockedUsers.toMutableList()
                    blockedUsers.remove(userId)
                    latestBlockedUsers = blockedUsers
                    mutableBlockedUsers.postValue(blockedUsers)
                }
                return Either.Right(true)
            } else {
                return Either.Left(
                    ErrorResult(
                        cause = "Connection Error",
                        message = response.message
                    )
                )
            }
        } catch (e:Exception){
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }
    /**
     * Fetches the full blocked list from the server and replaces the shared list with it, skipping
     * entries without a blocked tHub id. The same list is both posted and returned. Any exception
     * becomes "Connection Error", with no 4xx parsing.
     */
    suspend fun getBlockedUsers(orgId:String):Either<ErrorResult, List<String>>{
        try {
            val response = tcmChatService.getBlockedUsersList(organizationId = orgId)
            val blockedUsers: MutableList<String> = mutableListOf()
            response.data.forEach { blockedUser ->
                blockedUser.blockedThubUserId?.let { blockedUsers.add(it) }
            }
            synchronized(mutableBlockedUsers) {
                latestBlockedUsers = blockedUsers
                mutableBlockedUsers.postValue(blockedUsers)
            }
            return Either.Right(blockedUsers)
        } catch (e:Exception){
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Resets to an empty list rather than null.
     */
    fun clearBlockedUsers(){
        // Taking the same lock means a block or unblock running at the same time either finishes
        // before the reset or builds on the empty list.
        synchronized(mutableBlockedUsers) {
            latestBlockedUsers = listOf()
            mutableBlockedUsers.postValue(mutableListOf())
        }
    }

    /**
     * Loads the organization's group chat activity, up to 100 entries, and builds a Chat for each
     * entry the area accepts. The chats are returned sorted by the time of their last message. The
     * request sends a fixed client header of groups in place of the area's repository headers.
     */
    override suspend fun loadInitial(
        area: GroupsChatsArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<Chat>> {
        val church = area.church
        try {
            val response: TCMAppsChatsGetGroupActivityResponseDTO? = try {
                tcmChatService.getGroupChatActivityList(
                    organizationId = church.requireOrganizationId(),
                    headers = mapOf(
                        "client" to "groups"
                    ),
                    params = mapOf(
                        "limit" to MESSAGES_LIMIT.toString()
                    )
                )
            } catch (e: HttpException) {
                // Same 4xx handling as loadChat, using the group activity response type.
                e.printStackTrace()
                if (e.response()?.code()!!.div(100) == 4) {
                    val adapter = RetrofitServiceBuilder.moshi.adapter(
                        TCMAppsChatsGetGroupActivityResponseDTO::class.java
                    )
                    val errorBody = e.response()!!.errorBody()?.string()
                    if (errorBody != null) {
                        try {
                            adapter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                            null
                        }
                    } else null
                } else {
                    throw e
                }
            }

            // preload CHMS groups
            val peopleArea: PeopleGroupsArea =
                church.getAreaByType<AbstractArea>("peoplegroups")!! as PeopleGroupsArea
            // The people groups area is looked up by type and cast; if it is missing, the !!
            // throws and the call returns "Connection Error". The area is loaded, if it is not
            // loaded yet, before any chat is built, and this step runs even when the response is
            // null.
            if (!peopleArea.isLoaded) {
                peopleArea.loadGroups()
            }

            if (response != null) {
                if (response.data != null) {
                    val chats: MutableList<Chat> = mutableListOf()
                    val orgId = area.church.requireOrganizationId()
                    // Each entry needs a chatActivity, which the conversion force-unwraps, so one
                    // entry without it fails the whole load. Entries the area cannot turn into a
                    // chat are skipped.
                    response.data!!.forEach { tcmDTO: TCMAppsChatsGroupActivityDTO ->
                        val chatDTO = createAppsChatsChatDTOFromTCMDTO(tcmDTO)
                        val chat: Chat? = area.createChat(chatDTO)
                        if (chat != null) {
                            // The last message is filtered like any other. A message that is
                            // filtered out leaves lastMessage null while the chat itself is kept.
                            val message = createMessageFromDTO(
                                orgId = orgId,
                                chat = chat,
                                cdto = chatDTO.lastMessage
                            )
                            chat.lastMessage = message
                            chats += chat
                        }
                    }

                    // The list is ordered newest last message first.
                    val sortedByUpdatedAt =
                        chats.sortedByDescending { chat ->
                            chat.lastMessage?.createdAt
                        }

                    // Chats whose last message is null sort after all the others, because
                    // compareValues ranks null below any time. totalItemsCount equals the number
                    // of items returned.
                    return Either.Right(
                        ListResult(
                            items = sortedByUpdatedAt,
                            lastUdated = Date(),
                            totalItemsCount = chats.size
                        )
                    )
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            cause = response.error!!,
                            message = null
                        )
                    )
                }
            }
            Timber.e("loadInitial() No response body from Chats endpoint!!")
            return Either.Left(
                ErrorResult(
                    cause = "Indeterminate error",
                    message = "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    override suspend fun loadPage(
        area: GroupsChatsArea,
        page: Int
    ): Either<ErrorResult, ListResult<Chat>> {
        TODO("Not yet implemented")
    }

    /**
     * Authorizes a realtime channel subscription for the signed-in user's organization, and
     * returns the raw service response. Presence authorization is used when presence is true, and
     * plain channel authorization otherwise. A missing channel name, socket id, user or
     * organization gives "Authorization error" without a request.
     */
    suspend fun pusherAuth(
        channelName: String?,
        socketId: String?,
        presence: Boolean
    ): Either<ErrorResult, TCMCoreAPIResponse> {
        val user: User? = THubManager.user
        try {
            if (channelName == null || socketId == null || user == null || user.organizationId == null) {
                Timber.e("pusherAuth() no channel name or socketId or organizationId")
                return Either.Left(
                    ErrorResult(
                        cause = "Authorization error",
                        message = "No channel name or socketId or organizationId."
                    )
                )
            }

            try {
                val response: TCMCoreAPIResponse = if (!presence) {
                    tcmChatService.channelAuthorization(
                        organizationId = user.organizationId!!,
                        data = TCMPusherAuthorizationRequest(
                            TCMPusherAuthorizationRequestDTO(channelName, socketId)
                        )
                    )

                } else {
                    tcmChatService.presenceAuthorization(
                        organizationId = user.organizationId!!,
                        data = TCMPusherAuthorizationRequest(
                            TCMPusherAuthorizationRequestDTO(channelName, socketId)
                        )
                    )
                }

                return Either.Right(response)
            } catch (e: HttpException) {
                // The error body, or "{}" when there is none, is parsed as JSON and tagged with
                // channel_name. Example: a 403 whose body is {"error":"x"} returns a message JSON
                // holding both error and channel_name. A body that is not JSON throws and is
                // reported by the outer catch.
                var errorRes = e.response()?.errorBody()?.string() ?: "{}"
                e.response()?.message()
                val errorJson = JSONObject(errorRes)
                errorJson.put("channel_name", channelName)
                // A 4xx reply returns this JSON as the message; any other code is rethrown, and
                // the outer catch turns it into "Connection Error".
                if (e.response()?.code()!!.div(100) == 4) {
                    return Either.Left(
                        ErrorResult(
                            cause = "Authorization Error",
                            message = errorJson.toString()
                        )
                    )
                } else {
                    e.printStackTrace()
                    throw e
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    cause = "Connection Error",
                    message = e.localizedMessage
                )
            )
        }
    }

    /**
     * Search results carry few fields, so the converted DTO has no organization, event, media,
     * reply, reactions or mentions. Both flags are false, and a missing tHub id becomes an empty
     * string.
     */
    private fun createAppsChatsSearchMessageDTOFromTCMDTO(tcmDTO: TCMAppsChatsSearchMessageDTO): AppsChatsMessageDTO {
        return AppsChatsMessageDTO(
            id = tcmDTO.id,
            organizationId = null,
            chatId = tcmDTO.chatId,
            peopleUserId = tcmDTO.peopleUserId,
            tHubUserId = tcmDTO.tHubUserId ?: "",
            text = tcmDTO.text,
            event = null,
            media = null,
            replyTo = null,
            reactions = null,
            mentions = null,
            isHidden = false,
            isBlocked = false,
            createdAt = tcmDTO.createdAt.toZoneDateTime(),
            updatedAt = tcmDTO.updatedAt?.toZoneDateTime()
        )
    }

    /**
     * Converts chat info for loadChat. Its last message goes through
     * createAppsChatsMessageDTOFromTCMDTO, which gives null when the chat has none.
     */
    private fun createAppsChatsChatDTOFromTCMDTO(tcmDTO: TCMAppsChatsChatDTO): AppsChatsChatDTO {
        return AppsChatsChatDTO(
            id = tcmDTO.id,
            name = tcmDTO.name,
            type = tcmDTO.type,
            avatarImage = tcmDTO.avatarImage,
            lastMessage = createAppsChatsMessageDTOFromTCMDTO(tcmDTO.lastMessage),
            lastMessageReadAt = tcmDTO.lastMessageReadAt?.toZoneDateTime(),
            unreadMessageCount = tcmDTO.unreadMessageCount
        )
    }

    /**
     * Converts one group activity entry. chatId and chatName come from the entry itself, while
     * type, last message, read time and unread count come from its chatActivity, which must not be
     * null.
     */
    private fun createAppsChatsChatDTOFromTCMDTO(tcmDTO: TCMAppsChatsGroupActivityDTO): AppsChatsChatDTO {
        return AppsChatsChatDTO(
            id = tcmDTO.chatId,
            name = tcmDTO.chatName,
            type = tcmDTO.chatActivity!!.type,
            avatarImage = tcmDTO.avatarImage,
            lastMessage = createAppsChatsMessageDTOFromTCMDTO(tcmDTO.chatActivity!!.lastMessage),
            lastMessageReadAt = tcmDTO.chatActivity!!.lastMessageReadAt?.toZoneDateTime(),
            unreadMessageCount = tcmDTO.chatActivity!!.unreadMessageCount
        )
    }

    /**
     * Null input gives null. Media and reactions always become lists, empty when the source has
     * none, and replyTo is converted recursively by this same function. A missing tHub id becomes
     * an empty string, and each reaction's userIds are passed through unchanged.
     */
    private fun createAppsChatsMessageDTOFromTCMDTO(tcmDTO: TCMAppsChatsMessageDTO?): AppsChatsMessageDTO? {
        if (tcmDTO != null) {
            return AppsChatsMessageDTO(
                id = tcmDTO.id,
                organizationId = tcmDTO.organizationId,
                chatId = tcmDTO.chatId,
                peopleUserId = tcmDTO.peopleUserId,
                tHubUserId = tcmDTO.tHubUserId ?: "",
                text = tcmDTO.text,
                event = tcmDTO.eventDetail?.let { createCHMSGroupEventDetailsFromTCMDTO(it) },
                media = mutableListOf<AppsChatsMediaDTO>().apply {
                    tcmDTO.media?.forEach { tcmAppsChatsMediaDTO ->
                        add(createAppsChatsMediaFromTCMDTO(tcmAppsChatsMediaDTO))
                    }
                },
                replyTo = tcmDTO.replyTo?.let { createAppsChatsMessageDTOFromTCMDTO(it) },
                reactions = mutableListOf<AppsChatsMessageReactionDTO>().apply {
                    tcmDTO.reactions?.forEach { tcmAppsChatsMessageReactionDTO ->
                        add(
                            AppsChatsMessageReactionDTO(
                                emoji = tcmAppsChatsMessageReactionDTO.emoji,
                                userIds = tcmAppsChatsMessageReactionDTO.userIds
                            )
                        )
                    }
                },
                mentions = tcmDTO.mentions,
                isHidden = tcmDTO.isHidden,
                isBlocked = tcmDTO.isBlocked,
                createdAt = tcmDTO.createdAt.toZoneDateTime(),
                updatedAt = tcmDTO.updatedAt?.toZoneDateTime()
            )
        }
        return null
    }

    /**
     * Same five-action mapping as createEventDetailFromTCMDTO, but profile ids come straight from
     * peopleUserId, and a missing one becomes an empty string.
     */
    private fun createCHMSGroupEventDetailsFromTCMDTO(tcmDTO: TCMGroupEventDetailsDTO): CHMSGroupEventDetails {
        return CHMSGroupEventDetails(
            action = when (tcmDTO.action) {
                TCMGroupEventAction.JOIN -> CHMSGroupEventAction.JOIN
                TCMGroupEventAction.LEAVE -> CHMSGroupEventAction.LEAVE
                TCMGroupEventAction.CHANGE_NAME -> CHMSGroupEventAction.CHANGE_NAME
                TCMGroupEventAction.CHANGE_DESCRIPTION -> CHMSGroupEventAction.CHANGE_DESCRIPTION
                TCMGroupEventAction.PROMOTE_LEADER -> CHMSGroupEventAction.PROMOTE_LEADER
                else -> CHMSGroupEventAction.UNKNOWN
            },
            values = tcmDTO.values,
            actionBy = tcmDTO.actionBy?.let { actionByDTO ->
                CHMSGroupEventActionBy(
                    firstName = actionByDTO.firstName,
                    lastName = actionByDTO.lastName,
                    tHubUserId = actionByDTO.tHubUserId ?: "",
                    profileUserId = actionByDTO.peopleUserId ?: "",
                    avatar = actionByDTO.avatar,
                    avatarColor = actionByDTO.avatarColor
                )
            },
            actionTo = tcmDTO.actionTo?.let { actionToDTO ->
                CHMSGroupEventActionBy(
                    firstName = actionToDTO.firstName,
                    lastName = actionToDTO.lastName,
                    tHubUserId = actionToDTO.tHubUserId ?: "",
                    profileUserId = actionToDTO.peopleUserId ?: "",
                    avatar = actionToDTO.avatar,
                    avatarColor = actionToDTO.avatarColor
                )
            }
        )
    }

    /**
     * The nested thumbnail and meta are converted only when present. source, url and type are
     * copied as they are, nulls included, and chatMediaFromDTO filters them later.
     */
    private fun createAppsChatsMediaFromTCMDTO(tcmDTO: TCMAppsChatsMediaDTO): AppsChatsMediaDTO {
        return AppsChatsMediaDTO(
            source = tcmDTO.source,
            url = tcmDTO.url,
            type = tcmDTO.type,
            thumbnail = tcmDTO.thumbnail?.let { createAppsChatsMediaThumbnailFromTCMDTO(it) },
            meta = tcmDTO.meta?.let { createAppsChatsMediaMetaFromTCMDTO(it) }
        )
    }

    /**
     * The thumbnail's url and type are copied unchanged, and its meta is converted only when
     * present.
     */
    private fun createAppsChatsMediaThumbnailFromTCMDTO(tcmDTO: TCMAppsChatsMediaThumbnailDTO): AppsChatsMediaThumbnailDTO {
        return AppsChatsMediaThumbnailDTO(
            url = tcmDTO.url,
            type = tcmDTO.type,
            meta = tcmDTO.meta?.let { createAppsChatsMediaMetaFromTCMDTO(it) }
        )
    }

    /**
     * Width and height are copied one to one, with no scaling or defaults.
     */
    private fun createAppsChatsMediaMetaFromTCMDTO(tcmDTO: TCMAppsChatsMediaMetaDTO): AppsChatsMediaMetaDTO {
        return AppsChatsMediaMetaDTO(
            width = tcmDTO.width,
            height = tcmDTO.height
        )
    }
}
