/*
 * Exposes one church's people-groups area to the UI as two searchable lists: groups the user has
 * joined and all groups. Both lists come from the area's entries, and mediators recompute each
 * filtered list whenever its search text or its source changes. refreshGroups and retrieveGroups
 * run area calls on the IO dispatcher, and a shared isLoading flag lets only one load start at a
 * time; cancel and onCleared stop the current one.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class UserGroupsListViewModel(application: Application, val church: Church) :
    AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException if the area registered under this type is not a
     * PeopleGroupsArea.
     */
    private val area = church.requireAreaByType("peoplegroups") as PeopleGroupsArea
    val networkStatus: LiveData<NetworkState.Status> = area.networkStatusLiveData

    /**
     * Search text for the joined list; null or blank means no filtering.
     */
    val myGroupsFilter: MutableLiveData<String> = MutableLiveData()

    /**
     * Recomputed on every emission of the area's entries, keeping only entries whose isJoined is
     * true.
     */
    val myGroupsList: LiveData<List<PeopleGroup>> =
        area.entriesLiveData.map { groupsList ->
            groupsList.filter { it.isJoined }
        }

    private val _myGroups = MediatorLiveData<List<PeopleGroup>>()
    val myGroups: MediatorLiveData<List<PeopleGroup>> = _myGroups

    val allGroupsFilter: MutableLiveData<String> = MutableLiveData()
    private val _allGroupsList = MediatorLiveData<List<PeopleGroup>>()
    val allGroups: LiveData<List<PeopleGroup>> = _allGroupsList

    private var isLoading = false
    /**
     * Coroutine of the latest load, which cancel and the load methods use.
     */
    private var job: Job? = null

    /**
     * Recomputes the filtered lists whenever a filter or its source list changes.
     */
    init {
        _myGroups.addSource(myGroupsFilter) {
            _myGroups.value = filterMyGroups()
        }
        _myGroups.addSource(myGroupsList) {
            _myGroups.value = filterMyGroups()
        }

        _allGroupsList.addSource(allGroupsFilter) {
            _allGroupsList.value = filterAllGroups()
        }
        _allGroupsList.addSource(area.entriesLiveData) {
            _allGroupsList.value = filterAllGroups()
        }
    }

    /**
     * Both sources of a mediator call this, so the lock keeps two calls from interleaving.
     */
    @Synchronized
    private fun filterAllGroups(): List<PeopleGroup> {
        val filterValue = allGroupsFilter.value
        // Returns an empty list until the area has emitted entries.
        return if (area.entriesLiveData.value == null)
            listOf()
        else if (filterValue.isNullOrBlank()) {
            area.entriesLiveData.value!!
        } else {
            // Case-insensitive substring match on the title, so the filter "you" keeps "Young
            // Adults".
            val lowerCaseSearch = filterValue.lowercase()
            ArrayList(area.entriesLiveData.value!!).filter { entry ->
                entry.title.lowercase().contains(lowerCaseSearch)
            }
        }
    }

    @Synchronized
    private fun filterMyGroups(): List<PeopleGroup> {
        return if (myGroupsList.value == null)
            listOf()
        else {
            var workingList = myGroupsList.value!!.filter { it.isJoined }
            if (myGroupsFilter.value.isNullOrBlank()) {
                workingList
            } else {
                val lowerCaseSearch = myGroupsFilter.value?.lowercase()
                workingList.filter { entry ->
                    entry.title.lowercase().contains(lowerCaseSearch ?: "")
                }
            }
        }
    }

    /**
     * Clears isLoading at once, so a new load can start before the cancelled coroutine has
     * finished.
     */
    fun cancel() {
        job?.cancel()
        isLoading = false
    }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    fun refreshGroups() {
        // A call made while a load is running is ignored rather than queued.
        if (isLoading) return
        job?.cancel()
        isLoading = true
        job = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Runs pending join requests first, then groups; if the first throws, the
                    // second is skipped.
                    area.refreshPendingJoinRequests()
                    area.refreshGroups()
                }
            } catch (e: CancellationException) {
                Timber.w("refreshGroups() was cancelled")
                // Rethrown so that cancellation still reaches the coroutine.
                throw e
            } catch (e: Exception) {
                // Other failures are only logged, so the coroutine completes normally.
                Timber.e(e, "Error refreshing groups")
            } finally {
                // Only the coroutine still stored in job clears the flag, so a late-finishing
                // older coroutine cannot end a newer load's loading state.
                if (job === coroutineContext[Job]) isLoading = false
            }
        }
    }

    fun retrieveGroups() {
        if (isLoading) return
        if (job?.isActive == true && !isLoading) {
            job?.cancel()
        }
        isLoading = true
        job = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Uses loadGroups, while refreshGroups calls refreshPendingJoinRequests and
                    // refreshGroups.
                    area.loadGroups()
                }
            } catch (e: CancellationException) {
                Timber.w("retrieveGroups() was cancelled")
                throw e
            } catch (e: Exception) {
                Timber.e(e, "Error retrieving groups")
            } finally {
                if (job === coroutineContext[Job]) isLoading = false
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
