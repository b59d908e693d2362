package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.ChatsNotificationUtils
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.features.common.chats.models.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.models.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState.Status
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * This area contains all the group chats of the [CHATS_CLIENT_TYPE] chats client
 * @param[church]: The church where this area is going to get group chats
 */
class GroupsChatsArea(church: Church, id: String) : AbstractBasicFeedArea<Chat>(church, AREA_TYPE, id, ""),
    ChatAwareArea, AbstractArea.UserProtectedContent {

    companion object {
        const val AREA_TYPE = "chats"
        const val CHATS_CLIENT_TYPE = "groups"
        private const val DEBUG = false
    }

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<Chat>, Chat>
        get() = AppsChatsRepository as FeedRepository<AbstractBasicFeedArea<Chat>, Chat>
    override val repositoryHeaders: Map<String, String>
        get() = mapOf()
    override val chatClient: String
        get() = CHATS_CLIENT_TYPE

    private val viewModelStore = ViewModelStore()

    /**
     * Mutex is not reentrant, so code holding it calls internalLoadInitial directly; calling
     * loadInitial there would suspend forever.
     */
    private val loadingMutex = Mutex()

    init {
        title = "Messages"
        setFAIcon(0xf0c0)
    }

    private fun getChatRoomIntent(chat: Chat): Intent {
        val i = Intent(application, ChatsActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a ChatsActivity already on top and hands it the new
        // extras instead of stacking another one.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Throws if the chat carries no arguments.
        val args = chat.arguments!!

        i.putExtras(args)

        return i
    }

    override suspend fun loadInitial(): Status {
        // Fast path that skips the lock once loaded; the status LiveData is expected to hold a
        // value by then.
        if (isLoaded) {
            return networkStatusLiveData.value!!
        }

        // Serialize the loading with chats refreshing
        return loadingMutex.withLock {
            // internalLoadInitial checks isLoaded again, since another caller may have finished
            // loading while this one waited for the lock.
            internalLoadInitial()
        }
    }

    /**
     * The area activation opens the chats activity.
     */
    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        val args = arguments.apply {
            // Extras are put over the area arguments, so on a shared key the extras win.
            extras?.let {
                putAll(it)
            }
        }

        // Activate the chat entity
        activity.startActivity(Intent(activity, ChatsActivity::class.java).apply {
            putExtras(args)
        })

        return true
    }

    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        // Note that we need to use the asynchronous loading!
        val peopleGroupsArea = church.getAreaByType<PeopleGroupsArea>("peoplegroups")!!
        if (!peopleGroupsArea.isLoaded) {
            peopleGroupsArea.loadGroups()
        }

        // Get the corresponding group
        val group = peopleGroupsArea.getEntryById(chatDto.id)

        // Create a group chat
        if (group != null && group.isJoined && group.hasChat) {
            // A chat is built only for an existing, joined group that has chat; any other case
            // logs a warning and yields null.
            return AppsGroupChat(chatDto.id, church, id, group.title,
                CHATS_CLIENT_TYPE, null,
                chatDto.lastMessageReadAt, chatDto.unreadMessageCount)
        }

        Timber.w("Chat without proper group coming from endpoint: chat.id: ${chatDto.id}, groups exists? ${group != null}, joined to that group: ${group?.isJoined}, has chat: ${group?.hasChat}")

        return null
    }

    override fun getChat(chatId: String): Chat? {
        return getEntryById(chatId)
    }

    override val allChats: List<Chat>
        get() = entries

    suspend fun loadChats() {
        loadInitial()
    }

    public override fun updateEntry(updatedEntry: Chat?): Boolean {
        return super.updateEntry(updatedEntry)
    }

    override fun clearEntries() {
        // Clear all registered intents to chats
        ChatsNotificationUtils.clearChatRegistry()

        // Channels are unsubscribed while entries still holds the chats, before super.clearEntries
        // empties it.
        for (chat in entries) {
            PusherClient.unsubscribeChannel(chat)
        }

        // Clears the chat viewModels list
        viewModelStore.clear()

        super.clearEntries()
    }

    override fun addNewMessage(chatId: String, messageDTO: AppsChatsMessageDTO) {
        // The new message
        val chatRoomViewModel = getChatRoomViewModelViewModel(chatId)
        if (chatRoomViewModel.addNewMessage(messageDTO)) {
            // Get the Chat view model
            val chatViewModel = chatRoomViewModel.getChat(chatId)

            // addNewMessage returning true means the chat changed, and getChat must then return it
            // or this throws.
            updateEntry(chatViewModel!!)

            // Run list display (and eventual reordering) in the UI thread, without waiting for it
            GlobalScope.launch(Dispatchers.Main) {
                refreshChats()
            }
        }
    }

    override fun updateMessagesWith(chatId: String, messageDTO: AppsChatsMessageDTO): Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(messageDTO)
    }

    override fun updateMessagesWith(chatId: String, deleteDTO: AppsChatsDeleteEventDTO): Boolean {
        return getChatRoomViewModelViewModel(chatId).updateMessagesWith(deleteDTO)
    }

    override fun updateTypingMember(chatId: String, member: PeopleGroupMember, typing: Boolean) {
        getChatRoomViewModelViewModel(chatId).updateTypingMember(member.profileUserId, typing)
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: Chat?, args: Bundle?) {
        // Activate the chat entity
        activity.startActivity(getChatRoomIntent(entry!!).apply {
            if (args != null) {
                putExtras(args)
            }
        })
    }

    private suspend fun internalLoadInitial(currentChatViewModels: List<Chat> = ArrayList(entries)): Status {
        // Without a logged-in user or an organization id the load fails at once, and no network
        // status is posted.
        if (!THubManager.isLoggedIn) {
            return Status.FAILED
        }

        if (church.organizationId == null) {
            return Status.FAILED
        }

        // Returns the current status instead of starting a second load while one is running or
        // done.
        if (isLoaded || isLoading) {
            return networkStatusLiveData.value!!
        }

        // Let the repository work, and, on success (entries available):
        return super.loadInitial().apply {
            /*
                If we've loaded chats:
                    - Remove subscriptions for chats not in the loaded list
                    - Add subscriptions for each chat
                    - Update the chat notifications registry
             */
            if (this == Status.SUCCESS) {
                for (entry in currentChatViewModels) {
                    if (!entries.contains(entry)) {
                        PusherClient.unsubscribeChannel(entry)
                    }
                }

                // Iterates over a copy so changes to entries during subscription don't break the
                // loop; one chat failing to subscribe does not stop the rest.
                for (entry in ArrayList(entries)) {
                    try {
                        PusherClient.subscribeChannel(entry)
                    } catch (e: Exception) {
                    }
                }

                // Synchronize subscriptions: start/stop notifications polling.
                // Note that we send the complete list of area entries.
                ChatsNotificationUtils.syncSubscriptions(church, CHATS_CLIENT_TYPE, entries)

                // Clear all registered intents to chats
                ChatsNotificationUtils.clearChatRegistry()
                // Re-create all chats notification intents
                for (chat in ArrayList(entries)) {
                    // The registry was just cleared, so each loaded chat gets a fresh notification
                    // intent.
                    ChatsNotificationUtils.registerChat(chat, getChatRoomIntent(chat))
                }
            }
        }
    }

    /**
     * Holding loadingMutex keeps a refresh from overlapping loadInitial; entries are emptied first
     * so the full chat list is fetched again.
     */
    suspend fun refreshChats() {
        // Lock the loading
        loadingMutex.withLock {
            // Informs that loading is running
            _networkStatusLiveData.postValue(Status.RUNNING)

            // Clears entries list to force loading of the complete list of chats, keeping the
            // chats loaded before for internalLoadInitial to unsubscribe those no longer listed
            val currentChatViewModels = ArrayList(entries)
            entries.clear()

            // Clear all registered intents to chats
            ChatsNotificationUtils.clearChatRegistry()

            // Gets the chats list again
            internalLoadInitial(currentChatViewModels)
        }
    }

    /**
     * Get a chat room view model instance.
     */
    override fun getChatRoomViewModelViewModel(chatId : String): GroupsChatRoomViewModel {
        // The key "chat-$chatId" gives one view model per chat; the same instance returns until
        // viewModelStore is cleared, and the factory is used only on first creation.
        return ViewModelProvider(viewModelStore, UserGroupViewModelFactory(LibApplication.instance, church, chatId))
            .get("chat-$chatId", GroupsChatRoomViewModel::class.java)
    }

    override fun onUserLogin() {
        // Let's work in a co-routine scope...
        GlobalScope.launch {
            // Loading runs on the IO dispatcher, off the thread that reported the login.
            withContext(Dispatchers.IO) {
                loadChats()
            }
        }
    }

    override fun onUserLogout() {
        val currentGroupsChatViewModels = ArrayList(entries)
        for (entry in currentGroupsChatViewModels) {
            if (!entries.contains(entry)) {
                PusherClient.unsubscribeChannel(entry)
            }
        }

        // Clears the area list
        clearEntries()

        // Clears the chat viewModels list
        viewModelStore.clear()
    }
}
