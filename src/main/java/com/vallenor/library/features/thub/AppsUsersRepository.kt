/*
 * Resolves member ids to PeopleGroupMember objects and keeps them in a process-wide in-memory
 * cache. Each lookup checks usersCache first, then either builds the entry through a
 * caller-supplied MemberCreator or fetches it from the production TCMAppsService, turning the
 * service's profiles into RealPeopleGroupMember entries and caching them. Ids that cannot be
 * resolved can get an UnknownPeopleGroupMember placeholder, numbered and coloured from a separate
 * cache and colour rotation. The network calls are suspend functions that turn any exception into
 * an Either.Left carrying a "Connection Error" result, and resetUsersCache clears the caches and
 * adds the signed-in user back.
 */
package com.vallenor.library.features.thub

import android.graphics.Color
import arrow.core.Either
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.RealPeopleGroupMember
import com.vallenor.library.model.UnknownPeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.cyvaro.kmm.apps.ENV
import com.cyvaro.kmm.apps.TCMAppsService

object AppsUsersRepository {
    private const val DEBUG = false
    /**
     * One shared client, pointed at the production environment, used for every fetch in this
     * object.
     */
    private val DATA_SERVICE = TCMAppsService(ENV.PRODUCTION)
    /**
     * Fetched members and the current user are stored by profileUserId, except in getUserInfo,
     * which stores the current user under the tHubUserId it was asked for.
     */
    private val usersCache = mutableMapOf<String, PeopleGroupMember>()
    /**
     * Starts with four colours, and getNextUnknownMemberColor appends four derived colours each
     * time the rotation reaches the end, so the size stays a multiple of four.
     */
    private val unknownUsersColors: MutableList<Int> = mutableListOf(
        Color.parseColor("#3BD189"),
        Color.parseColor("#73D1C0"),
        Color.parseColor("#E17784"),
        Color.parseColor("#E3B863"),
    )
    private val unknownUsersCache = mutableMapOf<String, PeopleGroupMember>()
    /**
     * Index of the next colour to hand out.
     */
    private var unknownUsersCurrentColor = 0

    /**
     * Null ids become empty strings, so the member always gets non-null ids.
     */
    private fun convertTCMUserProfileDTOtoPeopleGroupMember(it: TCMAppsService.TCMUserProfile): PeopleGroupMember {
        return RealPeopleGroupMember(
            it.peopleUserId ?: "",
            it.tHubUserId ?: "",
            it.firstName,
            it.lastName,
            it.avatarImage,
            it.avatarColor
        )
    }

    private fun getNextUnknownMemberColor(): Int {
        // When all colors are used, derive a new set of 4 from the last 4, alternately darker and lighter
        if (unknownUsersCurrentColor == unknownUsersColors.size) {
            // Example: at size 4 the gradient is 1 (odd), so colours 0 to 3 are lightened into
            // slots 4 to 7. At size 8 the gradient is 2 (even), so colours 4 to 7 are darkened
            // into slots 8 to 11.
            val latestGradient = unknownUsersColors.size / 4
            val latestColorsStartingIndex = unknownUsersColors.size - 4
            for (i in 0 until 4) {
                if (latestGradient % 2 == 0) {
                    unknownUsersColors.add(ColorUtil.darken(unknownUsersColors[latestColorsStartingIndex + i], 0.2f))
                } else {
                    unknownUsersColors.add(ColorUtil.lighten(unknownUsersColors[latestColorsStartingIndex + i], 0.2f))
                }
            }
        }
        // The post-increment returns the current colour and moves the index on to the next one.
        return unknownUsersColors[unknownUsersCurrentColor++]
    }

