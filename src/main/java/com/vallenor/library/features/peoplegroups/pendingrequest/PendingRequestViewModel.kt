/*
 * Backs a screen that lists a church's pending people-group join requests and lets the user accept
 * or decline them. The list comes straight from the area's live data, narrowed to one group when a
 * group id is given. Refresh, accept and decline each post RUNNING, run the area call on the IO
 * dispatcher, then post SUCCESS, or FAILED plus a one-shot error on a Left result. Network status
 * is also mirrored from the area, so both sources write the same value. Each action replaces the
 * stored job, so cancel stops only the latest one.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import com.vallenor.library.area.AbstractArea
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PendingRequestViewModel(
    application: LibApplication,
    val church: Church,
    val groupId: String? = null,
) : AndroidViewModel(application) {
    private var job: Job? = null
    /**
     * The church must have a "peoplegroups" area that is a PeopleGroupsArea; otherwise
     * construction throws.
     */
    internal val area: PeopleGroupsArea = church.getAreaByType<AbstractArea>("peoplegroups")!! as PeopleGroupsArea

    internal val _networkStatus: MediatorLiveData<NetworkState.Status> = MediatorLiveData()
    val networkStatus: LiveData<NetworkState.Status> get() = _networkStatus

    val error = SingleLiveEvent<ErrorResult>()

    var pendingJoinRequests: LiveData<List<CHMSGroupJoinRequest>>

    init {
        // pipe through network status from the area
        _networkStatus.addSource(area.networkStatusLiveData) {
            // Whatever status the area reports overwrites the status set by this view model's own
            // calls, and the reverse, so the latest write wins.
            _networkStatus.value = it
        }
        // Chosen once at construction: with groupId "g1", requests for any other group are dropped
        // on every emission; with null, all requests pass through.
        pendingJoinRequests = if (groupId != null)
            Transformations.map(area.pendingJoinRequestsLiveData)
            {
                it.filter { r -> (r.groupId == groupId) }
            }
        else
            area.pendingJoinRequestsLiveData
    }

    /**
     * Sets FAILED before sending the error event.
     */
    internal fun postError(errorValue: ErrorResult) {
        _networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun retrievePendingJoinRequests() {
        // When not logged in nothing is posted, so the status keeps its previous value.
        if (THubManager.isLoggedIn) {
            _networkStatus.postValue(NetworkState.Status.RUNNING)
            // Replaces any earlier job reference without cancelling that job.
            job = viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    when (val e = area.refreshPendingJoinRequests()) {
                        is Either.Left -> postError(e.value)
                        is Either.Right -> {
                            _networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    fun acceptJoinRequest(group: PeopleGroup, requestId: String) {
        _networkStatus.postValue(NetworkState.Status.RUNNING)
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val e = area.acceptJoinRequest(group, requestId)) {
                    is Either.Left -> postError(e.value)
                    is Either.Right -> {
                        _networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    fun declineJoinRequest(group: PeopleGroup, requestId: String) {
        _networkStatus.postValue(NetworkState.Status.RUNNING)
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (val e = area.declineJoinRequest(group, requestId)) {
                    is Either.Left -> postError(e.value)
                    is Either.Right -> {
                        _networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        }
    }

    /**
     * Only the job from the most recent refresh, accept or decline is cancelled, and the status is
     * left unchanged.
     */
    fun cancel() {
        Timber.d("PendingRequestViewModel.cancel()")
        job?.cancel()
    }

    fun resetNetworkStatus() {
        // Uses value rather than postValue, so it must run on the main thread; a status posted
        // earlier but not yet delivered can still replace IDLE afterward.
        _networkStatus.value = NetworkState.Status.IDLE
    }

    companion object {
        private const val DEBUG: Boolean = true
    }
}
