/*
 * Holds the screen state for one people group in a church's people-groups area, and runs join,
 * leave, refresh, member and edit actions against that area. The group is loaded lazily by a
 * liveData builder the first time it is observed. Every action reads group.value and does nothing
 * until that load has produced a group. Each action writes its result back into group and reports
 * progress through networkStatus, which postError sets to FAILED next to a one-shot error. Member
 * actions also publish the affected member and their own status, and resetMember clears both.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEvent
import com.vallenor.library.features.peoplegroups.model.UpdateGroupData
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroup.JOIN_STATE
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupViewModel(application: Application, val church: Church, val groupId: String) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException if the church's "peoplegroups" area is not a
     * PeopleGroupsArea, so the view model cannot be built without one.
     */
    val area: PeopleGroupsArea = church.requireAreaByType("peoplegroups") as PeopleGroupsArea

    val joinStatus: MutableLiveData<JOIN_STATE> = MutableLiveData()
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)
    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()

    /**
     * The block only starts once group gets an active observer, after construction, so
     * groupEvents, declared below, is already initialized when it is used. Casting to
     * MutableLiveData lets the action methods post updated groups into the same stream.
     */
    val group: MutableLiveData<PeopleGroup?> = liveData {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        area.loadGroups()
        val entry = area.getEntryById(groupId)
        joinStatus.postValue(entry?.joinState)

        // The cached entry is emitted before details are fetched, so observers get something to
        // show right away.
        emit(entry)

        // A missing group posts an error, emits null and stops, so networkStatus stays FAILED.
        if (entry == null) {
            postError(ErrorResult("Error", "Group doesn't exists."))
            emit(null)
            return@liveData
        }

        // Details are fetched only for entries not yet fully loaded. On success the detailed group
        // replaces the cached one already emitted.
        if (!entry.isFullLoaded) {
            when (val resultGroup = area.loadGroupDetails(entry)) {
                is Either.Left -> postError(resultGroup.value)
                is Either.Right -> emit(resultGroup.value)
            }
        }
        // Events are fetched only when the entry read from the area is JOINED; any other state
        // ends the load as SUCCESS.
        if (entry.joinState != JOIN_STATE.JOINED) {
            networkStatus.postValue(NetworkState.Status.SUCCESS)
            return@liveData
        }

        when (val events = area.getGroupEvents(entry)) {
            is Either.Left -> postError(events.value)
            is Either.Right -> groupEvents.postValue(events.value)
        }
        networkStatus.postValue(NetworkState.Status.SUCCESS)
    } as MutableLiveData<PeopleGroup?>

    val groupEvents: MutableLiveData<List<CHMSGroupEvent>?> = MutableLiveData()

    private val appsChatRepo = AppsChatsRepository

    /**
     * FAILED is posted before the error, so observers reacting to the error see the failed status.
     */
    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun join() {
        var entry = group.value ?: return
        networkStatus.postValue(NetworkState.Status.RUNNING)
        joinStatus.postValue(JOIN_STATE.JOINING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val either = area.joinGroup(entry)) {
                    is Either.Left -> {
                        postError(either.value)
                    }
                    is Either.Right -> {
                        entry = either.value
                        group.postValue(entry)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
                joinStatus.postValue(entry.joinState)
            }
        }
    }

    /**
     * Same flow as join with LEAVING. On failure the original join state is posted back.
     */
    fun leave() {
        var entry = group.value ?: return
        networkStatus.postValue(NetworkState.Status.RUNNING)
        joinStatus.postValue(JOIN_STATE.LEAVING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val either = area.leaveGroup(entry)) {
                    is Either.Left -> {
                        postError(either.value)
                    }
                    is Either.Right -> {
                        entry = either.value
                        group.postValue(entry)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
                joinStatus.postValue(entry.joinState)
            }
        }
    }

    /**
     * Clears the same isFullLoaded flag the initial load checks, then reloads details off the main
     * thread.
     */
    fun refreshGroup() {
        var entry = group.value ?: return
        entry.isFullLoaded = false
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                // Pending join requests are refreshed before details are loaded.
                area.refreshPendingJoinRequests()

                when (val updatedGroup = area.loadGroupDetails(entry)) {
                    is Either.Left -> postError(updatedGroup.value)
                    is Either.Right -> {
                        entry = updatedGroup.value
                        group.postValue(entry)
                    }
                }
                // Unlike the initial load, this checks the join state of the reloaded group when
                // that load succeeded.
                if (entry.joinState != JOIN_STATE.JOINED) {
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    return@withContext
                }
                when (val events = area.getGroupEvents(entry)) {
                    is Either.Left -> postError(events.value)
                    is Either.Right -> groupEvents.postValue(events.value)
                }
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            }
        }
    }

    /**
     * Both the group-wide and the per-member status go to RUNNING, so a member dialog and the
     * group screen can each track the call.
     */
    fun removeMember(memberToRemove: PeopleGroupMember) {
        val pg = group.value ?: return
        networkStatus.postValue(NetworkState.Status.RUNNING)
        memberNetworkStatus.postValue(NetworkState.Status.RUNNING)

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val either = area.removeMember(pg, memberToRemove)) {
                    is Either.Left -> {
                        memberNetworkStatus.postValue(NetworkState.Status.FAILED)
                        postError(either.value)
                    }
                    is Either.Right -> {
                        group.postValue(either.value)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                        memberNetworkStatus.postValue(NetworkState.Status.SUCCESS)

                        // When the returned group no longer lists the member, NO_MEMBER is posted
                        // instead of null, which tells removal apart from a reset.
                        _member.postValue(either.value.members.find { it.profileUserId == memberToRemove.profileUserId }
                            ?: PeopleGroupMember.NO_MEMBER)
                    }
                }
            }
        }
    }

    private val _member: MutableLiveData<PeopleGroupMember?> = MutableLiveData()

    /**
     * Forwards every _member change, so member reflects the latest result of removeMember,
     * toggleLeader or resetMember.
     */
    val member: MediatorLiveData<PeopleGroupMember?> = MediatorLiveData<PeopleGroupMember?>().apply {
        // We subscribe the _member once and then just notify the MediatorLiveData of a change
        addSource(_member){
            value = _member.value
        }
    }

    /**
     * Status of member actions only, kept apart from networkStatus so a member view can react to
     * its own call.
     */
    val memberNetworkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData()

    /**
     * Uses setValue, so it must be called on the main thread. Both values go back to null, the
     * state before any member action.
     */
    fun resetMember() {
        _member.value = null
        memberNetworkStatus.value = null
    }

    /**
     * Runs in viewModelScope without switching to IO. The posted member is null if the returned
     * group no longer contains them.
     */
    fun toggleLeader(memberToToggle: PeopleGroupMember) {
        val pg = group.value ?: return
        networkStatus.postValue(NetworkState.Status.RUNNING)
        memberNetworkStatus.postValue(NetworkState.Status.RUNNING)

        viewModelScope.launch {
            when (val either = area.toggleLeader(pg, memberToToggle)) {
                is Either.Left -> {
                    memberNetworkStatus.postValue(NetworkState.Status.FAILED)
                    postError(either.value)
                }
                is Either.Right -> {
                    group.postValue(either.value)
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                    memberNetworkStatus.postValue(NetworkState.Status.SUCCESS)

                    _member.postValue(either.value.members.find { it.profileUserId == memberToToggle.profileUserId })
                }
            }
        }
    }

    /**
     * Save progress reuses joinStatus: SAVING while running, then SAVED on success or SAVE_ERROR
     * on failure.
     */
    fun updateGroup(newData: UpdateGroupData) {
        val entry = group.value ?: return
        networkStatus.postValue(NetworkState.Status.RUNNING)
        joinStatus.postValue(JOIN_STATE.SAVING)

        viewModelScope.launch {
            when (val either = area.updateGroup(entry, newData)) {
                is Either.Left -> {
                    joinStatus.postValue(JOIN_STATE.SAVE_ERROR)
                    postError(either.value)
                }
                is Either.Right -> {
                    group.postValue(either.value)
                    joinStatus.postValue(JOIN_STATE.SAVED)
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                }
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
