/*
 * Holds the signed-in user's profile state as LiveData and runs the profile and picture saves
 * through PeopleProfileRepository. Each save first posts RUNNING to networkStatus, then does its
 * repository work in viewModelScope on the IO dispatcher, and ends with SUCCESS plus the returned
 * User or FAILED plus a one-shot error. Every write uses postValue, so the setters can run from
 * background threads and observers get the value later on the main thread.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.features.thub.PeopleProfileRepository
import com.vallenor.library.features.thub.matchingpeopleflow.PossibleBreezeProfile
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.NetworkState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserViewModel(application: Application) : AndroidViewModel(application) {
    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()

    private val _user = MutableLiveData<User?>()
    val user: LiveData<User?>
        get() = _user

    private val _profileLinked = MutableLiveData(false)
    val profileLinked: LiveData<Boolean>
        get() = _profileLinked

    private val _possibleProfiles = MutableLiveData<List<PossibleBreezeProfile>>()
    val possibleProfiles: LiveData<List<PossibleBreezeProfile>>
        get() = _possibleProfiles

    /**
     * Emits a Left bitmap when the picture was scaled down, or a Right file when the original is
     * kept, before the save finishes, so the UI can show the new picture early.
     */
    val profilePicture = SingleLiveEvent<Either<Bitmap, File>>()
    // emits true once a new profile picture has been saved
    val profilePictureSaved: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Posts FAILED before the error so status and error reach observers in the same order on every
     * failure path.
     */
    private fun postError(errorValue: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun clearUser() {
        _user.postValue(null)
    }

    fun setUser(userData: User?) {
        _user.postValue(userData)
    }

    fun updatePicture(pictureUri: Uri) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val file = File(pictureUri.path!!)
                val bitmapSize = ImageUtils.getBitmapSize(file)!!
                // pictures larger than 512x512 are scaled down before saving
                val profilePictureSaveFileResult = if (bitmapSize.width > 512 || bitmapSize.height > 512) {
                    val bitmap = ImageUtils.getScaleBitmapFromFile(file, 512, 512)!!
                    profilePicture.postValue(bitmap.left())
                    PeopleProfileRepository.saveProfilePicture(bitmap)
                } else {
                    profilePicture.postValue(file.right())
                    PeopleProfileRepository.saveProfilePicture(file)
                }
                // Left carries the ErrorResult; Right carries the updated User, which replaces
                // _user before profilePictureSaved fires.
                when(profilePictureSaveFileResult) {
                    is Either.Left -> postError(profilePictureSaveFileResult.value)
                    is Either.Right -> {
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                        _user.postValue(profilePictureSaveFileResult.value)
                        profilePictureSaved.postValue(true)
                    }
                }
            }
        }
    }

    fun updatePossibleProfiles(possibleProfiles: List<PossibleBreezeProfile>) {
        _possibleProfiles.postValue(possibleProfiles)
    }

    fun updateProfile(newUser: User) {
        networkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // On success _user takes the User the repository returned, not newUser, so
                // server-side changes show up.
                when(val result = PeopleProfileRepository.saveProfile(newUser)) {
                    is Either.Left -> postError(result.value)
                    is Either.Right -> {
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                        _user.postValue(result.value)
                    }
                }
            }
        }
    }

    fun updateProfileLinked(profileLinked: Boolean) {
        _profileLinked.postValue(profileLinked)
    }

    companion object {
        private const val DEBUG = false
    }
}
