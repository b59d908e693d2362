/*
 * Manages a church's groups feed for the signed-in user: loading the group list, loading full
 * group details, joining, leaving, editing, changing members and leaders, listing group events,
 * and handling pending join requests. Each group operation goes to AppsGroupsRepository by casting
 * the inherited repository field back to it. The mutating calls and loadGroupDetails pass a
 * successful group to updateEntry, which also copies the joined or not-joined state into the
 * current user's joined-group list before storing the entry. loadingMutex makes refreshGroups and
 * loadInitial run one list load at a time. myRequestToJoinIds caches the ids of groups the user
 * has asked to join and is reset to null on logout and refresh; pendingJoinRequestsLiveData is
 * replaced by refreshPendingJoinRequests and trimmed by accept and decline.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.peoplegroups.GroupsFragment
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEvent
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.peoplegroups.model.UpdateGroupData
import com.vallenor.library.features.thub.PeopleProfileRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * The area registers under AREA_TYPE with an empty fourth constructor argument, provides its own
 * detail fragment, and gets onUserLogin and onUserLogout calls through UserProtectedContent.
 */
class PeopleGroupsArea(church: Church, id: String) : AbstractFeedArea<PeopleGroup, GroupsFragment>(church, AREA_TYPE, id, ""),
        AbstractFeedArea.ItemDetailFragmentProvider<OtherGroupDetailFragment>, AbstractArea.UserProtectedContent {

    companion object {
        /**
         * While false, every if(DEBUG) log line is skipped and only the unconditional Timber calls
         * (warnings and errors) are logged.
         */
        private const val DEBUG = false
        /**
         * Passed to the superclass constructor as this area's type.
         */
        const val AREA_TYPE = "peoplegroups"

    }

    // Initialize the repository with the correct types
    override val repository: FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup> =
        AppsGroupsRepository as
                FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup>

    // Mutex to prevent concurrent loading operations
    private val loadingMutex = Mutex()

    // LiveData to hold pending join requests
    val pendingJoinRequestsLiveData = MutableLiveData<List<CHMSGroupJoinRequest>>(emptyList())

    // Private property to store list of group IDs user has requested to join
    private var myRequestToJoinIds : HashSet<String>? = null


    init {
        title = "Groups"
        setFAIcon(61632)
    }

    // Provides the item detail fragment
    override fun getItemDetailFragmentProvider(args: Bundle?): FragmentProviderArea<OtherGroupDetailFragment> {
        // Each getFragment call builds a new fragment from the args bundle captured when the
        // provider was created.
        return object : FragmentProviderArea<OtherGroupDetailFragment> {
            override fun getFragment(): OtherGroupDetailFragment {
                return OtherGroupDetailFragment.newInstance(args)
            }
        }
    }

    override fun onUserLogin() {
        if(DEBUG) Timber.w("onUserLogin()")
        // Nothing to do on login
    }

    override fun onUserLogout() {
        if(DEBUG) Timber.w("onUserLogout()")
        // On logout the list, the join-request cache and the pending-request list are all emptied.
        // With the cache set to null, the next loadMyRequestToJoin fetches again for whoever signs
        // in next. postValue hands the value to the main thread, so this works from any thread.
        clearEntries()
        myRequestToJoinIds = null
        pendingJoinRequestsLiveData.postValue(emptyList())
    }

    /**
     * Refreshes groups
     */
    suspend fun refreshGroups() {
        if(DEBUG) Timber.d("refreshGroups()")
        try {
            // Waits while loadInitial holds the lock, so a refresh never overlaps another list
            // load.
            loadingMutex.withLock {
                _networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
                clearEntries() // Clear previous entries
                // Drops the cached join-request ids so the next loadGroupDetails fetches them
                // again.
                myRequestToJoinIds = null
                // Load user profile
                val resultProfile = PeopleProfileRepository.retrieveProfile(false)
                // A failed profile fetch is ignored and the list still loads; only a successful
                // profile updates the user's joined groups.
                if (resultProfile is Either.Right) {
                    // If no user is set, the !! throws a NullPointerException, which the generic
                    // catch below turns into a FAILED status.
                    THubManager.user!!.copyJoinedGroups(resultProfile.value)
                }
                // Posts FAILED when the user is logged out or the church has no organizationId;
                // otherwise posts the superclass load result.
                _networkStatusLiveData.postValue(internalLoadInitial())
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Propagate cancellation
            Timber.w("refreshGroups() was cancelled")
            // FAILED is posted even on cancellation so observers stop showing progress; the
            // exception is then rethrown so the coroutine stays cancelled.
            _networkStatusLiveData.postValue(NetworkState.Status.FAILED)
            throw e
        } catch (e: Exception) {
            _networkStatusLiveData.postValue(NetworkState.Status.FAILED)
            Timber.e(e, "Error refreshing groups")
        }
    }

    /**
     * Delegates to loadInitial and discards the status; it returns at once without loading if the
     * feed is already loaded.
     */
    suspend fun loadGroups() {
        loadInitial()
    }

    /**
     * Must be called with loadingMutex held. It calls super.loadInitial rather than
     * this.loadInitial because the coroutine Mutex is not reentrant, and going back through the
     * override would wait on the lock this caller already holds.
     */
    private suspend fun internalLoadInitial() : NetworkState.Status {
        return if(!THubManager.isLoggedIn || church.organizationId == null) {
            NetworkState.Status.FAILED
        } else {
            super.loadInitial()
        }
    }

    override suspend fun loadInitial(): NetworkState.Status {
        if(DEBUG) Timber.d("loadInitial()")
        if (isLoaded) {
            if(DEBUG) Timber.d("loadInitial() - already loaded")
            // Returns the last posted status, or SUCCESS when nothing has been posted yet.
            return networkStatusLiveData.value ?: NetworkState.Status.SUCCESS
        }

        try {
            loadingMutex.withLock {
                // This return leaves loadInitial from inside the withLock lambda; withLock still
                // releases the lock on the way out.
                return internalLoadInitial()
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            Timber.w("loadInitial() was cancelled")
            // Cancellation is rethrown, as in the other suspend methods in this class.
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error in loadInitial")
            return  NetworkState.Status.FAILED
        }
    }

    /**
     * Loads member's group detail data
     *
     */
    suspend fun loadGroupDetails(group: PeopleGroup) : Either<ErrorResult, PeopleGroup> {
        // A fully loaded group is returned as is with no network call; isFullLoaded is set below
        // after the first successful fetch.
        if (group.isFullLoaded) { // Already loaded
            if(DEBUG) Timber.d("Group details already loaded for group: ${group.id}")
            return Either.Right(group)
        }
        if(DEBUG) Timber.d("loadGroupDetails() for group: ${group.id}")
        
        return try {
            // Fetched once and then cached until logout or refreshGroups resets it to null. A
            // failed fetch is not cached, so the next call fetches again.
            val requestedGroupIds = loadMyRequestToJoin()
            // Throws CancellationException if the job was cancelled while the join-request ids
            // were being fetched, so the group fetch is skipped.
            coroutineContext.ensureActive()
            // The group returned in Right is the object that gets marked and stored below, not
            // necessarily the group that was passed in.
            val resultGroup = (repository as AppsGroupsRepository).getGroup(group)
            if (resultGroup is Either.Right) {
                with(resultGroup.value) {
                    // With no user or no profileUserId the !! throws; the generic catch turns that
                    // into a Left with "Connection Error".
                    val currentUser = THubManager.user!!
                    isFullLoaded = true
                    // Membership wins over a pending request. Example: the user is not a member
                    // and requestedGroupIds is {"g1"}, so group "g1" becomes PENDING_APPROVAL; any
                    // other group keeps the joinState the repository gave it.
                    joinState = if (isMember(currentUser.profileUserId!!)) {
                        PeopleGroup.JOIN_STATE.JOINED
                    } else {
                        if(DEBUG) Timber.d("joinState for group: ${requestedGroupIds.contains(id)}")
                        if (requestedGroupIds.contains(id))
                            PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                        else
                            joinState
                    }
                }
                // Runs before updateEntry so a group the user now belongs to is no longer listed
                // in the cached request ids.
                updateMyRequestsGroup(resultGroup.value)
                updateEntry(resultGroup.value)
            }
            resultGroup
        } catch (e: kotlinx.coroutines.CancellationException) {
            Timber.w("loadGroupDetails() was cancelled for group: ${group.id}")
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error loading group details for group: ${group.id}")
            Either.Left(ErrorResult("Connection Error", e.localizedMessage
                ?: "Failed to load group details"))
        }
    }

    suspend fun loadMyRequestToJoin() : HashSet<String> {
       // Returns the cached set itself, not a copy, so updateMyRequestsGroup's removals show up in
       // later calls.
       if(myRequestToJoinIds != null) {
           return myRequestToJoinIds!!
       }
       val newRequestToJoinIds = HashSet<String>()
       try {
            if (DEBUG) Timber.d("loadMyRequestToJoin()")
            val cResult = (repository as AppsGroupsRepository).getMyRequestsToJoinGroupsIds(church)
            if(cResult is Either.Right) {
                newRequestToJoinIds.addAll(cResult.value)
                // Only a successful fetch is cached; the set is filled before it becomes visible
                // through the field.
                myRequestToJoinIds = newRequestToJoinIds
            }else if(cResult is Either.Left) {
                // On Left the cache stays null and an empty set is returned, so this call marks no
                // group as PENDING_APPROVAL and the next call fetches again.
                Timber.e("Error loading my requests to join groups")
            }
       } catch (e: kotlinx.coroutines.CancellationException) {
           if (DEBUG) Timber.w("loadMyRequestToJoin() was cancelled")
           throw e
       }catch(e:Exception) {
           // Any other exception is swallowed and the empty set is returned, with the cache left
           // null.
           e.printStackTrace()
       }
       return newRequestToJoinIds

    }

    /**
     * Joins the group; for private groups the join state becomes PENDING_APPROVAL
     */
    suspend fun joinGroup(group: PeopleGroup) : Either<ErrorResult, PeopleGroup> {
        // Only NOT_JOINED groups can be joined; JOINED and PENDING_APPROVAL both return Left
        // "Already joined" with an empty message.
        if (group.joinState != PeopleGroup.JOIN_STATE.NOT_JOINED) {
            if (DEBUG) Timber.d("User already joined group: ${group.id}")
            return Either.Left(ErrorResult("Already joined", ""))
        }

        if (DEBUG) Timber.d("joinGroup() for group: ${group.id}")

        return try {
            coroutineContext.ensureActive()
            val result = (repository as AppsGroupsRepository).joinGroup(group)
            if (result is Either.Right) {
                if (result.value.isPrivate) { // isPrivate meaning after joining the state is PENDING_APPROVAL
                    if (DEBUG) Timber.d("Join request for group: ${group.id} is pending approval")
                    result.value.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                }
                // With PENDING_APPROVAL, updateEntry leaves the user's joined-group list
                // untouched; only a JOINED result adds the group there.
                updateEntry(result.value)
            }
            result
        } catch (e: kotlinx.coroutines.CancellationException) {
            Timber.w("joinGroup() was cancelled for group: ${group.id}")
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error joining group: ${group.id}")
            Either.Left(ErrorResult("Connection Error", e.localizedMessage ?: "Failed to join group"))
        }
    }

    suspend fun leaveGroup(group: PeopleGroup) : Either<ErrorResult, PeopleGroup> {
        if (DEBUG) Timber.d("leaveGroup()")
        // This call is not wrapped in try/catch, so repository exceptions reach the caller, and
        // the group's join state is not checked first.
        val result = (repository as AppsGroupsRepository).leaveGroup(group)
        if (result is Either.Right) {
            // A NOT_JOINED result also removes the group from the user's joined groups through
            // updateEntry.
            updateEntry(result.value)
        }

        return result

    }

    // -- 2. RELATIONSHIP MANAGEMENT (MEMBERS AND LEADERS) --------------------------------------------------------------

    suspend fun updateGroup(group: PeopleGroup, newData: UpdateGroupData) : Either<ErrorResult, PeopleGroup> {
        if (DEBUG) Timber.d("updateGroup() for group: ${group.id}")
        // Any exception from the repository reaches the caller; only a Right result replaces the
        // stored entry.
        val result = (repository as AppsGroupsRepository).updateGroup(group, newData)
        if (result is Either.Right) {
            updateEntry(result.value)
        }
        return result
    }

    suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember) : Either<ErrorResult, PeopleGroup> {
        if (DEBUG) Timber.d("removeMember() for group: ${group.id} and member: ${member.profileUserId}")
        // Exceptions propagate here as well; the returned group, not the one passed in, replaces
        // the stored entry.
        val result = (repository as AppsGroupsRepository).removeMember(group, member)
        if (result is Either.Right) {
            if (DEBUG) Timber.d("Member removed, updating group entry: ${group.id}")
            updateEntry(result.value)
        }
        return result
    }

    suspend fun toggleLeader(group: PeopleGroup, member: PeopleGroupMember) : Either<ErrorResult, PeopleGroup> {
        if (DEBUG) Timber.d("toggleLeader() for group: ${group.id} and member: ${member.profileUserId}")
        // Toggle leader status
        val newLeaderStatus = !group.isLeader(member)
        val result = (repository as AppsGroupsRepository).promoteLeader(group, member, newLeaderStatus)
        if (result is Either.Right) {
            updateEntry((result.value))
        }
        return result
    }

    // -- 3. JOIN REQUESTS MANAGEMENT (PRIVATE GROUPS ONLY) --------------------------------------------------------------

    /**
     * Refreshes pending join requests
     * This loads all group join requests for the church and updates the pendingJoinRequestsLiveData
     */
    suspend fun refreshPendingJoinRequests(): Either<ErrorResult, Boolean> {
        if (DEBUG) Timber.d("refreshPendingJoinRequests()")
        
        val result = getGroupJoinRequests()
        
        // A Left is returned with the same ErrorResult. A Right replaces the whole pending list
        // and reports true, while the LiveData update itself arrives later on the main thread.
        return when (result) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> {
                pendingJoinRequestsLiveData.postValue(result.value)
                Either.Right(true)
            }
        }
    }

    /**
     * Gets group join requests, leaving out requests from users who are already members of the group
     */
    private suspend fun getGroupJoinRequests(): Either<ErrorResult, List<CHMSGroupJoinRequest>> {
        if (DEBUG) Timber.d("getGroupJoinRequests()")

        // Same precondition as internalLoadInitial: a logged-in user and a church with an
        // organizationId.
        if (!THubManager.isLoggedIn || church.organizationId == null)
            return Either.Left(ErrorResult("Authentication Error", "You must be logged in and the church should have groups enabled"))
        
        return try {
            coroutineContext.ensureActive()
            val result = (repository as AppsGroupsRepository).getGroupPendingRequests(church)
            if (result is Either.Right) {
                val pendingRequests = result.value
                if(DEBUG) Timber.d("Pending join requests loaded-1: ${pendingRequests.size}")
                // Drops a request when a loaded entry with the request's groupId already lists the
                // requester as a member. Example: a request for "g1" from "u5" is dropped if entry
                // "g1" has member "u5". With no entries loaded, nothing is dropped.
                val filteredRequests = pendingRequests.filter { request ->
                    !entries.any { group ->
                        group.id == request.groupId && group.isMember(request.profileUserId)
                    }
                }
                // A new Right is built only when something was filtered out; otherwise the
                // repository result is returned unchanged.
                if(pendingRequests.size != filteredRequests.size) {
                    if (DEBUG) Timber.d("Filtered out ${pendingRequests.size - filteredRequests.size} requests for users who are already members")
                    return Either.Right(filteredRequests)
                }
            }
            result
        } catch (e: kotlinx.coroutines.CancellationException) {
            Timber.w("getGroupJoinRequests() was cancelled")
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error getting group join requests")
            Either.Left(ErrorResult("Connection Error", e.localizedMessage ?: "Failed to get join requests"))
        }
    }

    suspend  fun getGroupDetails(group: PeopleGroup) : Either<ErrorResult, PeopleGroup> {
        if (DEBUG) Timber.d("getGroupDetails() for group: ${group.id}")
        // Unlike loadGroupDetails, this neither sets isFullLoaded or joinState nor stores the
        // result through updateEntry, and its exceptions reach the caller.
        val result = (repository as AppsGroupsRepository).getGroup(group)
        if (result is Either.Right) {
            if(DEBUG) Timber.d("Group details loaded for group: ${result.value.id}")
        }
        return result

    }

    // -- 4. GROUP EVENTS MANAGEMENT ---------------------------------------------------------------------------------

    suspend fun getGroupEvents(group: PeopleGroup) : Either<ErrorResult, List<CHMSGroupEvent>> {
        if (DEBUG) Timber.d("getGroupEvents() for group: ${group.id}")
        // Passes the repository result straight through, with no caching and no error handling.
        return (repository as AppsGroupsRepository).getGroupEvents(group)
    }

    suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        if(DEBUG)Timber.d("acceptJoinRequest() for requestId: $requestId")
        
        return try {
            coroutineContext.ensureActive()
            val result = (repository as AppsGroupsRepository).acceptJoinRequest(group, requestId)
            
            if (result is Either.Right) {
                if (DEBUG) Timber.d("Join request accepted: $requestId")
                
                // Remove the request from the pending list
                withContext(Dispatchers.Main) {
                    // The !! depends on the LiveData never holding null: it starts as an empty
                    // list and is only ever set to lists.
                    val updatedList = pendingJoinRequestsLiveData.value?.toMutableList()!!
                    // Only the first request with a matching id is removed. If none matches, the
                    // unchanged copy is still assigned and observers are notified.
                    val requestToRemove = updatedList.firstOrNull { it.id == requestId }
                    requestToRemove?.let {
                        updatedList.remove(it)
                    }
                    pendingJoinRequestsLiveData.value = updatedList
                }
            }

            result
        } catch (e: kotlinx.coroutines.CancellationException) {
            Timber.w("acceptJoinRequest() was cancelled for requestId: $requestId")
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Error accepting join request: $requestId")
            Either.Left(ErrorResult("Connection Error", e.localizedMessage ?: "Failed to accept join request"))
        }
    }
    suspend fun declineJoinRequest(group: PeopleGroup, requestId: String) : Either<ErrorResult, Boolean> {
        // No try/catch or ensureActive here, so exceptions and cancellation reach the caller
        // directly; the list is trimmed the same way as in acceptJoinRequest.
        val result = (repository as AppsGroupsRepository).declineJoinRequest(group, requestId)
        if (result is Either.Right) {
            if (DEBUG) Timber.d("Join request declined: $requestId")
            withContext(Dispatchers.Main) {
                val updatedList = pendingJoinRequestsLiveData.value?.toMutableList()!!
                val requestToRemove = updatedList.firstOrNull { it.id == requestId }
                requestToRemove?.let {
                    updatedList.remove(it)
                }
                pendingJoinRequestsLiveData.value = updatedList
            }
        }
        return result
    }

    /**
     * Builds the list fragment from the arguments held by the superclass.
     */
    override fun getFragment(): GroupsFragment = GroupsFragment.newInstance(this.arguments)

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(activity: T, entry: PeopleGroup?, extraArgs: Bundle?) {
        val intent = Intent(activity, PeopleGroupDetailsActivity::class.java)
        // The details activity is started with extraArgs as its only extras; a null extraArgs
        // throws here.
        intent.putExtras(extraArgs!!)
        activity.startActivity(intent)
    }


    /**
     * Keeps the user's joined groups in step with each stored entry: JOINED adds it, NOT_JOINED
     * removes it, and PENDING_APPROVAL or any other state leaves the list alone. The superclass
     * update runs in every case, including a null entry or no signed-in user.
     */
    override fun updateEntry(updatedEntry: PeopleGroup?): Boolean {
        if (updatedEntry != null) {
            val user = THubManager.user
            if(user != null) {
                when (updatedEntry.joinState) {
                    PeopleGroup.JOIN_STATE.JOINED -> {
                        user.addJoinedGroup(User.JoinedGroup(updatedEntry))
                    }
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                        user.removeJoinedGroup(updatedEntry.id)
                    }
                    else -> {}
                }
            }
        }
        return super.updateEntry(updatedEntry)
    }

    /**
     * Does nothing when the cache is null or the group is not JOINED; otherwise it edits the same
     * set that loadMyRequestToJoin hands out.
     */
    fun updateMyRequestsGroup(group : PeopleGroup){
        if(group.joinState == PeopleGroup.JOIN_STATE.JOINED)
            myRequestToJoinIds?.remove(group.id)

    }
}
