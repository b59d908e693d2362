/*
 * Holds a signed-in account's fixed identity plus an editable, organization-scoped profile.
 * Assigning organizationId resets the profile to the constructor's account values, so profile
 * fields must be set after the organization. Joined groups live in a private map keyed by group
 * id, reachable only through the membership methods and copied by clone or copyJoinedGroups.
 * Equality and hashing use only the account fields and organizationId, so editing the profile
 * never changes a User's identity in sets or maps.
 */
package com.vallenor.library.model

import android.graphics.Color
import androidx.core.content.edit
import com.vallenor.library.LibApplication
import com.vallenor.library.util.listOfNotNullOrBlank
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.HashMap
import java.util.Objects

data class User(
    val tHubUserId: String,
    val accountEmail: String,
    val accountPhoneNumber: String?,
    private val accountFirstName: String,
    private val accountLastName: String
) : Cloneable {
    // Switching organization resets the profile back to the account defaults
    var organizationId: String? = null
        set(value) {
            // Assigning the same id again does nothing, so repeated sets keep the profile; null
            // counts as a value, so going from an id to null also resets.
            if (field != value) {
                field = value

                email = accountEmail
                phoneNumber = accountPhoneNumber
                if (phoneNumber != null) {
                    phoneCountryCode = null
                    // Only numbers in international format are split; parsing with no default
                    // region relies on the leading plus, e.g. +14155550123 becomes national
                    // 4155550123 with region US, while other numbers stay whole.
                    if (phoneNumber!!.startsWith("+")) {
                        val phoneUtil = PhoneNumberUtil.getInstance()
                        val number = phoneUtil.parse(accountPhoneNumber, null)
                        phoneNumber = number.nationalNumber.toString()
                        phoneCountryCode = phoneUtil.getRegionCodeForNumber(number)
                    }
                }

                firstName = accountFirstName
                middleName = null
                lastName = accountLastName
                peopleUserId = null
                breezeUserId = null
                mdsUserId = null
                profileUserId = null
                profileDataSource = CHMSDataSource.NONE
                avatarColor = Color.TRANSPARENT
                avatarImageUrl = null
                joinedGroups.clear()
            }
        }
    var peopleUserId: String? = null
    var breezeUserId: String? = null
    var mdsUserId: String? = null
    var profileUserId: String? = null
    var profileDataSource: CHMSDataSource = CHMSDataSource.NONE
    var firstName: String = accountFirstName
    var middleName: String? = null
    var lastName: String = accountLastName
    var avatarImageUrl: String? = null
        set(value) {
            // Every assignment, including the one made by clone, also writes the URL to the app's
            // shared settings, and null removes the stored key.
            field = value
            LibApplication.instance.apply {
                if (value == null) {
                    settings.edit { remove("PREFS_USER_PROFILE_IMAGE_URL") }
                } else {
                    settings.edit { putString("PREFS_USER_PROFILE_IMAGE_URL", value) }
                }
            }
        }
    var avatarColor = Color.TRANSPARENT
    var email: String = accountEmail
    var phoneCountryCode: String? = null
    var phoneNumber: String? = accountPhoneNumber
    /**
     * Keyed by group id, so adding a group whose id is already present replaces the earlier entry.
     */
    private val joinedGroups: HashMap<String, JoinedGroup> = HashMap()
    var isAccountOwner = false

    fun isJoined(groupId: String) = joinedGroups.containsKey(groupId)

    fun addJoinedGroup(group: JoinedGroup) {
        joinedGroups[group.id] = group
    }

    /**
     * Returns true only if a group with that id was present and removed.
     */
    fun removeJoinedGroup(groupId: String) = joinedGroups.remove(groupId) != null

    /**
     * Replaces this user's groups rather than merging them; the map is separate but the
     * JoinedGroup objects are shared with other.
     */
    fun copyJoinedGroups(other: User) {
        joinedGroups.clear()
        joinedGroups.putAll(other.joinedGroups)
    }

    /**
     * Profile fields are ignored; because the classes must match exactly, an instance of a
     * subclass never equals a User.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != User::class.java -> false
            else -> {
                other as User
                tHubUserId == other.tHubUserId &&
                        accountEmail == other.accountEmail &&
                        accountPhoneNumber == other.accountPhoneNumber &&
                        organizationId == other.organizationId
            }
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(tHubUserId, accountEmail, accountPhoneNumber, organizationId)
    }

    fun requireOrganizationId(): String {
        return checkNotNull(organizationId) { "No organization set" }
    }

    fun getFullName(): String = listOfNotNullOrBlank(firstName, lastName).joinToString(" ")

    /**
     * Prints only the constructor values, not the organization or profile fields.
     */
    override fun toString(): String {
        return "User(tHubUserId=$tHubUserId, accountEmail=$accountEmail, accountPhoneNumber=$accountPhoneNumber, accountFirstName=$accountFirstName, accountLastName=$accountLastName)"
    }

    public override fun clone(): User {
        return User(
            tHubUserId = tHubUserId,
            accountEmail = accountEmail,
            accountPhoneNumber = accountPhoneNumber,
            accountFirstName = accountFirstName,
            accountLastName = accountLastName
        ).also {
            // Must come before the profile fields because its setter overwrites them; setting it
            // later would reset the copied profile to account defaults.
            it.organizationId = organizationId
            it.peopleUserId = peopleUserId
            it.breezeUserId = breezeUserId
            it.mdsUserId = mdsUserId
            it.profileUserId = profileUserId
            it.profileDataSource = profileDataSource
            it.firstName = firstName
            it.middleName = middleName
            it.lastName = lastName
            it.avatarImageUrl = avatarImageUrl
            it.avatarColor = avatarColor
            it.email = email
            it.phoneNumber = phoneNumber
            it.phoneCountryCode = phoneCountryCode
            // The copy gets its own map, but the JoinedGroup entries in it are the same objects as
            // the original's.
            it.joinedGroups.putAll(joinedGroups)
            it.isAccountOwner = isAccountOwner
        }
    }

    class JoinedGroup(var id: String, var name: String?, var description: String?) {
        constructor(group: PeopleGroup) : this(group.id, group.title, group.summary)
    }
}
