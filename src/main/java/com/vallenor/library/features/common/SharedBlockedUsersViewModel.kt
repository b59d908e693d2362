/*
 * Wraps blocking, unblocking and fetching blocked users through the chats repository for one
 * church's organization, and reports each call's progress through a single shared LiveData status.
 * Each network call launches in viewModelScope, switches to the IO dispatcher, posts RUNNING, then
 * posts FAILED on an Either.Left or SUCCESS on an Either.Right. All three operations write the
 * same networkStatus, so overlapping calls interleave their states and observers see only the
 * latest post. Clearing the blocked users runs synchronously and leaves the status untouched.
 */
package com.vallenor.library.features.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SharedBlockedUsersViewModel(application: Application, val church: Church) :
    AndroidViewModel(application) {

    companion object {
        /**
         * Gates the debug logging; while false, those Timber calls never run.
         */
        private const val DEBUG = false
    }

    /**
     * Refers to the AppsChatsRepository instance by name, so every instance of this ViewModel
     * shares the same repository.
     */
    val repository: AppsChatsRepository = AppsChatsRepository
    /**
     * Starts at IDLE and is updated with postValue because the updates come from IO threads.
     */
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)

    fun blockUser(orgId: String, userId: String) {
        if (DEBUG) Timber.e("orgId: $orgId, userId: $userId")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                networkStatus.postValue(NetworkState.Status.RUNNING)
                when (repository.blockUser(orgId, userId)) {
                    is Either.Left -> {
                        Timber.e("blockUser: Error blocking user")
                        networkStatus.postValue(NetworkState.Status.FAILED)
                        // Returning here skips the SUCCESS post below, so FAILED stays the last
                        // posted state.
                        return@withContext
                    }
                    is Either.Right -> if (DEBUG) Timber.e("blockUser: success")
                }
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            }
        }
    }

    fun clearBlockedUsers() {
        repository.clearBlockedUsers()
    }

    fun retrieveBlockedUsers() {
        val orgId = church.organizationId
        // With no organization id, nothing launches and the status stays unchanged; only a warning
        // is logged.
        if (orgId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    networkStatus.postValue(NetworkState.Status.RUNNING)
                    val blockedUsers = when (val result = repository.getBlockedUsers(orgId)) {
                        is Either.Left -> {
                            networkStatus.postValue(NetworkState.Status.FAILED)
                            return@withContext
                        }
                        is Either.Right -> {
                            if(DEBUG) Timber.e("getBlockedUsers success orgId=$orgId, result=${result.value}")
                            result.value
                        }
                    }
                    networkStatus.postValue(NetworkState.Status.SUCCESS)
                }
            }
        } else {
            Timber.w("Organization Id is not set")
        }
    }

    fun unblockUser(orgId: String, userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                networkStatus.postValue(NetworkState.Status.RUNNING)
                when (repository.unblockUser(orgId, userId)) {
                    is Either.Left -> {
                        Timber.e("unblockUser: Error unblocking user")
                        networkStatus.postValue(NetworkState.Status.FAILED)
                        return@withContext
                    }
                    is Either.Right -> if (DEBUG) Timber.e("unblockUser: success")
                }
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            }
        }
    }

}
