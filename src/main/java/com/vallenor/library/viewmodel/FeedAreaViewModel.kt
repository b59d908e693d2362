/*
 * Tracks one selected feed area of a Church and exposes it as LiveData. selectArea stores the
 * church and posts the area id, and the switchMap in init looks that id up on the church. If the
 * area is neither loaded nor loading, the switchMap starts a first-page load on the IO dispatcher,
 * then wraps the area in _area. networkStatus follows the current area's own status LiveData, and
 * area passes values on only through NetworkResultLiveData. selectArea must run before an id
 * reaches the switchMap, since the lookup dereferences church with !!.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedAreaViewModel<A: AbstractBasicFeedArea<I>, I: Entry>(application: Application) : AndroidViewModel(application) {

    private var church: Church? = null // To Find the area by Id

    companion object {
        private const val DEBUG = false
    }


    val _area: MutableLiveData<A>
    private val areaIdLiveData : MutableLiveData<String> = MutableLiveData()
    val networkStatus: MutableLiveData<NetworkState.Status>
    val area: LiveData<A>

    private fun fireItemsLoader(area: AbstractBasicFeedArea<I>,page: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            loadAreaContent(area, page, _area)
        }
    }

    /**
     * Page 0 goes through loadInitial and any other page through loadPage. After either one, the
     * same area object is posted back to selectedarea so observers read its new contents.
     */
    private suspend fun loadAreaContent(area: AbstractBasicFeedArea<*>, page: Int, selectedarea: MutableLiveData<A>) {
        withContext(Dispatchers.IO) {
            try {
                if (page == 0) {
                    area.loadInitial()
                } else
                    area.loadPage(page)
            } catch (ex: Exception) {
                // Load errors are ignored; the area is posted anyway
            }
            withContext(Dispatchers.Main) {
                selectedarea.postValue(area as A)
            }
        }
    }

    fun loadAreaPage(page: Int) {
        val area = _area.value
        if (area != null)
            fireItemsLoader(area, page)
        else
            _area.postValue(area)
    }

    fun refreshArea() {
        val area = _area.value
        if (area!=null) {
            fireItemsLoader(area, page = 0)
        } else {
            areaIdLiveData.postValue(null)
        }
    }

    /**
     * Returns true only when three things hold: the id differs from the current one, it is not
     * blank, and the church finds an area for it that is neither loaded nor loading. That is the
     * case where the switchMap is about to start the first load. A repeated or blank id posts
     * nothing and returns false.
     */
    fun selectArea(church: Church, areaId: String): Boolean {
        this.church = church
        if (areaIdLiveData.value != areaId && !areaId.isBlank()) {
            areaIdLiveData.postValue(areaId)
            val area = church.getAreaById(areaId) as AbstractBasicFeedArea<*>?
            if (area!=null && !area.isLoaded && !area.isLoading) {
                return true
            }
        }
        return false
    }

    init {
        this._area = areaIdLiveData.switchMap { areaId: String ->
            val area = if (areaId.isNullOrBlank())
                null
            else
                this.church!!.getAreaById<A>(areaId)
            if (area!= null && !area.isLoaded && !area.isLoading) {
                // Rise a load event for items page change
                fireItemsLoader(area, page = 0)
            }
            MutableLiveData(area)
        } as MutableLiveData<A>
        this.networkStatus =  _area.switchMap {
            if (it == null)
                MutableLiveData<NetworkState.Status>()
            else
                it.networkStatusLiveData
        } as MutableLiveData<NetworkState.Status>
        this.area =  NetworkResultLiveData<A>(networkStatus, _area)


    }

}
