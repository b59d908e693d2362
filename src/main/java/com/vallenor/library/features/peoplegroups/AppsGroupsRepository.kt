/*
 * Maps the remote groups service onto the app's PeopleGroup feed and its leader and member
 * actions. Each method that reaches the network first requires a logged-in THubManager.user, then
 * calls the shared NEW_DATA_SERVICE with the church's organization id and wraps the outcome in
 * Either, with ErrorResult on the left. Reply DTOs go through the createXFromDTO helpers, which
 * build the app's group, event and join-request models and resolve profile user ids for a given
 * data source. After a 2xx, join, leave, promote and remove fetch the group again through
 * getGroup, so callers get a fully loaded group. loadInitial builds the feed list by combining the
 * groups list with the user's own group ids and pending requests to set each group's join state;
 * paging is refused.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.area.AbstractArea
import android.graphics.Color

import arrow.core.Either

import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEvent
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventAction
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventActionBy
import com.vallenor.library.features.peoplegroups.model.CHMSGroupEventDetails
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequest
import com.vallenor.library.features.peoplegroups.model.CHMSGroupJoinRequestDetail
import com.vallenor.library.features.peoplegroups.model.GroupAccess
import com.vallenor.library.features.peoplegroups.model.UpdateGroupData
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import com.cyvaro.kmm.apps.groups.ENV
import com.cyvaro.kmm.apps.groups.TCMAppsGroupsService
import com.cyvaro.kmm.apps.groups.TCMGetGroupDetailsResponse
import com.cyvaro.kmm.apps.groups.TCMGetGroupsResponse
import com.cyvaro.kmm.apps.groups.TCMGroup
import com.cyvaro.kmm.apps.groups.TCMGroupAccess
import com.cyvaro.kmm.apps.groups.TCMGroupEventAction
import com.cyvaro.kmm.apps.groups.TCMGroupEventDTO
import com.cyvaro.kmm.apps.groups.TCMGroupJoinRequest
import com.cyvaro.kmm.apps.groups.TCMGroupJoinRequestDetail
import com.cyvaro.kmm.apps.groups.TCMGroupMeeting
import com.cyvaro.kmm.apps.groups.TCMGroupStatus
import com.cyvaro.kmm.apps.groups.TCMPlainResponse
import com.cyvaro.kmm.apps.groups.TCMUpdateGroupData
import com.cyvaro.kmm.core.TCMCoreModels.TCMUserProfileDataSource

import java.util.Date

import kotlin.jvm.internal.Ref

import retrofit2.HttpException

import timber.log.Timber

/**
 * A singleton FeedRepository for PeopleGroupsArea. Its only fields are constants and the service
 * instance, so calls share no per-call state here beyond what the called managers and the
 * passed-in objects hold.
 */
object AppsGroupsRepository : FeedRepository<PeopleGroupsArea, PeopleGroup> {
    /**
     * Gates the per-member log line in createGroupFromDTO; the member lookup callback builds the
     * member either way.
     */
    private val DEBUG = false
    private val SUCCESS = "success"

    /**
     * One service instance, bound to ENV.PRODUCTION, serves every request made by this object.
     */
    private val NEW_DATA_SERVICE = TCMAppsGroupsService(ENV.PRODUCTION)

    /**
     * Runs a service call and returns its body (the service already decodes 4xx replies); any
     * other failure is thrown. A body that shouldSucceed rejects is logged.
     */
    private suspend fun <T : Any> getResponseBodyOrThrow(
        shouldSucceed: (T) -> Boolean,
        adapter: Class<T>,
        call: suspend () -> T
    ): T? {
        // Exceptions from call are not caught here; they reach the try/catch of the calling
        // method, which reports them as Connection Error.
        val response = call()
        // This check only logs. The body is returned whether or not shouldSucceed accepts it, so
        // every caller checks the body again itself.
        if (!shouldSucceed(response)) Timber.w("${adapter.simpleName} without success: $response")
        return response
    }

