/*
 * Drives the display of one chapter: either selectChapter overload resolves a chapter and launches
 * loadChapter in viewModelScope, which sets networkStatus to RUNNING and then to SUCCESS or
 * FAILED. A chapter that is not yet loaded is fetched through the area on the IO dispatcher. On
 * success, or when the chapter was already loaded, it goes into _selectedChapter, which
 * selectedChapter wraps together with networkStatus. A failure posts its ErrorResult to the
 * one-shot error event.
 */
package com.vallenor.library.features.bible

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import arrow.core.Either

import com.vallenor.library.area.BibleArea
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.NetworkResultLiveData
import com.vallenor.library.viewmodel.SingleLiveEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BibleChapterViewModel(application: Application) : AndroidViewModel(application) {

    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    val error = SingleLiveEvent<ErrorResult>()

    private val _selectedChapter = MutableLiveData<BibleChapter>()
    val selectedChapter = NetworkResultLiveData(networkStatus, _selectedChapter)

    private suspend fun loadChapter(
        area: BibleArea,
        book: BibleBook,
        chapter: BibleChapter
    ) {
        // postValue is used throughout because part of this method runs on Dispatchers.IO, and
        // LiveData.postValue may be called from any thread.
        networkStatus.postValue(NetworkState.Status.RUNNING)

        if (!chapter.isLoaded) {
            withContext(Dispatchers.IO) {
                val chapterEither = area.loadChapter(chapter)

                when(chapterEither) {
                    is Either.Left -> postError(chapterEither.value)
                    is Either.Right -> {
                        // The same chapter object passed in is posted on Right, and the Right
                        // value itself is not read here.
                        _selectedChapter.postValue(chapter)
                        networkStatus.postValue(NetworkState.Status.SUCCESS)
                    }
                }
            }
        } else {
            _selectedChapter.postValue(chapter)
            networkStatus.postValue(NetworkState.Status.SUCCESS)
        }
    }

    private fun postError(errorValue: ErrorResult?) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(errorValue)
    }

    fun selectChapter(area: BibleArea, chapter: BibleChapter?) {
        if (chapter != null) {
            viewModelScope.launch {
                loadChapter(area, chapter.book, chapter)
            }
        }
    }

    fun selectChapter(area: BibleArea, reqBookId: String?, reqChapterId: Int) {
        // A chapter id of -1 falls back to chapter 1, and a null book id falls back to "John". If
        // the book or the chapter lookup yields null, nothing is launched and the status is left
        // as it was.
        val chapterId = if (reqChapterId == -1) 1 else reqChapterId
        val book = area.getEntryById(reqBookId ?: "John")
        val chapter = book?.getChapter(chapterId)

        if (book != null && chapter != null)
            viewModelScope.launch {
                loadChapter(area, book, chapter)
            }
    }
}
