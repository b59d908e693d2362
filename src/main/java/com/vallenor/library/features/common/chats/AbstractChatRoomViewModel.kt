/*
 * Holds the state of one chat room for the UI. The chat itself loads once, lazily, through the
 * subclass's getOrCreateChat when `chat` is first observed and the user is logged in. Messages
 * live in `_messages` and reach the UI through `messages`, which also re-marks them whenever the
 * blocked-user list changes. Real-time events feed addNewMessage, updateMessagesWith and
 * updateTypingMember. User actions first check that `chat.value` is set, post a RUNNING status,
 * then run their work on the IO dispatcher. Until the chat has loaded, most actions do nothing.
 */
package com.vallenor.library.features.common.chats

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.models.AppsChatsDeleteEventDTO
import com.vallenor.library.features.common.chats.models.AppsChatsMessageDTO
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import java.io.File
import java.io.FileInputStream
import java.time.ZonedDateTime
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Subclasses supply getChat and getOrCreateChat, and may hook into updatedChat, updateMembersList
 * and updateLastReadMessage; chatId is fixed for the view model's lifetime.
 */
abstract class AbstractChatRoomViewModel(application: LibApplication,val area: ChatAwareArea, val chatId: String) : AndroidViewModel(application) {

    companion object {
        /**
         * Only gates the info log in sendMessage.
         */
        private const val DEBUG: Boolean = true
    }