    private fun createGroupEventsFromDTO(
        dataSource: TCMUserProfileDataSource,
        events: List<TCMGroupEventDTO>
    ): List<CHMSGroupEvent> {
        // Input order is kept. Dropping UNKNOWN actions and sorting newest first both happen in
        // getGroupEvents.
        val adapted: MutableList<CHMSGroupEvent> = mutableListOf()
        events.forEach { event ->
            val actionBy = event.details.actionBy?.let { actionBy ->
                CHMSGroupEventActionBy(
                    firstName = actionBy.firstName,
                    lastName = actionBy.lastName,
                    tHubUserId = actionBy.tHubUserId ?: "",
                    profileUserId = actionBy.getProfileUserId(dataSource),
                    avatar = actionBy.avatar,
                    avatarColor = actionBy.avatarColor
                )
            }
            // actionTo is built the same way as actionBy. A missing side stays null, a null
            // tHubUserId becomes an empty string, and profileUserId is resolved for the data
            // source passed in.
            val actionTo = event.details.actionTo?.let { actionTo ->
                CHMSGroupEventActionBy(
                    firstName = actionTo.firstName,
                    lastName = actionTo.lastName,
                    tHubUserId = actionTo.tHubUserId ?: "",
                    profileUserId = actionTo.getProfileUserId(dataSource),
                    avatar = actionTo.avatar,
                    avatarColor = actionTo.avatarColor
                )
            }
            // Only these five actions are recognised. Any other value becomes UNKNOWN, and
            // getGroupEvents removes those events.
            val action: CHMSGroupEventAction = when (event.details.action) {
                TCMGroupEventAction.JOIN -> CHMSGroupEventAction.JOIN
                TCMGroupEventAction.LEAVE -> CHMSGroupEventAction.LEAVE
                TCMGroupEventAction.CHANGE_NAME -> CHMSGroupEventAction.CHANGE_NAME
                TCMGroupEventAction.CHANGE_DESCRIPTION -> CHMSGroupEventAction.CHANGE_DESCRIPTION
                TCMGroupEventAction.PROMOTE_LEADER -> CHMSGroupEventAction.PROMOTE_LEADER
                else -> CHMSGroupEventAction.UNKNOWN
            }
            val details = CHMSGroupEventDetails(
                action = action,
                values = event.details.values,
                actionBy = actionBy,
                actionTo = actionTo,
            )
            // Timestamps pass through epoch milliseconds into java.util.Date. A missing updatedAt
            // falls back to createdAt, so updatedAt is always set on the adapted event.
            val adaptedEvent = CHMSGroupEvent(
                id = event.id,
                group_id = event.groupId,
                details = details,
                createdAt = Date(event.createdAt.toEpochMilliseconds()),
                updatedAt = Date((event.updatedAt ?: event.createdAt).toEpochMilliseconds()),
            )
            adapted.add(adaptedEvent)
        }
        return adapted
    }

