/*
 * Acts as an AppsUsersRepository.MemberCreator that builds a RealPeopleGroupMember from the member
 * DTO and the given profileId, copying the DTO's user id, names and avatar fields. The other
 * constructor values are kept as properties.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.RealPeopleGroupMember
import com.vallenor.library.model.User
import com.cyvaro.kmm.apps.groups.TCMGroup
import com.cyvaro.kmm.apps.groups.TCMGroupMember

import kotlin.jvm.internal.Ref

class GroupMemberFromDtoCreator(
    val gdto: TCMGroup,
    val profileId: String,
    val mdto: TCMGroupMember,
    val user: User,
    val isJoined: Ref.BooleanRef,
    val amILeader: Ref.BooleanRef,
) : AppsUsersRepository.MemberCreator {
    override fun create(): PeopleGroupMember {
        return RealPeopleGroupMember(profileId,
            mdto.tHubUserId ?: "",
            mdto.firstName,
            mdto.lastName,
            mdto.avatarImage,
            mdto.avatarColor)
    }
}
