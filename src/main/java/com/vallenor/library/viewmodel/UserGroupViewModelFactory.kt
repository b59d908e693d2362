/*
 * Builds view models for one group of a Church, passing the same application, church and group id
 * to each constructor. create checks the requested class with isAssignableFrom in a fixed order
 * and throws IllegalArgumentException for any class it does not list.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamViewModel
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

class UserGroupViewModelFactory(val application: LibApplication,val church: Church, val groupId: String): ViewModelProvider.Factory {
    companion object {
        private const val DEBUG = false
    }

    /**
     * The unchecked casts hold because each branch builds the class it matched, and an instance of
     * that class is assignable to the requested T.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(UserGroupViewModel::class.java) ->
                UserGroupViewModel(application, church, groupId) as T
            modelClass.isAssignableFrom(PendingRequestViewModel::class.java) ->
                PendingRequestViewModel(application, church, groupId) as T
            modelClass.isAssignableFrom(GroupsChatRoomViewModel::class.java) ->
                GroupsChatRoomViewModel(application, church, groupId) as T
            modelClass.isAssignableFrom(LiveStreamViewModel::class.java) ->
                LiveStreamViewModel(application, church, groupId) as T
            // The live stream chat room also needs the chat id of the area, so groupId is looked
            // up on the church as a LiveStreamVideoArea. If the area, its liveStream or its
            // appsChatId is null, creation fails with an exception that reports the area's
            // directId and chat id, either of which may print as null.
            modelClass.isAssignableFrom(LiveStreamChatRoomViewModel::class.java) ->
                {
                    // Cerco il gruppo
                    val area = church.getAreaById(groupId) as LiveStreamVideoArea?
                    if (area?.liveStream?.appsChatId != null) {
                        LiveStreamChatRoomViewModel(application, church, groupId, area.liveStream!!.appsChatId!!)   as T
                    } else {
                        val directId = area?.directId
                        val appChatId =area?.liveStream?.appsChatId
                        throw IllegalArgumentException("LiveStreamVideoArea with id ${groupId} has not a valid app chat Id: directId: $directId, appChatId: $appChatId ")
                    }
                }
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.simpleName}")
        }
    }
}
