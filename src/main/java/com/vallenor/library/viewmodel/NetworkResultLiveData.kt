/*
 * Combines a network status source with a data source and holds back data until the status has
 * reported SUCCESS at least once and the data source has emitted at least once. After that, every
 * data emission and every later SUCCESS emits the current data value again.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.vallenor.library.util.NetworkState

class NetworkResultLiveData<T>(val networkStatus: LiveData<NetworkState.Status>,
                               val dataSource: LiveData<T>) : MediatorLiveData<T>() {

    var isFirstEmitted = false
    var isSecondEmitted = false

    private fun mayEmitResults(dataValue: T?) {
        if (isFirstEmitted && isSecondEmitted) {
            // Passes the data value on, null included, once both flags are set.
            this.value = dataValue
        }
    }

    init {
        addSource(networkStatus ) {
            if (it== NetworkState.Status.SUCCESS) {
                this.isFirstEmitted = true
                mayEmitResults(dataSource.value)
            }
        }

        addSource(dataSource) {
            isSecondEmitted = true
            mayEmitResults(it)
        }
    }
}
