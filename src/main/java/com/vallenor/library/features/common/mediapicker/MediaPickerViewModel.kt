/*
 * Holds the paged media stream for the picker and supplies a fresh paging source whenever the
 * current one has been invalidated. refresh invalidates the current source. The pager then calls
 * its factory, which gets a new instance through getPagingSource.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Application
import android.content.ContentResolver

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import kotlinx.coroutines.flow.Flow

class MediaPickerViewModel(
    private val application: Application,
    private val contentResolver: ContentResolver,
    private val options: MediaPickerActivity.MediaPickerOptions
)
    : AndroidViewModel(application) {

    private var pagingSource: PagingSource<Int, MediaItem>? = null

    /**
     * Paging needs a new source for each generation, so an invalidated source is replaced rather
     * than handed back.
     */
    private fun getPagingSource(): PagingSource<Int, MediaItem>?{
        if(pagingSource == null || pagingSource!=null && pagingSource!!.invalid) {
            pagingSource = MediaPickerPagingSource(application, contentResolver, options)
        }
        return pagingSource
    }

    fun refresh(){
        getPagingSource()?.invalidate()
    }

    /**
     * Pages of 20 without placeholders. cachedIn keeps loaded data for new collectors while
     * viewModelScope lives.
     */
    val flow: Flow<PagingData<MediaItem>> = Pager(
        PagingConfig(pageSize = 20, enablePlaceholders = false)
    ){
        getPagingSource()!!
    }.flow.cachedIn(viewModelScope)
}
