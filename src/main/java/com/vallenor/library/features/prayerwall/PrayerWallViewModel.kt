/*
 * Exposes prayer wall actions to the UI. Each method starts a coroutine in viewModelScope and
 * calls the shared repository on the IO dispatcher. It returns a new LiveData that stays null
 * until its single result is posted. The work is cancelled when the ViewModel is cleared.
 */
package com.vallenor.library.features.prayerwall

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerWallViewModel(application: Application) : AndroidViewModel(application) {
    val repository = PrayerWallRepository

    fun commitToPray(church: Church, prayRequest: PrayRequest): LiveData<Int?> {
        val result = MutableLiveData<Int?>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val prayCount = repository.commitToPray(church, prayRequest)
                // Update original object
                if (prayCount > 0) {
                    prayRequest.isAlreadyCommited = true
                    prayRequest.prayCount = prayCount
                }
                // postValue is required because this runs off the main thread, and observers
                // receive the value later on the main thread.
                result.postValue(prayCount)
            }
        }
        return result
    }

    fun postNewPost(church: Church, title: String, author: String?, details: String): LiveData<Boolean?> {
        val result = MutableLiveData<Boolean?>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val success = repository.postPrayRequest(church, title, author, details)
                result.postValue(success)
            }
        }
        return result
    }

    fun postPrayComment(church: Church, prayRequest: PrayRequest, comment: String): LiveData<Boolean?> {
        val result = MutableLiveData<Boolean?>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val success = repository.postPrayComment(church, prayRequest, comment)
                result.postValue(success)
            }
        }
        return result
    }

}
