/*
 * Keeps the signed-in user's profile in step with a remote people-profile service. Each public
 * suspend method first checks THubManager.isIdentified, then calls DATA_SERVICE with the user's
 * organizationId and maps the reply into Either: Right carries a User, Left an ErrorResult.
 * Successful replies are copied field by field into the shared THubManager.user and republished
 * through THubManager.userViewModel, so observers of the view model see the change as well as the
 * caller. When retrieval finds no profile but candidate profiles, the candidates are mapped and
 * published for selection. Exceptions are caught and returned as Left rather than thrown.
 */
package com.vallenor.library.features.thub

import android.graphics.Bitmap

import arrow.core.Either

import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.matchingpeopleflow.PossibleBreezeProfile
import com.vallenor.library.model.User
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.ImageUtils
import com.cyvaro.kmm.core.TCMCoreModels
import com.cyvaro.kmm.people.profile.ENV
import com.cyvaro.kmm.people.profile.TCMPeopleProfileService

import java.io.File
import java.util.ArrayList

import timber.log.Timber

/**
 * Singleton object, so app and DATA_SERVICE are created once, on first access, and shared by every
 * call.
 */
object PeopleProfileRepository {
    private val app = LibApplication.instance
    /**
     * Every request in this object goes through this single service built for ENV.PRODUCTION.
     */
    private val DATA_SERVICE = TCMPeopleProfileService(ENV.PRODUCTION)

    @Suppress("SameParameterValue")
    private const val DEBUG = false


    /*
    ============================================================================
    Independent Methods
    ============================================================================
     */

    private fun getProfileTempImageFile(): File? {
        // Fixed name under cacheDir, so each bitmap upload overwrites the same file, and
        // saveProfilePicture(Bitmap) deletes it once the upload returns.
        return File(app.cacheDir, "PROFILE_TEMP_PIC.jpg")
    }

    /*
     * Converts own Breeze User Profile to the API DTO
     */
    private fun buildProfileData(user: User): TCMPeopleProfileService.UpdateUserProfile {
        // Null middle name and avatar URL become empty strings, while a blank email leaves
        // emailAddress at the UpdateUserProfile default.
        val dto = TCMPeopleProfileService.UpdateUserProfile()
        dto.firstName = user.firstName
        dto.middleName = user.middleName ?: ""
        dto.lastName = user.lastName
        dto.avatarImage = user.avatarImageUrl ?: ""
        if (user.email.isNotBlank()) {
            dto.emailAddress = user.email
        }
        return dto
    }

    /*
     * Detects the presence of Possible Profiles in the Get Profile Call
     */
    private fun checkForMultipleProfiles(profileData: TCMPeopleProfileService.MeResponse): Boolean {
        // Null and empty possibleProfiles count the same; data is asserted non-null, so callers
        // must check response.data first, as retrieveProfile does.
        if (profileData.data!!.possibleProfiles == null || profileData.data!!.possibleProfiles!!.isEmpty()) {
            return false
        }

        return true
    }

    /*
     * Publishes the possible profiles so one of them can be selected
     */
    private fun notifyOfMultipleProfiles(possibleProfiles: List<TCMPeopleProfileService.PossibleProfiles>) {
        // Each candidate's breezeUserId, fullName and emailAddress are asserted non-null, and age
        // is passed through as is; one missing value throws, and retrieveProfile's catch turns
        // that into a Left.
        val mappedList = ArrayList<PossibleBreezeProfile>()
        possibleProfiles.forEach {
            mappedList.add(
                PossibleBreezeProfile(
                    it.breezeUserId!!,
                    it.fullName!!,
                    it.emailAddress!!,
                    it.age
                )
            )
        }
        // Published only after every entry has mapped, so a failing entry publishes nothing.
        THubManager.userViewModel.updatePossibleProfiles(mappedList)
    }

    /*
    ============================================================================
    Local Preferences Methods
    ============================================================================
     */

    /*
     * Takes data from the People Profile DTO and restores it into the current User
     */
    private fun restoreUserProfileFromDTO(
        userDTO: TCMPeopleProfileService.ChmsProfileUser,
        profileDataSource: TCMCoreModels.TCMUserProfileDataSource
    ) {
        // Any exception, including a null current user, ends here without being rethrown, so
        // retrieveProfile and saveProfile still go on to return Right.
        try {
            val currentUser = THubManager.user
            // updateUserFromDTO mutates and returns the object it is given, so setUser republishes
            // the same THubManager.user instance.
            val updatedUser = updateUserFromDTO(userDTO, profileDataSource, currentUser!!)
            THubManager.userViewModel.setUser(updatedUser)
        } catch (e: Exception) {
            ;
        }
    }

