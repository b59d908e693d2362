/*
 * Wraps the LiveData from load() in a MediatorLiveData that forwards the first value, then only
 * values the equals hook finds different from the last one forwarded; subclasses supply load() and
 * may override equals.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Only pass through distinct data updates
 */
abstract class DistinctLiveData<ResultType> {
    private val result = MediatorLiveData<ResultType>()

    init {
        val src = load()
        result.addSource(src, object : Observer<ResultType> {
            var initialized = false
            var lastObj:ResultType? = null
            // A null arriving after a non-null value is always posted, even if equals calls them
            // equal; any other value equal to the last one is dropped.
            override fun onChanged(newData: ResultType) {
                if (!initialized) {
                    initialized = true
                    lastObj = newData
                    result.postValue(lastObj)
                } else if (!(newData == null && lastObj != null) && this@DistinctLiveData.equals(newData, lastObj)) {
                    //Do nothing
                } else {
                    lastObj = newData
                    result.postValue(lastObj)
                }
            }
        })
    }

    protected abstract fun load(): LiveData<ResultType>

    /**
     * Default is reference identity, so equal but distinct objects both pass through.
     */
    protected open fun equals(newObj: ResultType?, lastObj: ResultType?): Boolean {
        return newObj === lastObj
    }

    fun asLiveData(): LiveData<ResultType> {
        return result
    }
}