    private fun createGroupFromDTO(
        dataSource: TCMUserProfileDataSource,
        user: User,
        church: Church,
        area: PeopleGroupsArea,
        gdto: TCMGroup,
        fullDetails: Boolean
    ): PeopleGroup {
        var joined = false
        // List loads (fullDetails false) start the joined flag from the user's locally known
        // memberships. Full-detail loads start at false and rely only on the member list below.
        if (!fullDetails) {
            joined = user.isJoined(gdto.id)
        }

        // leader is nullable on the DTO; only an explicit true makes the current user a leader.
        var amILeader = gdto.leader == true
        val leaders = mutableSetOf<String>()
        val members = mutableListOf<String>()

        // Each member's resolved profile id goes into members, and also into leaders when isLeader
        // is set. Order follows the reply, while leaders is a set, so a leader listed twice is
        // stored once.
        gdto.members.forEach { member ->
            val profileUserId = member.getProfileUserId(dataSource)

            if (member.isLeader) {
                leaders.add(profileUserId)
            }

            // A match with the current user marks the group as joined even in a list load. It also
            // writes this member's avatar colour onto the shared user object, or Color.GRAY when
            // the reply has none.
            if(profileUserId == user.profileUserId) {
                joined = true
                user.avatarColor = member.avatarColor ?: Color.GRAY
            }

            members.add(profileUserId)
            // On a cache miss the callback logs when DEBUG is true and builds the member from this entry.
            AppsUsersRepository.getMember(profileUserId, object : AppsUsersRepository.MemberCreator {
                override fun create(): PeopleGroupMember? {
                if (DEBUG) {
                    Timber.d("createGroupFromDTO() group: ${gdto.id} member: $profileUserId leader: ${member.isLeader} user: ${user.profileUserId} joined: $joined amILeader: $amILeader")
                }
                // New BooleanRef wrappers carry the values of joined and amILeader as they stand
                // when create() runs. The creator therefore cannot change these locals or the
                // PeopleGroup built below.
                return GroupMemberFromDtoCreator(gdto, profileUserId, member, user, Ref.BooleanRef().apply { element = joined }, Ref.BooleanRef().apply { element = amILeader }).create()
            } })
        }

        // isFullLoaded mirrors fullDetails. joinState here is only JOINED or NOT_JOINED, and
        // loadInitial overwrites it with its own ids. isPrivate and isFull both come from
        // groupAccess, so at most one of them is true. isRequesterMembership always starts false.
        return PeopleGroup(
            user = user,
            isFullLoaded = fullDetails,
            id = gdto.id,
            church = church,
            areaId = area.id,
            title = gdto.name,
            summary = gdto.description,
            imageURL = gdto.avatarImage,
            avatarColor = when (gdto.avatarColor) {
                // A null colour stays null and TRANSPARENT is replaced by the church theme colour.
                // Every other value is kept as sent.
                null -> null
                Color.TRANSPARENT -> church.themeColor
                else -> gdto.avatarColor
            },
            meeting = gdto.meeting?.let {
                // The meeting is copied field by field; a group without a meeting keeps meeting
                // null.
                GroupMeeting(
                    day = it.day,
                    time = it.time,
                    frequency = it.frequency,
                )
            },
            hasChat = gdto.groupChat == true,
            isPrivate = gdto.groupAccess == TCMGroupAccess.PRIVATE,
            isFull =  gdto.groupAccess == TCMGroupAccess.FULL,
            isOpen = gdto.status == TCMGroupStatus.OPEN,
            joinState = if (joined) PeopleGroup.JOIN_STATE.JOINED else PeopleGroup.JOIN_STATE.NOT_JOINED,

            amILeader = amILeader,
            isRequesterMembership = false,

            membersCount = gdto.memberCount,
            leadersIds = leaders,
            membersIds = members,
        )
    }

    /**
     * A missing avatar colour falls back to Color.GRAY, as it does for the current user in
     * createGroupFromDTO.
     */
    private fun createGroupJoinRequestDetail(detail: TCMGroupJoinRequestDetail): CHMSGroupJoinRequestDetail {
        return CHMSGroupJoinRequestDetail(
            groupName = detail.groupName,
            firstName = detail.firstName,
            lastName = detail.lastName,
            avatar = detail.avatar,
            avatarColor = detail.avatarColor ?: Color.GRAY,
        )
    }

    private fun createGroupJoinRequestsFromDTO(
        dataSource: TCMUserProfileDataSource,
        requests: List<TCMGroupJoinRequest>
    ): List<CHMSGroupJoinRequest> {
        // Each request keeps a null updatedAt when the reply has none, with no fallback to
        // createdAt as events have. A null tHubUserId becomes an empty string.
        val adapted: MutableList<CHMSGroupJoinRequest> = mutableListOf()
        requests.forEach { request ->
            val chRequest = CHMSGroupJoinRequest(
                id = request.id,
                groupId = request.groupId,
                status = request.status,
                details = createGroupJoinRequestDetail(request.details),
                createdAt = Date(request.createdAt.toEpochMilliseconds()),
                updatedAt = request.updatedAt?.let { Date(it.toEpochMilliseconds()) },
                profileUserId = request.getProfileUserId(dataSource),
                tHubUserId = request.tHubUserId ?: "",
            )
            adapted.add(chRequest)
        }
        return adapted
    }