    private suspend fun getUserInfo(church: Church, groupId: String, tHubUserId: String): Either<ErrorResult, PeopleGroupMember> {
        try {
            // The signed-in user is built locally instead of being fetched, and the !! assumes
            // that this user has a profileUserId.
            if (tHubUserId == THubManager.user?.tHubUserId) {
                val meMember = getMeAsMember()!!
                usersCache[tHubUserId] = meMember
                return Either.Right(meMember)
            }
            val response = DATA_SERVICE.getUserWithTHubUserId(church.requireOrganizationId(), groupId, tHubUserId)
            val userData: TCMAppsService.TCMUserProfile? = response.data
            if (userData != null) {
                val newUser = convertTCMUserProfileDTOtoPeopleGroupMember(userData)
                // Cached under the profile id from the response, not under the tHubUserId that was
                // requested.
                usersCache[newUser.profileUserId] = newUser
                return Either.Right(newUser)
            }
            // A response without data becomes a Left and nothing is cached.
            return Either.Left(ErrorResult("Unknown user", "No user with the giving id exists"))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    fun getMeAsMember(): PeopleGroupMember? {
        val user: User? = THubManager.user
        return if (user != null) {
            // A null profileUserId gives null and leaves the cache untouched.
            user.profileUserId?.let {
                // A cached entry wins, so later changes to THubManager.user show up only after the
                // cache is reset.
                getMember(it, object : MemberCreator {
                    override fun create(): PeopleGroupMember? {
                        return RealPeopleGroupMember(
                            user.profileUserId!!,
                            user.tHubUserId,
                            user.firstName,
                            user.lastName,
                            user.avatarImageUrl,
                            user.avatarColor
                        )
                    }
                })!!
            }
        } else {
            null
        }
    }

    interface MemberCreator {
        fun create(): PeopleGroupMember?
    }

    /**
     * Returns the cached member, or creates one lazily through defaultCreator. A null creator or a
     * null result leaves the cache unchanged and returns null.
     */
    fun getMember(memberId: String, defaultCreator: MemberCreator? = null): PeopleGroupMember? {
        var member = usersCache[memberId]
        if (member == null) {
            member = defaultCreator?.create()
            if (member != null) {
                usersCache[memberId] = member
            }
        }
        return member
    }

    /**
     * Checks the cache first. On a miss, memberId is passed to getUserInfo as the tHubUserId, and
     * any Left result comes back as null.
     */
    suspend fun getOrFetchMember(church: Church, groupId: String, memberId: String): PeopleGroupMember? {
        var member = usersCache[memberId]
        if (member == null) {
            val userInfoResult = this.getUserInfo(church, groupId, memberId)
            if (userInfoResult is Either.Right) {
                member = userInfoResult.value
            }
        }
        return member
    }

    suspend fun getSearchUsers(church: Church, query: String): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            val response = DATA_SERVICE.searchUsers(church.requireOrganizationId(), query)
            val data = response.data
            if (data != null && data.isNotEmpty()) {
                // Search results are returned without being added to the cache.
                return Either.Right(data.map {
                    RealPeopleGroupMember(
                        it.peopleUserId,
                        it.tHubUserId ?: "",
                        it.firstName,
                        it.lastName,
                        it.avatar,
                        it.avatarColor
                    )
                })
            } else {
                // An empty result is reported the same way as missing data.
                return Either.Left(ErrorResult("No matching users", "No users with the given query paramets exists"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    /**
     * Synchronized so that the size-based number and the colour index advance together when
     * callers run concurrently.
     */
    @Synchronized
    fun getUnknownUser(peopleUserId: String, tHubUserId: String): PeopleGroupMember {
        var member: PeopleGroupMember? = unknownUsersCache[peopleUserId]
        if (member == null) {
            // Example: the first unknown id becomes "Unknown Member" "1" and the next one "2". A
            // repeat call for the same peopleUserId returns the cached placeholder with its
            // original number and colour.
            member =
                UnknownPeopleGroupMember(
                    peopleUserId, tHubUserId,
                    "Unknown Member", (1 + unknownUsersCache.size).toString(), "",
                    getNextUnknownMemberColor())
            unknownUsersCache[peopleUserId] = member
        }
        return member
    }

    suspend fun getUsersListInfo(church: Church, userIds: List<String>): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            // Example: the ids ["a","b"] are sent as "a,b" in a single request.
            val idsAsCsv = userIds.joinToString(",")
            val response: TCMAppsService.UsersListResponse = DATA_SERVICE.getUsersList(church.requireOrganizationId(), idsAsCsv)
            val data = response.data
            if (data != null && data.isNotEmpty()) {
                val usersList = data.map {
                    RealPeopleGroupMember(
                        it.peopleUserId,
                        it.tHubUserId ?: "",
                        it.firstName,
                        it.lastName,
                        it.avatar,
                        it.avatarColor
                    )
                }
                // Caching each result by profileUserId lets later getMember or getOrFetchMember
                // calls find it without a request.
                usersList.forEach {
                    usersCache[it.profileUserId] = it
                }
                return Either.Right(usersList)
            } else {
                return Either.Left(ErrorResult("Unknown users", "No users with the given ids exist"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
        }
    }

    fun resetUsersCache() {
        usersCache.clear()
        unknownUsersColors.retainAll { color ->
            color < 4
        }
        // Restarts the rotation, so the next unknown user gets the first colour again.
        unknownUsersCurrentColor = 0
        unknownUsersCache.clear()
        // getMeAsMember already stores the entry through getMember on the cleared cache, and the
        // put below stores it again under profileUserId.
        val meMember = getMeAsMember()
        if (meMember != null) {
            usersCache[meMember.profileUserId] = meMember
        }
    }
}
