/*
 * Holds the group chats of the church's chats area for a list screen, with load, refresh and
 * message search. Chats come from the area's LiveData and are sorted in allChatsList. chatsList is
 * a mediator that reruns filterChats whenever either the chats or the search results change.
 * Loading and refreshing share one job and searching has its own, so a new call of either kind
 * cancels only the previous one of that kind. cancel stops both, as onCleared does.
 */
package com.vallenor.library.features.groupchats

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The group chats of the church's "chats" area, most recent first. A search shows only the chats
 * holding messages that match it, each with the newest match as its last message.
 */
class ChatsListViewModel(application: LibApplication, val church: Church) : AndroidViewModel(application) {

    /**
     * The cast throws if the "chats" area is not a GroupsChatsArea.
     */
    private val area = church.requireAreaByType("chats") as GroupsChatsArea
    val networkStatus: LiveData<NetworkState.Status> = area.networkStatusLiveData

    /**
     * sortedByDescending puts chats with no last message at the end, since null sorts lowest.
     */
    val allChatsList: LiveData<List<AppsGroupChat>> = area.entriesLiveData.map { chats ->
        chats.filterIsInstance<AppsGroupChat>().sortedByDescending { it.lastMessage?.createdAt }
    }

    /**
     * Counts unread messages over all chats, whatever the search currently shows.
     */
    val unreadMessagesCount: LiveData<Int> = allChatsList.map { chats -> chats.sumOf { it.unreadMessagesCount } }

    // Messages matching the last search, null while no search was made
    private val foundMessages = MutableLiveData<List<ChatMessage>?>(null)

    private val _chatsList = MediatorLiveData<List<AppsGroupChat>>()
    val chatsList: LiveData<List<AppsGroupChat>> = _chatsList

    private var job: Job? = null
    private var searchJob: Job? = null

    init {
        // Both sources feed the same function, so the result is right whichever of them changes
        // first.
        _chatsList.addSource(allChatsList) { _chatsList.value = filterChats() }
        _chatsList.addSource(foundMessages) { _chatsList.value = filterChats() }
    }

    /**
     * No chats yet gives an empty list, and no search gives every chat. After a search, a chat
     * stays only if it has a match, and its newest match becomes its last message. For example,
     * matches at 10:00 and 11:00 in chat A and none in chat B leave only A, showing the 11:00
     * message. The order stays that of allChatsList.
     */
    private fun filterChats(): List<AppsGroupChat> {
        val chats = allChatsList.value ?: return listOf()
        val found = foundMessages.value ?: return chats
        return chats.mapNotNull { chat ->
            found.filter { it.chat.id == chat.id }.maxByOrNull { it.createdAt }?.let { chat.copy(lastMessage = it) }
        }
    }

    fun loadChats() {
        launchJob { area.loadChats() }
    }

    fun refreshChats() {
        launchJob { area.refreshChats() }
    }

    /**
     * Cancelling first keeps only one load or refresh running. Cancellation is rethrown so the
     * coroutine ends as cancelled, while any other error is only logged.
     */
    private fun launchJob(work: suspend () -> Unit) {
        job?.cancel()
        job = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { work() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error loading chats")
            }
        }
    }

    /**
     * Searches the messages once the text has stayed the same for SEARCH_DELAY milliseconds.
     */
    fun searchDebounced(text: String) {
        // Each call cancels the pending one, so only the last text waits out the delay and gets
        // searched.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(SEARCH_DELAY)
            withContext(Dispatchers.IO) {
                // After withContext the code is back on the main dispatcher, so foundMessages is
                // set on the main thread. A failure is logged and keeps earlier results. Null
                // items become an empty list, which hides every chat.
                AppsChatsRepository.searchMessages(area, text)
            }.fold(
                { Timber.w("searchDebounced() error: ${it.message}") },
                { foundMessages.value = it.items ?: listOf() }
            )
        }
    }

    fun cancel() {
        job?.cancel()
        searchJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    companion object {
        private const val SEARCH_DELAY = 500L
    }
}
