/*
 * Backs one people-group item by holding the current group, its join state, a network status and a
 * one-shot error as LiveData. It also runs join, leave and detail-loading requests against the
 * church's people-groups area. The group is filled by setGroupValue through postValue, so join and
 * leave see it only after the main thread applies that post. Each request runs on Dispatchers.IO
 * inside viewModelScope, sends a Left result through postError and posts the returned group on a
 * Right.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGroupItemViewModel(application: Application,
                             val church: Church)
    : AndroidViewModel(application) {


    /**
     * The cast throws ClassCastException if the area registered under this type is not a
     * PeopleGroupsArea, so construction fails at once.
     */
    private val area = church.requireAreaByType("peoplegroups") as PeopleGroupsArea

    /**
     * Overwritten by every join, leave or detail load, so cancel stops only the latest request.
     */
    private var job: Job? = null
    val joinStatus = MutableLiveData<PeopleGroup.JOIN_STATE>()


    /**
     * Join and leave move it to RUNNING, then SUCCESS or FAILED; a detail load only ever sets
     * FAILED.
     */
    val networkStatus = MutableLiveData<NetworkState.Status>(NetworkState.Status.IDLE)


    /**
     * Called from IO threads, hence postValue for both; FAILED is posted before the error.
     */
    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }



    val error: SingleLiveEvent<ErrorResult?> = SingleLiveEvent()
    val group = MutableLiveData<PeopleGroup?>()

    fun cancel() {
        job?.cancel()
    }

    fun join() {
        // Holds the group being joined; replaced by the updated group on success
        var g = group.value
        // With no group yet, the call posts nothing and starts no job.
        if (g != null) {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.JOINING)
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    when (val result = area.joinGroup(group = g!!)) {
                        is Either.Left -> {
                            postError(result.value)
                        }
                        is Either.Right -> {
                            g = result.value
                            this@UserGroupItemViewModel.group.postValue(g)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                    // Runs on both outcomes: after success g is the returned group, after failure
                    // it is still the original, so JOINING reverts to the earlier state.
                    joinStatus.postValue(g!!.joinState)

                }
            }
        }
    }

    fun leave() {
        // Holds the group being left; replaced by the updated group on success
        var g = group.value
        if (g != null) {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            joinStatus.postValue(PeopleGroup.JOIN_STATE.LEAVING)
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    when (val result = area.leaveGroup(group = g!!)) {
                        is Either.Left -> {
                            postError(result.value)
                        }
                        is Either.Right -> {
                            g = result.value
                            this@UserGroupItemViewModel.group.postValue(g)
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }


                    // As in join, a failure restores the state the group had before LEAVING.
                    joinStatus.postValue(g!!.joinState)

                }
            }
        }
    }

    fun setGroupValue(newGroup: PeopleGroup) {

        group.postValue(newGroup)
        joinStatus.postValue(newGroup.joinState)
        // Assigned directly rather than posted, so a stale error is cleared before any load can
        // post a new one.
        this.error.value = null

        if (!newGroup.isFullLoaded) {
            job = viewModelScope.launch  {
                withContext(Dispatchers.IO) {
                    when (val result = area.loadGroupDetails(newGroup)) {
                        is Either.Left -> {
                            postError(result.value)
                        }
                        is Either.Right -> {
                            val updatedGroup = result.value
                            // Only group changes here; joinStatus keeps the state posted above and
                            // networkStatus is untouched.
                            this@UserGroupItemViewModel.group.postValue(updatedGroup)
                        }
                    }
                }
            }
        }

    }
    companion object {
        private const val DEBUG = false

        fun getViewModelInstanceName(group: PeopleGroup): String {
            // For example, id 42 gives "PeopleGroup-42".
            return "PeopleGroup-"+ group.id
        }


    }
}