    /**
     * Tracks chat loading and message-page loading; per-message actions report through
     * messageNetworkStatus instead, so the two spinners stay independent.
     */
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)
    val repository = AppsChatsRepository
    /**
     * Shared by postError and postMessageError, so observers see both kinds of failure through one
     * stream.
     */
    val error = SingleLiveEvent<ErrorResult>()
    val selectedMessage: MutableLiveData<String> = MutableLiveData()
    private val selectedMessageBitMap: MutableLiveData<Bitmap> = MutableLiveData()
    /**
     * Mutable backing list that only updateTypingMember changes; a copy of it is posted each time,
     * so observers never hold a list that later mutates.
     */
    private val typingMembersList: ArrayList<PeopleGroupMember> = ArrayList()
    private val typingMembers: MutableLiveData<List<PeopleGroupMember>> = MutableLiveData(typingMembersList)
    /**
     * One typer gives "<fullName> is typing...", two give both first names, and three or more
     * collapse into a generic message; an empty or null list gives an empty string.
     */
    val activityMessage: LiveData<String> = typingMembers.map { typingMembers ->
        Timber.d("activityMessage.onChange() typingMembers.size: ${typingMembers?.size}")
        when {
            typingMembers.isNullOrEmpty() -> ""
            typingMembers.size == 1 -> "${typingMembers[0].fullName} is typing..."
            typingMembers.size == 2 -> "${typingMembers[0].firstName} and ${typingMembers[1].firstName} are typing..."
            else -> "Multiple users are typing..."
        }
    }

    private var typingTimer: Timer? = null
    /**
     * Delay in milliseconds (10 seconds) before startTyping's connection check runs.
     */
    private val timerDelay: Long = 10000

    /**
     * The liveData builder block starts only once the LiveData gains an active observer. It emits
     * once: null when not logged in (with an Unauthorized error), otherwise whatever
     * getOrCreateChat returns.
     */
    internal val _chat: MutableLiveData<Chat?> = liveData<Chat?> {
        val thubManager = THubManager
        Timber.d("Loading chat: chat id $chatId. Is user logged in: ${thubManager.isLoggedIn}")

        if(!thubManager.isLoggedIn) {
            emit(null)
            postError(ErrorResult("Unauthorized", "User is not logged in."))
            return@liveData
        }

        // The block runs after construction, so unreadMessagesCount, declared further down, is
        // already initialized when it is posted here.
        networkStatus.postValue(NetworkState.Status.RUNNING)
        Timber.d("Loading chat: chat id $chatId")
        val chat = getOrCreateChat(chatId)
        Timber.d("Loading chat finished. Chat exists? ${chat != null}, isFullLoaded: ${chat?.isFullLoaded}")
        if(chat != null) {
            unreadMessagesCount.postValue(chat.unreadMessagesCount)
            networkStatus.postValue(NetworkState.Status.SUCCESS)
        } else {
            // A missing chat still emits null below, so observers get the null value as well as
            // the error.
            postError(ErrorResult("Unknown chat", "The requested chat doesn't exist."))
        }
        emit(chat)
    } as MutableLiveData<Chat?>

    /**
     * Read-only view used by nearly every action; while its value is null those actions only log
     * or silently return.
     */
    val chat = _chat as LiveData<Chat?>
    val unreadMessagesCount = MutableLiveData<Int>()
    /**
     * Holds user ids that the `messages` mediator compares with each message's tHubUserId.
     */
    private val blockedUsers: LiveData<List<String>> = repository.blockedUsers

    /**
     * Its value is the list last handed to postValue, so a change read right after a post builds
     * on that list and not on the older one the main thread has yet to replace.
     */
    internal val _messages: MutableLiveData<List<ChatMessage>> = object : MutableLiveData<List<ChatMessage>>(emptyList()) {
        // Volatile because postValue is called from IO threads while getValue is read on the main
        // thread; every update in this class goes through postValue, which is what getValue
        // reflects.
        @Volatile
        private var latestMessages: List<ChatMessage>? = emptyList()

        override fun postValue(value: List<ChatMessage>?) {
            latestMessages = value
            super.postValue(value)
        }

        override fun getValue(): List<ChatMessage>? = latestMessages
    }
    /**
     * Forwards each `_messages` change unchanged. When the blocked list changes, it rebuilds the
     * list with blockMessage applied and posts it back into `_messages`, so the result reaches the
     * UI through the first source.
     */
    val messages: MediatorLiveData<List<ChatMessage>> = MediatorLiveData<List<ChatMessage>>().apply {
        addSource(_messages) {
            Timber.d("messages.onChange() _messages: ${_messages.value?.size}")
            value = it
        }
        addSource(blockedUsers) {
            Timber.d("blockedUsers.onChange() ${blockedUsers.value} " +
                    "(size: ${blockedUsers.value?.size})")
            val originalMessages = _messages.value
            var isListDirty = false
            // Example: blocked list ["u1"] and a message from u1 with isBlocked false gives that
            // message blockMessage(true) and marks the list dirty. Messages whose flag already
            // matches are kept as the same instance.
            val updatedMessages = originalMessages?.map {
                val isUserBlocked = blockedUsers.value!!.contains(it.tHubUserId)
                Timber.d("blockedUsers.onChange(), message.thubUserId: ${it.tHubUserId}, " +
                        "new isBlocked: $isUserBlocked, old isBlocked: ${it.isBlocked}")
                if(isUserBlocked == it.isBlocked) return@map it // no change
                isListDirty = true
                it.blockMessage(isUserBlocked)
            }
            // Posts only when at least one message changed, which avoids a redundant emission for
            // every blocked-list update.
            if(isListDirty) _messages.postValue(updatedMessages!!)
        }
    }

    private val _draftedMessage: MutableLiveData<ChatMessage> = MutableLiveData()
    val draftedMessage: LiveData<ChatMessage> = _draftedMessage

    internal val messageNetworkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)

    /**
     * Linear search by id; returns null when the id is absent or the list has not been set.
     */
    fun getMessage(messageId: String): ChatMessage? { return _messages.value?.firstOrNull() { it.id == messageId } }
    val selectedMessageBitmap get() = selectedMessageBitMap.value

    /**
     * Synchronous lookup used by addNewMessage and updateTypingMember, which do not depend on
     * `chat.value` having been emitted.
     */
    abstract fun getChat(chatId: String) : Chat?
    open fun updatedChat(chat: Chat) {}
    abstract suspend fun getOrCreateChat(chatId: String) : Chat?
    open fun updateMembersList(items: List<ChatMessage>) {}

    /**
     * Marks the chat-level status as FAILED; postMessageError below does the same for the
     * per-message status.
     */
    internal fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    internal fun postMessageError(errorValue: ErrorResult) {
        messageNetworkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    /**
     * Copies the list, drops the first message with the id, and posts the copy. Returns false if
     * the id is absent or the chat has not loaded yet.
     */
    internal fun removeMessage(messageId: String): Boolean {
        Timber.d("removeMessage() messageId: $messageId")
        chat.value?.let {
            _messages.value?.let { messages ->
                val currentList = ArrayList<ChatMessage>()
                currentList.addAll(messages)
                currentList.firstOrNull { msg -> msg.id == messageId }?.let { msg ->
                    currentList.remove(msg)
                    _messages.postValue(currentList)
                    return true
                }
                return false
            }
        }
        Timber.w("removeMessage() chat but it's not initialized yet. chat.id: $chatId")
        return false
    }

    /**
     * Appends a pushed message to the list and updates the chat's last message and unread count.
     * Returns true once the chat and organization id exist, even if the DTO cannot be converted
     * into a message.
     */
    fun addNewMessage(messageDTO: AppsChatsMessageDTO): Boolean {
        Timber.d("addNewMessage() message: $messageDTO")
        val chat = getChat(chatId)
        if(chat == null) {
            Timber.w("addNewMessage() Received a message for a chat but it's not initialized yet. chat.id: $chatId")
            return false
        }

        val organizationId = area.church.organizationId
        if(organizationId == null) {
            Timber.w("Organization Id is not set")
            return false
        }

        Timber.d("addNewMessage() chat.lastReadMessageReadAt: ${chat.lastReadMessageReadAt}, chat.unreadMessagesCount: ${chat.unreadMessagesCount}")
        // Blocks until the author is looked up; the returned member is not used here.
        addMemberToChat(chat, messageDTO.peopleUserId)
        repository.createMessageFromDTO(organizationId, chat, messageDTO)?.let { newMsg ->
            val currentList = ArrayList<ChatMessage>()
            _messages.value?.let { currentList.addAll(it) }
            Timber.d("addNewMessage() newMsg.createdAt: ${newMsg.createdAt}")
            currentList.add(newMsg)
            chat.lastMessage = newMsg
            val thubUserId = THubManager.user?.peopleUserId
            // Only text messages from other users are counted. Example: if lastReadAt is 10:00, a
            // message at 10:05 adds one, while one at 09:59 does not; a null lastReadAt counts
            // every such message.
            if(newMsg.msgType == CHATMESSAGE_TYPE.TEXT && newMsg.authorId != thubUserId) {
                val lastReadAt = chat.lastReadMessageReadAt
                if(lastReadAt == null || lastReadAt.isBefore(newMsg.createdAt)) {
                    chat.unreadMessagesCount = chat.unreadMessagesCount + 1
                    unreadMessagesCount.postValue(chat.unreadMessagesCount)
                }
            }
            // Subclasses see the full new list before it is posted.
            updateMembersList(currentList)
            _messages.postValue(currentList)
        }
        return true
    }

    fun clearDraftedMessage() {
        Timber.d("clearDraftedMessage()")
        _draftedMessage.postValue(null)
    }

    /**
     * Fire-and-forget: the outcome is handled by deleteMessageWork, which receives this view model
     * along with the loaded chat.
     */
    fun deleteMessage(message: ChatMessage) {
        Timber.d("deleteMessage()")
        chat.value?.let { chat ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    deleteMessageWork(this@AbstractChatRoomViewModel, chat, message)
                }
            }
        }
    }

    fun hideMessage(message: ChatMessage) {
        Timber.d("hideMessage()")
        chat.value?.let { chat ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    hideMessageWork(this@AbstractChatRoomViewModel, chat, message)
                }
            }
        }
    }

    fun isChannelSubscribed(): Boolean {
        Timber.d("isChannelSubscribed()")
        chat.value?.let { chat ->
            return PusherClient.isChannelSubscribed(chat)
        }
        Timber.w("isChannelSubscribed() chat is not initialized yet. chat.id: $chatId")
        return false
    }

    fun isPusherConnected(): Boolean {
        val isConnected = PusherClient.isChatsPusherConnected()
        Timber.d("isPusherConnected() isConnected: $isConnected")
        if(!isConnected) {
            Timber.d("isPusherConnected() Pusher connection state: ${PusherClient.getChatsPusherConnectionState()}")
        }
        return isConnected
    }

    /**
     * A null timestamp asks loadMessagesAtWork for the newest page.
     */
    fun loadLatestMessages() {
        Timber.d("loadLatestMessages()")
        loadMessagesAt(null)
    }

    /**
     * Reports progress through networkStatus rather than messageNetworkStatus; a call made before
     * the chat loads is only logged.
     */
    fun loadMessagesAt(messageCreatedAt: ZonedDateTime?) {
        Timber.d("loadMessagesAt() messageCreatedAt: $messageCreatedAt")
        chat.value?.let { chat ->
            networkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    loadMessagesAtWork(this@AbstractChatRoomViewModel, chat, messageCreatedAt)
                }
            }
        } ?: kotlin.run { Timber.w("loadMessagesAt() chat is not initialized yet. chat.id: $chatId") }
    }

    fun postDraftedMessage(msg: ChatMessage) {
        Timber.d("postDraftedMessage()")
        _draftedMessage.postValue(msg)
    }

    /**
     * Does nothing until the chat has loaded; the user and church are passed on as given.
     */
    fun reconnectPusher(user: User?, church: Church) {
        Timber.d("reconnectPusher()")
        chat.value?.let {
            PusherClient.connectWithUser(user, church)
        }
    }

    fun selectMessage(messageId: String?) {
        Timber.d("selectMessage() messageId: $messageId")
        selectedMessage.postValue(messageId)
    }

    /**
     * When the chat is not loaded, onSend is never invoked, so callers waiting on it get no
     * callback in that case.
     */
    fun sendMessage(text: String, media: ChatMessageMedia? = null, mentions: List<String>? = null, onSend: (isTransferSuccessful: Boolean) -> Unit) {
        if(DEBUG) Timber.i("sendMessage() happens here")
        chat.value?.let {
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    sendMessageAndNotify(it, text, media, mentions, onSend)
                }
            }
        } ?: kotlin.run { Timber.w("sendMessage() but it's not initialized yet. chat.id: $chatId") }
    }

    fun sendReactionToMessage(message: ChatMessage, emoji: String) {
        Timber.d("sendReactionToMessage()")
        chat.value?.let {
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    sendReactionToMessageAndNotify(it, message, emoji)
                }
            }
        }
    }

    fun setSelectedMessageBitmap(bitmap: Bitmap) {
        selectedMessageBitMap.postValue(bitmap)
    }

    /**
     * Each call replaces any pending timer, so the connection check runs 10 seconds after the most
     * recent call. The typing status is sent on every call.
     */
    fun startTyping() {
        Timber.d("startTyping() timer: $typingTimer.")
        chat.value?.let { chat ->

            // cancel the previous timer, if one was set
            typingTimer?.cancel()

            // start a timer to resubscribe in case no new startTyping event happens in next 10 seconds
            typingTimer = Timer()
            // A new Timer, and so a new timer thread, is created per call; cancel() in the next
            // call or in onCleared stops the previous one.
            typingTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Reconnects first, then unsubscribes and resubscribes the chat channel if it
                    // is no longer subscribed.
                    if(!PusherClient.isChatsPusherConnected()) {
                        PusherClient.connectWithUser(THubManager.user, area.church)
                    }
                    if(!PusherClient.isChannelSubscribed(chat)) {
                        PusherClient.unsubscribeChannel(chat)
                        PusherClient.subscribeChannel(chat)
                        Timber.d("Unsubscribing and resubscribing to chat channel.")
                    }
                }
            }, timerDelay)

            PusherClient.sendTypingStatus(chat, true)
        }
    }

    /**
     * Cancels a pending check so it cannot run after the view model is gone.
     */
    override fun onCleared() {
        typingTimer?.cancel()
        super.onCleared()
    }

    fun stopTyping() {
        Timber.d("stopTyping()")
        chat.value?.let { chat ->
            PusherClient.sendTypingStatus(chat, false)
        }
    }

    fun subscribeToChannel() {
        Timber.d("subscribeToChannel()")
        chat.value?.let { chat ->
            PusherClient.subscribeChannel(chat)
        }
    }

    fun unhideMessage(message: ChatMessage) {
        Timber.d("unhideMessage()")
        chat.value?.let { chat ->
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    unhideMessageAndNotify(chat, message)
                }
            }
        }
    }

    /**
     * Recounts unread messages after the given one, then reports it to the server. Example: with
     * [A, B text from someone else, C own text, D image from someone else, E text from someone
     * else] and A as the argument, the count is 2 (B and E).
     */
    open fun updateLastReadMessage(message: ChatMessage) {
        Timber.d("updateLastReadMessage() message.createdAt: ${message.createdAt}")

        chat.value?.let { chat ->

            _messages.value?.let {
                // indexOf relies on ChatMessage equality; if the message is not in the list, the
                // unread count is left as it was.
                val idx = it.indexOf(message)
                Timber.d("updateLastReadMessage() chat title: ${chat.title} last read message is at position $idx out of ${it.size}")
                if(idx >= 0) {
                    // Count the unread messages from the current idx till the end.
                    var count = 0
                    for(idx1 in idx+1 until it.size) {
                        val msg1 = it[idx1]
                        val myUserId = THubManager.user?.peopleUserId
                        val isTextMessage = msg1.msgType == CHATMESSAGE_TYPE.TEXT
                        val isMessageFromOthers = msg1.authorId != myUserId
                        if(!isTextMessage || !isMessageFromOthers) continue
                        count++
                    }

                    Timber.d("updateLastReadMessage() new unread messages count: $count, previous count: ${unreadMessagesCount.value}.")
                    // Posts only when the count changed or was never set, which avoids redundant
                    // emissions.
                    if(unreadMessagesCount.value == null || count != unreadMessagesCount.value) {
                        chat.unreadMessagesCount = count
                        unreadMessagesCount.postValue(count)
                    }
                }
            }

            // An empty id marks a local placeholder message, which is never sent to the server.
            if(message.id.count() > 0) {
                messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        updateLastReadMessageAndNotify(chat, message)
                    }
                }
            } else {
                Timber.w("updateLastReadMessage() last message read is a dummy one we are just sending to server.")
            }
        }
    }

    /**
     * Converts the DTO and delegates to the ChatMessage overload. Returns false when there is no
     * organization id, the chat has not loaded, conversion fails, or no message with that id is in
     * the list.
     */
    fun updateMessagesWith(messageDTO: AppsChatsMessageDTO): Boolean {
        Timber.d("updateMessagesWith()")

        val organizationId = area.church.organizationId
        if(organizationId == null) {
            Timber.w("Organization Id is not set")
            return false
        }

        chat.value?.let { chat ->
            repository.createMessageFromDTO(organizationId, chat, messageDTO)?.let {
                return updateMessagesWith(it)
            }
        } ?: kotlin.run { Timber.w("updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId") }
        return false
    }

    /**
     * Filters out the deleted id and always posts the result, even if nothing was removed; returns
     * true whenever the chat has loaded.
     */
    fun updateMessagesWith(deleteDTO: AppsChatsDeleteEventDTO): Boolean {
        Timber.d("updateMessagesWith() Delete")
        chat.value?.let { chat ->
            val currentList = ArrayList<ChatMessage>()
            _messages.value?.let {
                currentList.addAll(it.filter { msg -> msg.id != deleteDTO.id })
            }
            _messages.postValue(currentList)
            return true
        } ?: kotlin.run { Timber.w("updateMessagesWith() Delete but it's not initialized yet. chat.id: $chatId") }
        return false
    }

    /**
     * Resolves the member with a blocking lookup, then adds or removes them. If nothing changes it
     * returns early, so no redundant post is made; contains and remove rely on PeopleGroupMember
     * equality.
     */
    fun updateTypingMember(memberId: String, typing: Boolean) {
        Timber.d("updateTypingMember() memberId: $memberId, typing: $typing")
        getChat(chatId)?.let { chat ->
            addMemberToChat(chat, memberId)?.let {
                Timber.d("updateTypingMember() inList: ${typingMembersList.contains(it)}, listSize: ${typingMembersList.size}, member: $it")
                Timber.d("updateTypingMember() inList[0]: ${typingMembersList.firstOrNull()}")
                if (typing && !typingMembersList.contains(it)) {
                    typingMembersList.add(it)
                } else if (!typing && typingMembersList.contains(it)) {
                    typingMembersList.remove(it)
                } else {
                    return
                }
                typingMembers.postValue(ArrayList(typingMembersList))
            }
        }
    }

    // mp4 videos are transcoded into a temp file before being uploaded
    fun uploadMedia(mediaUri: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        // The media URI must resolve to a file path. Other MIME types skip transcoding and are
        // uploaded from the original file.
        chat.value?.let {
            val mediaFile = File(FileUtils.getPath(getApplication(), mediaUri)!!)
            if(with(FileUtils) { mediaFile.getMimeType() } == "video/mp4") {
                val videoOutFile = File.createTempFile("chat_upload_", ".mp4")
                val videoInStream = FileInputStream(mediaFile)

                Transcoder.into(videoOutFile.absolutePath)
                    .addDataSource(videoInStream.fd)
                    .setListener(object : TranscoderListener {
                        // The upload starts from the transcoded temp file, not the original.
                        override fun onTranscodeCompleted(successCode: Int) {
                            videoInStream.close()
                            uploadUriMedia(it, videoOutFile, onUpload)
                        }
                        override fun onTranscodeProgress(progress: Double) {}
                        // Cancellation only closes the input stream; onUpload is not called in
                        // this case, unlike on failure, where it gets null.
                        override fun onTranscodeCanceled() { videoInStream.close() }
                        override fun onTranscodeFailed(exception: Throwable) {
                            videoInStream.close()
                            exception.printStackTrace()
                            onUpload(null)
                        }
                    })
                    .transcode()
            } else {
                uploadUriMedia(it, mediaUri, onUpload)
            }
        }
    }

    /**
     * Resolves the URI to a file path and hands it to the File overload.
     */
    private fun uploadUriMedia(chat: Chat, fileURI: Uri, onUpload: (ChatMessageMedia?) -> Unit) {
        val mediaPath = FileUtils.getPath(getApplication(), fileURI)!!
        val mediaFile = File(mediaPath)
        uploadUriMedia(chat, mediaFile, onUpload)
    }

    /**
     * Posts RUNNING here, and uploadUriMediaAndNotify does the upload on the IO dispatcher;
     * onUpload is passed through to it.
     */
    private fun uploadUriMedia(chat: Chat, file: File, onUpload: (ChatMessageMedia?) -> Unit) {
        messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                uploadUriMediaAndNotify(chat, file, onUpload)
            }
        }
    }

    // Blocks the caller until the member has been looked up
    private fun addMemberToChat(chat: Chat, profileUserId: String): PeopleGroupMember? {
        // A holder the suspend overload fills in; its element stays null if no member is set, and
        // that null is returned.
        val tempChatMember = Ref.ObjectRef<PeopleGroupMember?>()
        runBlocking {
            addMemberToChat(chat, profileUserId, tempChatMember, this@AbstractChatRoomViewModel)
        }
        return tempChatMember.element
    }

    /**
     * Replaces the message with the same id at its current position, keeping order. Returns false
     * without inserting when the id is not present or the chat has not loaded.
     */
    internal fun updateMessagesWith(newMsg: ChatMessage): Boolean {
        Timber.d("updateMessagesWith()")
        chat.value?.let {
            val currentList = ArrayList<ChatMessage>()
            _messages.value?.let { currentList.addAll(it) }
            currentList.firstOrNull{ it.id == newMsg.id }?.let {
                val idx = currentList.indexOf(it)
                if(idx > -1) currentList[idx] = newMsg
                _messages.postValue(currentList)
                return true
            }
        } ?: kotlin.run { Timber.w("updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId") }
        return false
    }


}