    /**
     * Restores the user's profile image URL from the local settings.
     */
    fun restoreUserProfileFromLocal(user: User?) {
        ChurchRepository.currentChurch
        // A null user is ignored; otherwise the avatar URL is replaced by the stored value, or by
        // null when nothing is stored under that key.
        if (user == null) {
            return
        }
        user.avatarImageUrl =
            app.settings.getString("PREFS_USER_PROFILE_IMAGE_URL", null)
    }

    /**
     * Takes data from the People Profile DTO and updates in the User data
     */
    private fun updateUserFromDTO(
        userDTO: TCMPeopleProfileService.ChmsProfileUser,
        profileDataSource: TCMCoreModels.TCMUserProfileDataSource,
        user: User
    ): User {

        // set IDs
        user.peopleUserId = userDTO.peopleUserId
        user.breezeUserId = userDTO.breezeUserId
        user.mdsUserId = userDTO.mdsUserId
        // The profile user ID is chosen by the data source the reply came from, so the same DTO
        // can yield a different ID per source.
        user.profileUserId = userDTO.getProfileUserId(profileDataSource)

        // set names
        user.firstName = userDTO.firstName ?: ""
        // Missing names become empty strings instead of keeping the old value, unlike email and
        // phone below.
        user.middleName = userDTO.middleName ?: ""
        user.lastName = userDTO.lastName ?: ""

        // set other fields
        user.avatarImageUrl = userDTO.avatarImage ?: ""
        val emailAddress = userDTO.emailAddress
        if (emailAddress != null) {
            // keep the current email when the DTO has none
            user.email = emailAddress
        }
        // Number and country code are set together, and only when the DTO carries a phone;
        // otherwise both keep their current values.
        val phone = userDTO.phone
        if (phone != null) {
            user.phoneNumber = phone.number
            user.phoneCountryCode = phone.countryCode
        }

        // Returns the same instance it was given: passing THubManager.user changes shared state,
        // which is why retrieveProfile passes a clone when it must not.
        return user
    }

    /**
     * Sets the profile image URL on the current User and publishes the updated User
     */
    private fun setUserProfileImageUrl(url: String?): User? {
        // With no current user nothing is published and null is returned.
        val currentUser = THubManager.user

        if (currentUser != null) {
            currentUser.avatarImageUrl = url
            THubManager.userViewModel.setUser(currentUser)
        }

        return currentUser
    }

    /*
    ============================================================================
    People Profile Service Methods
    ============================================================================
     */

    /*
     * Links the given user to its Breeze profile
     */
    suspend fun linkProfile(user: User): Either<ErrorResult, User> {
        // The Right it returns holds this same user object, while the profile sent back by the
        // server goes into THubManager.user.
        return saveProfile(user, true)
    }