    suspend fun acceptJoinRequest(
        group: PeopleGroup,
        requestId: String
    ): Either<ErrorResult, Boolean> {
        val user = THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        // Leadership is judged from the locally held group.amILeader before any network call, so a
        // stale group object decides whether the request is sent at all.
        if (!group.amILeader) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a leader of this group."
                )
            )
        }

        val church = group.church

        try {
            val response = NEW_DATA_SERVICE.acceptGroupsRequests(
                siteId = church.requireOrganizationId(),
                groupId = group.id,
                requestId = requestId,
            )

            // Success needs a 2xx statusCode by integer division: for example 204 / 100 = 2
            // passes, while 409 / 100 = 4 fails. A null statusCode also fails.
            if (response.statusCode != null && response.statusCode!! / 100 == 2) {
                return Either.Right(true)
            }

            if (response.error != null) {
                return Either.Left(ErrorResult(response.error!!, response.message))
            }

            // Reached when the reply is neither 2xx nor carries an error.
            return Either.Left(ErrorResult("Error", "Unknown error"))
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun declineJoinRequest(
        group: PeopleGroup,
        requestId: String
    ): Either<ErrorResult, Boolean> {
        val user = THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        if (!group.amILeader) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a leader of this group."
                )
            )
        }

        val church = group.church

        try {
            val response = NEW_DATA_SERVICE.declineGroupsRequests(
                siteId = church.requireOrganizationId(),
                groupId = group.id,
                requestId = requestId,
            )
            // Unlike acceptJoinRequest, no status code is checked here: any reply without an error
            // counts as success.
            if (response.error != null) {
                return Either.Left(ErrorResult(response.error!!, response.message))
            }

            return Either.Right(true)
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Always a full-detail load, so joined starts false and becomes true only if the current user
     * is in the reply's member list.
     */
    suspend fun getGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        // Are we logged in?
        val user = THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        val church = group.church
        // The church must have a "peoplegroups" area of type PeopleGroupsArea. The lookup runs
        // before the try, so a missing area or a wrong type throws out of this method instead of
        // becoming an ErrorResult.
        val area = church.getAreaByType<AbstractArea>("peoplegroups")!! as PeopleGroupsArea

        try {
            // shouldSucceed only decides whether a warning is logged; the branches below do the
            // actual checks.
            val response = getResponseBodyOrThrow(
                shouldSucceed = { responseObject -> responseObject.data != null },
                adapter = TCMGetGroupDetailsResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.getGroupDetails(
                        siteId = church.requireOrganizationId(),
                        groupId = group.id
                    )
                }
            )

            // data takes priority. If it is present, any error field is ignored, and the group is
            // built with the reply's own data source.
            if(response != null){
                if(response.data != null){
                    val dataSource = response.dataSource
                    val gdto = response.data!!
                    val groupDto = createGroupFromDTO(dataSource, user, church, area, gdto, true)
                    return Either.Right(groupDto)
                } else if (response.error != null) {
                    return Either.Left(
                        ErrorResult(
                            response.error!!, response.message
                        )
                    )
                }
            }

            // Reached when the reply has neither data nor error.
            Timber.e("getGroup() No response body from Apps Groups endpoint!!")
            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<CHMSGroupEvent>> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        val church = group.church

        // Membership comes from the local group.isJoined flag, checked before any network call.
        if (!group.isJoined) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a member of this group."
                )
            )
        }

        try {
            val response = NEW_DATA_SERVICE.getGroupEvents(
                siteId = church.requireOrganizationId(),
                groupId = group.id
            )
            // Profile ids are resolved with the fixed PEOPLE data source, not the reply's. Events
            // with UNKNOWN actions are dropped and the rest are ordered newest first by createdAt.
            if(response.data != null) {
                return Either.Right(
                    createGroupEventsFromDTO(
                        dataSource = TCMUserProfileDataSource.PEOPLE,
                        events = response.data!!,
                    ).filterNot { it.details.action == CHMSGroupEventAction.UNKNOWN }
                        .sortedByDescending { it.createdAt }
                )
            } else {
                // When data is null, error is force-unwrapped. If error is null too, the resulting
                // exception is caught below and returned as a Connection Error.
                return Either.Left(ErrorResult(response.error!!, response.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Loads join requests for the whole church site, not for one group, and checks no leadership.
     */
    suspend fun getGroupPendingRequests(church: Church): Either<ErrorResult, List<CHMSGroupJoinRequest>> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )

        try {
            val response = NEW_DATA_SERVICE.getGroupsRequests(
                siteId = church.requireOrganizationId()
            )

            if (response.data != null) {
                val groupRequestsDTO = response.data!!
                val dataSource = response.dataSource
                // Requests are adapted with the data source named in the reply, which is used to
                // resolve each requester's profile id.
                return Either.Right(createGroupJoinRequestsFromDTO(dataSource, groupRequestsDTO))
            } else {
                // Logged at debug level before the same force-unwrap of error used in the other
                // list loads.
                Timber.d(response.error.toString())
                return Either.Left(
                    ErrorResult(
                        response.error!!,
                        response.message
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun getMyRequestsToJoinGroupsIds(church: Church): Either<ErrorResult, List<String>> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )

        try {
            val response = NEW_DATA_SERVICE.getMyGroupsRequests(
                siteId = church.requireOrganizationId()
            )
            if (response.data != null) {
                // Only the group id of each of the user's own pending requests is kept.
                return Either.Right(response.data!!.map { it.groupId })
            } else {
                Timber.d(response.error.toString())
                return Either.Left(
                    ErrorResult(
                        response.error!!,
                        response.message
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Returns the ids of groups the user belongs to. loadInitial uses this list to mark groups as
     * JOINED.
     */
    suspend fun getUsersGroupsIds(church: Church): Either<ErrorResult, List<String>> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        try {
            val response = NEW_DATA_SERVICE.GetMyGroupsList(church.requireOrganizationId())
            if (response.data != null) {
                // Only each group's id is kept; the rest of the DTO is discarded.
                return Either.Right(response.data!!.map { it.id })
            } else {
                Timber.w(response.error.toString())
                return Either.Left(
                    ErrorResult(
                        response.error!!,
                        response.message
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun joinGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        // Only NOT_JOINED passes. PENDING_APPROVAL is refused as well, with the same "already a
        // member" message.
        if (group.joinState != PeopleGroup.JOIN_STATE.NOT_JOINED) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are already a member of this group."
                )
            )
        }

        val church = group.church

        try {
            // The shouldSucceed test is the same 2xx check applied again below.
            val response = getResponseBodyOrThrow(
                shouldSucceed = { plainResponse -> plainResponse.statusCode != null && plainResponse.statusCode!! / 100 == 2 },
                adapter = TCMPlainResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.joinGroup(
                        church.requireOrganizationId(),
                        group.id
                    )
                }
            )

            if(response != null) {
                if (response.statusCode != null && response.statusCode!! / 100 == 2) {
                    // After a 2xx the group is fetched again with getGroup, so the result reflects
                    // the server's new member list. If that fetch fails, its Left is returned even
                    // though the join itself succeeded.
                    return getGroup(group)
                } else if (response.error != null) {
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("joinGroup() No response body from Apps Groups endpoint!!")

            // Reached when the reply is neither 2xx nor carries an error.
            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun leaveGroup(
        group: PeopleGroup
    ): Either<ErrorResult, PeopleGroup> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        // Only JOINED passes, so a group still awaiting approval cannot be left through this
        // method.
        if (group.joinState != PeopleGroup.JOIN_STATE.JOINED) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a member of this group."
                )
            )
        }

        val church = group.church

        try {
            val response = getResponseBodyOrThrow(
                shouldSucceed = { plainResponse -> plainResponse.statusCode != null && plainResponse.statusCode!! / 100 == 2 },
                adapter = TCMPlainResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.leaveGroup(
                        church.requireOrganizationId(),
                        group.id
                    )
                }
            )

            if (response != null) {
                if (response.statusCode != null && response.statusCode!! / 100 == 2) {
                    // Same refetch as joinGroup. The returned group is a full-detail load, so its
                    // joinState comes from the new member list.
                    return getGroup(group)
                } else if (response.error != null) {
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("leaveGroup() No response body from Apps Groups endpoint!!")

            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Leader-only. isLeader is sent unchanged as the isLeader flag, and the member is identified by
     * profileUserId.
     */
    suspend fun promoteLeader(
        group: PeopleGroup,
        member: PeopleGroupMember,
        isLeader: Boolean
    ): Either<ErrorResult, PeopleGroup> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        // Leadership is again taken from the local amILeader flag before any request is made.
        if (!group.amILeader) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a leader of this group."
                )
            )
        }

        val church = group.church

        try {
            val response = getResponseBodyOrThrow(
                shouldSucceed = { plainResponse -> plainResponse.statusCode != null && plainResponse.statusCode!! / 100 == 2 },
                adapter = TCMPlainResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.promoteLeader(
                        siteId = church.requireOrganizationId(),
                        groupId = group.id,
                        userId = member.profileUserId,
                        isLeader = isLeader,
                    )
                }
            )

            if (response != null) {
                if (response.statusCode != null && response.statusCode!! / 100 == 2) {
                    // On a 2xx the group is reloaded, so the caller sees the changed leaders set.
                    return getGroup(group)
                } else if (response.error != null) {
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("promoteLeader() No response body from Apps Groups endpoint!!")

            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun removeMember(
        group: PeopleGroup,
        member: PeopleGroupMember
    ): Either<ErrorResult, PeopleGroup> {
        THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        // Only a leader, according to the local flag, may remove someone. The member is identified
        // to the service by profileUserId.
        if (!group.amILeader) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a leader of this group."
                )
            )
        }

        val church = group.church

        try {
            val response = getResponseBodyOrThrow(
                shouldSucceed = { plainResponse -> plainResponse.statusCode != null && plainResponse.statusCode!! / 100 == 2 },
                adapter = TCMPlainResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.removeMember(
                        siteId = church.requireOrganizationId(),
                        groupId = group.id,
                        userId = member.profileUserId,
                    )
                }
            )

            if (response != null) {
                if (response.statusCode != null && response.statusCode!! / 100 == 2) {
                    // On a 2xx the group is reloaded, so members and leaders no longer include the
                    // removed profile id.
                    return getGroup(group)
                } else if (response.error != null) {
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("removeMember() No response body from Apps Groups endpoint!!")

            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun updateGroup(
        group: PeopleGroup,
        newData: UpdateGroupData
    ): Either<ErrorResult, PeopleGroup> {
        val user = THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        if (!group.amILeader) {
            return Either.Left(
                ErrorResult(
                    "Error", "You are not a leader of this group."
                )
            )
        }

        val church = group.church
        // Same precondition as in getGroup: the area lookup runs outside the try, so a missing or
        // wrongly typed area escapes as an exception.
        val area = church.getAreaByType<AbstractArea>("peoplegroups")!! as PeopleGroupsArea

        // Builds the request body from the caller's data. Name, description and avatar image pass
        // through unchanged.
        val data = TCMUpdateGroupData(
            name = newData.name,
            description = newData.description,
            groupAccess = when (newData.groupAccess) {
                // Only PUBLIC and PRIVATE are sent. Any other access value, or none, is sent as
                // null.
                GroupAccess.PUBLIC -> TCMGroupAccess.PUBLIC
                GroupAccess.PRIVATE -> TCMGroupAccess.PRIVATE
                else -> null
            },
            meeting = newData.meeting?.let {
                // A null meeting stays null; otherwise the meeting is copied field by field.
                TCMGroupMeeting(
                    day = it.day,
                    time = it.time,
                    frequency = it.frequency
                )
            },
            avatarImage = newData.avatarImage,
        )

        try {
            val response = getResponseBodyOrThrow(
                shouldSucceed = { responseObject -> responseObject.data != null },
                adapter = TCMGetGroupDetailsResponse::class.java,
                call = {
                    NEW_DATA_SERVICE.updateGroupDetails(
                        siteId = church.requireOrganizationId(),
                        groupId = group.id,
                        newData = data,
                    )
                }
            )

            // The update reply itself carries the group, so no refetch is made. The group is built
            // as a full-detail load with the reply's data source.
            if(response != null) {
                val gdto = response.data
                if (gdto != null) {
                    val dataSource = response.dataSource
                    val groupDto = createGroupFromDTO(dataSource, user, church, area, gdto, true)
                    return Either.Right(groupDto)
                } else if (response.error != null) {
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("updateGroup() No response body from Apps Groups endpoint!!")

            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    override suspend fun loadInitial(
        area: PeopleGroupsArea,
        lastUpdated: Date?
    ): Either<ErrorResult, ListResult<PeopleGroup>> {
        // Are we logged in?
        val user = THubManager.user ?: return Either.Left(
            ErrorResult(
                "Authentication Error", "Not logged in"
            )
        )
        val church = area.church

        try {
            // The inner try turns a client-error HttpException into a parsed reply, so the
            // service's error and message can reach the caller as an ErrorResult.
            val response: TCMGetGroupsResponse? = try {
                NEW_DATA_SERVICE.getGroupsList(
                    siteId = church.requireOrganizationId(),
                )
            } catch (httpError: HttpException) {
                // If the exception has no response, the !! on its code throws and the outer catch
                // reports a Connection Error. Any non-4xx status, such as 500 (500 / 100 = 5), is
                // rethrown to that same catch.
                httpError.printStackTrace()
                // Only client errors carry an error body worth parsing
                if (httpError.response()?.code()!! / 100 != 4) {
                    throw httpError
                }
                val errorResponse = httpError.response()!!
                // The error body is parsed as the same TCMGetGroupsResponse type that a successful
                // reply uses.
                val adapter = RetrofitServiceBuilder.moshi.adapter(TCMGetGroupsResponse::class.java)
                val errorBody = errorResponse.errorBody()?.string()
                var parsed: TCMGetGroupsResponse? = null
                if (errorBody != null) {
                    try {
                        // Only JsonDataException is swallowed here, leaving parsed null and
                        // leading to the Indeterminate error below. Other exceptions from parsing
                        // reach the outer catch.
                        parsed = adapter.fromJson(errorBody)
                    } catch (jsonError: JsonDataException) {
                        jsonError.printStackTrace()
                    }
                }
                parsed
            }

            if(response != null) {
                if(response.data != null) {
                    val gdtos = response.data!!
                    // A failed lookup does not fail the load. A fixed fallback list is used
                    // instead, and the groups are still listed.
                    val myIds =
                        when (val either = getUsersGroupsIds(church = church)) {
                            is Either.Right -> either.value
                            is Either.Left -> listOf<String>("")
                        }
                    // Both id lists are fetched once, before the loop, and reused for every group.
                    val myRequestIds =
                        area.loadMyRequestToJoin()

                    val groupsList = mutableListOf<PeopleGroup>()
                    gdtos.forEach { gdto ->
                        if (gdto.showInApp == true && gdto.status != TCMGroupStatus.ARCHIVED && gdto.status != TCMGroupStatus.UNLISTED) {
                            val groupDto = createGroupFromDTO(
                                response.dataSource,
                                user,
                                church,
                                area,
                                gdto,
                                false
                            )
                            // Membership wins over a pending request. For example, a group id
                            // found in both lists becomes JOINED, one found only in the request
                            // ids becomes PENDING_APPROVAL, and the rest become NOT_JOINED.
                            groupDto.joinState =
                                if(myIds.contains(groupDto.id))
                                    PeopleGroup.JOIN_STATE.JOINED
                                else if(myRequestIds.contains(groupDto.id))
                                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                                else
                                    PeopleGroup.JOIN_STATE.NOT_JOINED
                            // Called for each kept group, and only after its joinState is final.
                            area.updateMyRequestsGroup(groupDto)
                            groupsList.add(groupDto)
                        }
                    }

                    // totalItemsCount counts only the kept groups. For example, 10 received with 3
                    // archived gives 7. lastUdated is set to the moment the list was built.
                    return Either.Right(
                        ListResult(
                            items = groupsList,
                            lastUdated = Date(),
                            totalItemsCount = groupsList.size
                        )
                    )
                } else if(response.error != null){
                    return Either.Left(ErrorResult(response.error!!, response.message))
                }
            }

            // Unknown error
            Timber.e("loadInitial() No response body from Apps Groups endpoint!!")

            return Either.Left(
                ErrorResult(
                    "Indeterminate error", "An unknown error has occurred."
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    override suspend fun loadPage(
        area: PeopleGroupsArea,
        page: Int
    ): Either<ErrorResult, ListResult<PeopleGroup>> {
        // Always fails, so the feed has only what loadInitial returns.
        return Either.Left(
            ErrorResult(
                "Not supported",
                "This content type does not support pagination."
            )
        )
    }
}
