package com.vallenor.library.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.util.executeAsyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ChurchViewModel(application: Application): AndroidViewModel(application) {
    companion object {
        private const val DEBUG = false
    }

    private val _church = MutableLiveData<Church>()
    val church: LiveData<Church>
        get() = _church

    private val _churchLogo = MutableLiveData<Bitmap?>()
    val churchLogo: LiveData<Bitmap?>
        get() = _churchLogo

    /**
     * Refresh the church data and update the live data
     */
    fun refreshChurch() {
        val c = church.value
        if (c == null) {
            // With no church there is nothing to reload; postValue lets this run from any thread.
            _church.postValue(null)
        } else {
            loadChurch(c.id, true)
        }
    }

    /**
     * Select a church based on the given extras, falling back to the home church
     * @return False if loading of a new church was started, True otherwise
     */
    fun selectChurch(extras: Bundle?): Boolean {
        var churchId: String? = null
        if (extras != null) {
            churchId = extras.getString("com.vallenor.XTRA_CHURCH_ID")
        }
        // A missing or blank id in the extras falls back to the home church.
        if (churchId == null || churchId.isBlank()) {
            churchId = getApplication<LibApplication>().homeChurchId
        }
        return selectChurch(churchId)
    }

    /**
     * Select a church with the given id.
     * If it is not the current loaded church, then load it
     * @param selID The id of the church to select
     * @return False if loading of a new church was started, True otherwise
     */
    private fun selectChurch(selID: String?): Boolean {
        val church = ChurchRepository.currentChurch
        if (selID != null && !selID.isBlank()) {
            // Reload when nothing is current, a different church is asked for, or the current one
            // is only partly loaded.
            if (church == null || church.id != selID || !church.isLoaded) {
                //If user has changed the church, logout from their account
                var previousChurch = _church.value
                if (previousChurch != null) {
                    previousChurch.onUserLogout()
                    // Setting value needs the main thread, so this path expects to be called from
                    // it.
                    _church.value = null
                }
                loadChurch(selID, false)
                return false
            }
        }
        return true
    }

    private var _churchjob : Job? = null    //For loading church
    private var _churchLogoJob : Job? = null    //For loading church logo

    private fun loadChurch(selID: String, refresh: Boolean) {
        // Cancels any earlier church and logo load so a slower, older result cannot overwrite the
        // church being selected now.
        cancel()
        // If the full load yields null, the bare church from createChurch is published instead.
        // The logo fetch starts only after the church is published.
        _churchjob = viewModelScope.executeAsyncTask(onPreExecute = {}, doInBackground = {

            val src = if (refresh) IOUtils.SOURCE.NEW_CONTENT_ONLY else IOUtils.SOURCE.LATEST_CONTENT

            val ch = ChurchRepository.createChurch(selID)
            ChurchRepository.loadChurchFull(ch, src) ?: ch

        }, onPostExecute = { result ->

            //Update current church
            getApplication<LibApplication>().setCurrentChurch(result)

            withContext(Dispatchers.Main) {
                // LiveData.value may only be set on the main thread.
                _church.value = result
            }

            //Load church logo in background
            _churchLogoJob = viewModelScope.executeAsyncTask(onPreExecute = {}, doInBackground = {
                ChurchRepository.loadChurchLogoBitmap(selID)
            }, onPostExecute = { bm ->
                withContext(Dispatchers.Main) {
                    _churchLogo.value = bm
                }
            })
        })
    }

    fun cancel() {
        _churchjob?.cancel()
        _churchLogoJob?.cancel()
    }
}
