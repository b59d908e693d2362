package com.vallenor.library.area

import android.content.SharedPreferences
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.models.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.models.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamDetailFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import org.w3c.dom.Element

/**
 * Chats are served only for the livestream named by directId. liveStream dereferences it with !!,
 * so the area must be read from XML before any chat method runs.
 */
class LiveStreamVideoArea(church: Church, id: String) : AbstractArea(church, AREA_TYPE, id),
    AbstractArea.FragmentProviderArea<LiveStreamDetailFragment>, ChatAwareArea,
    AbstractArea.UserProtectedContent {

    /**
     * Id of the livestream shown by this area.
     */
    var directId: String? = null

    /** Return the livestream associated with this area, null if not found.
     *
     * @return LiveStream associated with this area.
     */
    val liveStream: LiveStream?
        get() = church.getLiveStream(directId!!)

    /**
     * ViewModelStore owned by this area.
     */
    private val viewModelStore = ViewModelStore()

    override val chatClient: String
        /** This is the client to be sent to the server when accessing appsChatRepository methods.
         * @return the client to use for accessing appsChatRepository methods.
         */
        get() = CHATS_CLIENT_TYPE

    /** List of the different resources assigned to retrieve the chat.
     * @return list of the different resources assigned to retrieve the chat.
     */
    override val allChats: List<Chat>
        get() {
            // A livestream has at most one chat, so this list holds zero or one item.
            val livestream = liveStream
            if (livestream != null) {
                val chat = livestream.chat
                if (chat != null) {
                    return listOf(chat)
                }
            }
            return emptyList()
        }

    /**
     * @param chatId
     * @return the chat of this livestream or null.
     */
    override fun getChat(chatId: String): Chat? {
        // chatId is not checked: any id yields this livestream's chat.
        return liveStream?.chat
    }

    /** Reads the directId attribute.
     *
     * @param e element describing this area.
     */
    override fun initFromXML(e: Element) {
        super.initFromXML(e)
        // An absent attribute gives an empty string rather than null, so directId is never null
        // after this call.
        directId = e.getAttribute("directId")
    }

    /**
     * Nothing to prepare here; the chat is built on demand in createChat.
     */
    override fun onUserLogin() {
        /* no-op */
    }

    override fun onUserLogout() {
        // Dropping the chat and clearing the stored view models means a later login starts with
        // fresh chat state instead of the previous user's messages.
        liveStream?.chat = null
        viewModelStore.clear()
    }

    /**
     * @return headers for repository
     */
    override val repositoryHeaders: Map<String, String>
        get() {
            val headers = HashMap<String, String>()

            // Append the client
            headers["client"] = chatClient

            // Append the URL
            headers["client-url"] = "" + church.liveStreamsUrl
            return headers
        }

    /** Return an instance of the LiveStreamDetailFragment.
     *
     * @return FragmentProviderArea instance.
     */
    override fun getFragment(): LiveStreamDetailFragment = LiveStreamDetailFragment.newInstance(arguments)

    /**
     * Create the chat for this livestream when a user is logged in and the livestream has a chat.
     *
     * @param chatDto to be added.
     *
     * @return chat
     */
    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        val user = THubManager.user
        if (user != null) {
            val livestream = liveStream
            val appsChatId = livestream?.appsChatId

            // A chat is built only when the livestream has chat enabled and a chat id. Otherwise
            // any chat set earlier is left as it is.
            if (livestream != null && livestream.hasChat && appsChatId != null) {
                var cutoffMessageSentAt: ZonedDateTime? = null
                val sessionStartTime = livestream.sessionStartTime
                // Without a session start time, or when history is kept across sessions, the
                // cutoff stays null and no messages are hidden by time.
                if (livestream.clearChatHistoryPerSession && sessionStartTime != null) {
                    // Hide chat messages sent earlier than 30 minutes before the session start.
                    val calendar = Calendar.getInstance()
                    calendar.time = sessionStartTime
                    calendar.add(Calendar.MINUTE, -30)
                    cutoffMessageSentAt = ZonedDateTime.ofInstant(
                        calendar.time.toInstant(), ZoneId.systemDefault())
                }
                val lastReadMessageAt = chatDto.lastMessageReadAt
                val unreadMessageCount = chatDto.unreadMessageCount
                val chatLeaders = livestream.appsChatLeaders
                // title is dereferenced with !!, so a chat-enabled livestream without a title
                // throws here.
                livestream.chat = LivestreamChat(
                    appsChatId, church, id, livestream.title!!, AREA_TYPE, null, lastReadMessageAt,
                    unreadMessageCount, cutoffMessageSentAt, chatLeaders)
            }
        }
        // Returns the chat set just now or earlier. It is null if none was ever built, for example
        // when no user is signed in.
        return liveStream?.chat
    }

    /**
     * Add this [messageDTO] if it doesn't exist, otherwise, perform an update.
     *
     * @param chatId        to add to.
     * @param messageDTO    to add/update.
     */
    override fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO) : Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(messageDTO)
    }

    /**
     * Add this new message with no message id, a temporary id will be used.
     *
     * @param chatId        to add to.
     * @param messageDTO    to add.
     */
    override fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO) {
        getChatRoomViewModelViewModel(chatId).addNewMessage(messageDTO)
    }

    /**
     * Update the messages with this [deleteDTO].
     *
     * @param chatId        to update.
     * @param deleteDTO     to add.
     */
    override fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO) : Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(deleteDTO)
    }

    /** Update the typing member.
     *
     * @param chatId   for the member who is typing.
     * @param member   for the member who is typing.
     * @param typing   whether the member is typing.
     */
    override fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean) {
        getChatRoomViewModelViewModel(chatId).updateTypingMember(member.tHubUserId, typing)
    }

    /**
     * Gets the ChatRoomViewModel associated with this chat.
     *
     * @param chatId being viewed.
     *
     * @return LiveStreamChatRoomViewModel viewModel
     */
    override fun getChatRoomViewModelViewModel(chatId: String): LiveStreamChatRoomViewModel {
        // A new factory is made on every call, but the provider returns the instance already
        // stored under the key. Only the first call for a key uses the factory.
        val factory = UserGroupViewModelFactory(LibApplication.instance, church, id)
        val viewModelProvider = ViewModelProvider(viewModelStore, factory)
        // The key "chat-<chatId>" keeps one view model per chat in this area's store until logout
        // clears it.
        return viewModelProvider[java.lang.String.format("chat-%s", chatId),
            LiveStreamChatRoomViewModel::class.java]
    }

    companion object {
        private const val DEBUG = false

        /**
         * Area type.
         */
        const val AREA_TYPE = "livestream"

        /**
         * Area Client.
         */
        const val CHATS_CLIENT_TYPE = "livestreams"

        /**
         * Channel prefix for chats associated to LiveStreams.
         */
        const val CHATS_CHANNEL_PREFIX = "livestreams-chat"

        /**
         * @param churchId
         * @return the stored username, else the user's first name when identified, else "".
         */
        fun getSuggestedUsername(churchId: String): String? {
            LibApplication.instance
            val username = getUsername(churchId)
            // A stored name wins over the first name. Blank names are never stored, since
            // restoreUsername removes them.
            if (username.isNotBlank()) {
                return username
            }
            if (THubManager.isIdentified) {
                return THubManager.firstName
            }
            return ""
        }

        /**
         * @param churchId churchId we want the username for.
         * @return the stored username, empty if none.
         */
        fun getUsername(churchId: String): String {
            // The key is per church, so each church keeps its own name. The empty default means a
            // missing key gives "".
            return LibApplication.instance.settings.getString(
                String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId), "")!!
        }

        /**
         * Restores an user name into the specified preferences editor.
         *
         * @param edit to put the data.
         * @param churchId
         * @param username
         */
        fun restoreUsername(edit: SharedPreferences.Editor,
                            churchId: String, username: String?) {
            // Null or blank names are removed instead of being stored.
            if (username.isNullOrBlank()) {
                edit.remove(String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId))
            } else {
                edit.putString(String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId), username)
            }
        }

        /**
         * Store username into shared preferences
         */
        fun setUsername(churchId: String, username: String?) {
            val editor = LibApplication.instance.settings.edit()
            restoreUsername(editor, churchId, username)
            // apply() writes in the background; later reads in this process already see the new
            // value.
            editor.apply()
        }

        /** Get the livestream area that the provided chatId belongs to.
         *
         * @param chatId id associated with the livestream area to return.
         * @return the area related to the chat id, null if not found.
         */
        fun getAreaWithChatId(church: Church, chatId: String) : LiveStreamVideoArea? {
            val areas = church.getAllAreaByType<AbstractArea>(AREA_TYPE)
            for (area in areas) {
                // Assumes every area of this type is a LiveStreamVideoArea; any other class throws
                // ClassCastException.
                val livestreamArea = area as LiveStreamVideoArea
                val livestream = livestreamArea.liveStream
                // Returns the first area whose livestream has chat enabled and the given chat id.
                if (livestream != null && livestream.hasChat && !livestream.appsChatId.isNullOrBlank() &&
                        livestream.appsChatId == chatId) {
                    return livestreamArea
                }
            }
            return null
        }
    }
}
