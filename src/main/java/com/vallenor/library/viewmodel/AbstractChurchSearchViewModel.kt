/*
 * Holds a paged search flow that is cached in the view model scope. Its source is built by a
 * subclass from the latest query and location. search stores new parameters and invalidates the
 * current source. The Pager then calls its factory lambda, which sees the invalid source and
 * builds a fresh one from the stored parameters.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.flow.Flow

abstract class AbstractChurchSearchViewModel<T: AbstractChurchSearchResult>(application: Application): AndroidViewModel(application){
  private var pagingSource: PagingSource<Int, T>? = null
  private var searchParams: ChurchSearchParams? = null
  val networkStatus = MutableLiveData(NetworkState.Status.IDLE)

  /**
   * Keeps returning the current source until it is invalidated. After that it builds a new one, so
   * the Pager is never handed an already invalid source.
   */
  private fun getPagingSource(): PagingSource<Int, T>? {
    if (null == pagingSource ||
      pagingSource != null && pagingSource?.invalid == true)
      pagingSource = getPagingSourceFactory(networkStatus, searchParams?.query, searchParams?.myLocation)
    return pagingSource
  }

  protected abstract fun getPagingSourceFactory(networkStatus: MutableLiveData<NetworkState.Status>,
                                                query: String?,
                                                myLocation: Location?): PagingSource<Int, T>

  val flow: Flow<PagingData<T>> = Pager(
    PagingConfig(
      pageSize = 20,
      enablePlaceholders = false
    ),
    null
  ) {
    getPagingSource()!!
  }.flow.cachedIn(viewModelScope)

  fun search(query: String?, myLocation: Location?) {
    searchParams = ChurchSearchParams(query, myLocation)
    // The parameters must be stored before invalidating, so that the rebuilt source reads the new
    // query and location.
    getPagingSource()?.invalidate()
  }

  fun refresh() {
    // Invalidates without changing the parameters, so the same search is loaded again.
    getPagingSource()?.invalidate()
  }
}
