/*
 * loadEntry reads the area and entry ids from the extras, finds the area in the church, loads the
 * area's first page on the IO dispatcher if it is not loaded yet, and posts the matching entry to
 * the entry LiveData.
 */
package com.vallenor.library

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Loads the entry named by the extras' area and entry ids, loading its area first when needed.
 */
class EntryLoaderViewModel<T : Entry> : ViewModel() {

    private val _entry = MutableLiveData<T>()
    val entry: LiveData<T>
        get() = _entry

    fun loadEntry(church: Church, extras: Bundle?) {
        // A missing area id, missing entry id or unknown area returns at once, so entry keeps
        // whatever value it had.
        val areaId = extras?.getString(LibApplication.XTRA_AREA_ID) ?: return
        val entryId = extras.getString(LibApplication.XTRA_ENTRY_ID) ?: return
        val area = church.getAreaById<AbstractBasicFeedArea<*>>(areaId) ?: return
        // The load runs off the main thread, which is why the result goes out through postValue
        // rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!area.isLoaded) {
                    area.loadInitial()
                }
                // T is erased at runtime, so this cast is not checked here; an entry id that is
                // not found gives null and nothing is posted.
                @Suppress("UNCHECKED_CAST")
                (area.getEntryById(entryId) as T?)?.let { _entry.postValue(it) }
            } catch (e: Exception) {
                // Load failures are logged with both ids and otherwise swallowed; entry is left
                // unchanged.
                Timber.w(e, "loadEntry() areaId: $areaId, entryId: $entryId")
            }
        }
    }
}
