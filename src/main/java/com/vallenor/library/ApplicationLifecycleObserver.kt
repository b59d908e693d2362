/*
 * Turns the start and stop callbacks of the lifecycle it observes into a LiveData flag, which is
 * true while started and false after stop.
 */
package com.vallenor.library

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ApplicationLifecycleObserver(private val application: LibApplication) :
    DefaultLifecycleObserver {
    companion object {
        private const val DEBUG = false
    }

    private val _foreground = MutableLiveData<Boolean>()
    /**
     * Read-only view of the flag; it holds null until the first onStart, so null means no start
     * has been seen yet rather than false.
     */
    val foreground: LiveData<Boolean>
        get() = _foreground

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
        _foreground.value = true
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
        _foreground.value = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