    /*
     * Gets the People Profile from API; restores it into the current User when [restore] is set,
     * otherwise returns an updated copy of the current User
     */
    suspend fun retrieveProfile(restore: Boolean = true): Either<ErrorResult, User> {
        try {
            if (!THubManager.isIdentified) {
                Timber.e("retrieveProfile() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }

            val currentUser = THubManager.user
            // Both the current user and its organizationId are asserted non-null; a failure throws
            // and becomes the Left in the catch below.
            val response = DATA_SERVICE.getProfile(currentUser!!.organizationId!!)
            if (response.data != null) {
                val data = response.data
                if (data!!.profile != null) {
                    // With restore set, the current user is updated in place, published and
                    // returned; without it a clone takes the DTO fields, so neither
                    // THubManager.user nor the view model changes.
                    if (restore) {
                        restoreUserProfileFromDTO(data.profile!!, response.profileDataSource)
                        return Either.Right(currentUser)
                    } else {
                        return Either.Right(updateUserFromDTO(data.profile!!, response.profileDataSource, currentUser.clone()))
                    }
                }
                // Only reached when there is no profile. For example, two possible profiles are
                // published and give "Multiple profiles found", while an empty list gives "No
                // profile data and no possible profiles found".
                if (checkForMultipleProfiles(response)) {
                    notifyOfMultipleProfiles(data.possibleProfiles!!)
                    return Either.Left(ErrorResult("Multiple profiles found", "Multiple profiles found."))
                }
                return Either.Left(ErrorResult("Indeterminate error", "No profile data and no possible profiles found."))

            }
            // With no data, a service error maps its reason (empty if null) and its message; no
            // error either is logged as a missing body.
            val error = response.error
            if (error != null) {
                return Either.Left(ErrorResult(error.reason ?: "", error.message))
            } else {
                Timber.e("retrieveProfile() No response body from People Profile endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // localizedMessage can be null for exceptions that carry no message.
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        }
    }

    /*
     * Updates (or, with [onlyLink], only links) the People Profile via API,
     * then restores the returned profile into the current User
     */
    suspend fun saveProfile(user: User, onlyLink: Boolean = false): Either<ErrorResult, User> {
            try {
                if (!THubManager.isIdentified) {
                    Timber.e("saveProfile() user is not yet logged in!")
                    return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
                }

                // onlyLink sends breezeUserId, as a string, to the link endpoint; otherwise the
                // full DTO from buildProfileData goes to the update endpoint.
                val response  = if (onlyLink) {
                    val dto = TCMPeopleProfileService.LinkProfile(user.breezeUserId.toString())

                    DATA_SERVICE.linkToBreezeProfile(
                        user.organizationId!!,
                        TCMPeopleProfileService.LinkProfile(user.breezeUserId.toString())
                    )
                }
                else {
                    val dto = buildProfileData(user)
                    DATA_SERVICE.updateProfile(user.organizationId!!, dto)
                }

                // Checks run in the order data, error, errors, and the first non-null one decides.
                // A reply whose data has no profile throws at profile!! and ends in the catch.
                // Success returns the caller's user argument, not the restored THubManager.user.
                if (response.data != null) {
                    restoreUserProfileFromDTO(response.data!!.profile!!, response.profileDataSource)
                    return Either.Right(user)
                } else if (response.error != null) {
                    // A null reason throws and is reported through the catch below as an
                    // indeterminate error.
                    return Either.Left(ErrorResult(response.error!!.reason!!, response.error!!.message))
                } else if (response.errors != null) {
                    // Field errors are joined by name: errors on firstName and email give
                    // "firstName,email" as the message, with the response message or "Undetermined
                    // error" in front.
                    return Either.Left(
                        ErrorResult(
                            response.message ?: "Undetermined error",
                            response.errors!!.joinToString(",") { s -> s.fieldName }
                        )
                    )
                } else {
                    Timber.e("saveProfile() Error with out message!!!")
                    return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
            }
    }

    /**
     * Uploads the given [bitmap] as the profile picture of the current user
     */
    suspend fun saveProfilePicture(bitmap: Bitmap): Either<ErrorResult, User> {
            // Declared outside the try so that finally can delete the file on every path.
            var tempImageFile: File? = null
            try {
                if (!THubManager.isIdentified) {
                    Timber.e("saveProfile() user is not yet logged in!")
                    return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
                }

                // This branch is taken only if getProfileTempImageFile returns null.
                tempImageFile =
                    getProfileTempImageFile()
                        ?: return Either.Left(
                            ErrorResult(
                                "I/O Error",
                                "Can not create a temp file in the device"
                            )
                        )
                // The bitmap is written as JPEG, then the File overload does the upload; the file
                // is deleted in finally after that call returns.
                ImageUtils.saveAsJPG(bitmap, tempImageFile)
                return saveProfilePicture(tempImageFile)
            } catch (e: Exception) {
                e.printStackTrace()
                return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
            } finally {
                // An exception from delete is dropped, so it can't replace the result already
                // being returned.
                tempImageFile?.apply {
                    try {
                        delete()
                    } catch (ex: Exception) {
                    }
                }
            }
    }

    /**
     * Uploads the given [sourceFile] as the profile picture of the current user
     */
    suspend fun saveProfilePicture(sourceFile: File): Either<ErrorResult, User> {

        try {
            if (!THubManager.isIdentified) {
                Timber.e("saveProfilePicture() user is not yet logged in!")
                return Either.Left(ErrorResult("User not yet logged in", "Try to log in with your account and try again."))
            }
            val currentUser = THubManager.user
            // The whole file is read as Base64 and prefixed with a data-URI header that always
            // says image/jpeg, matching what the Bitmap overload writes.
            val tempProfilePicBase64 = FileUtils.fileToBase64(sourceFile)
            val base64DataHeader = "data:image/jpeg;base64,"
            val image = TCMPeopleProfileService.Image(base64DataHeader + tempProfilePicBase64)
            val response = DATA_SERVICE.updateProfileImage(currentUser!!.organizationId!!, image)
            // Only avatarImage is taken from the reply, through setUserProfileImageUrl, which
            // mutates and republishes THubManager.user; the returned currentUser is that same, now
            // updated, object.
            if (response.data != null) {
                setUserProfileImageUrl(response.data!!.avatarImage)
                return Either.Right(currentUser)
            } else if (response.error != null) {
                return Either.Left(ErrorResult(response.error!!.reason!!, response.error!!.message))
            } else if (response.errors != null) {
                return Either.Left(
                    ErrorResult(
                        response.message ?: "Undetermined error",
                        response.errors!!.joinToString(",") { s -> s.fieldName }
                    )
                )
            } else {
                Timber.e("saveProfilePicture() Error with out message!!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Indeterminate error", e.localizedMessage))
        }
    }
}
