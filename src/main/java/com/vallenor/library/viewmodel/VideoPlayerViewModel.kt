/*
 * Passes a YouTube seek position from callers to the player screen through one LiveData; setValue
 * requires main-thread calls and delivers immediately.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class VideoPlayerViewModel(application: Application) : AndroidViewModel(application) {

    private val _youtubeSeekTo = MutableLiveData<Float>()
    val youtubeSeekTo: LiveData<Float>
        get() = _youtubeSeekTo


    fun updateYoutubeSeekTo(seekTo: Float) {
        _youtubeSeekTo.value = seekTo
    }

    companion object {
        private const val DEBUG = false
    }

}
