/*
 * Keeps a list of feed entries for one area, loads it through a repository, and publishes both the
 * entries and the network status as LiveData. XML setup sets the feed URL, with {id} replaced by
 * the church id, and the thumbnail flag; changing the URL clears the entries. loadInitial and
 * loadPage share one mutex, so the two never run at once, and each posts RUNNING before its final
 * status. showEntry activates an entry straight away once the list is loaded; otherwise it loads
 * in a background coroutine first and shows the entry on the main thread only if the activity is
 * still live.
 */
package com.vallenor.library.area

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.isOnline
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.w3c.dom.Element
import timber.log.Timber

abstract class AbstractBasicFeedArea<I : Entry>(
	church: Church,
	type: String,
	id: String,
	feedURL: String?
) : AbstractArea(church, type, id) {

    companion object {
        private const val DEBUG = false
    }

    /**
     * Both load methods pass this area to the repository along with the page number or the last
     * update date.
     */
    abstract val repository: FeedRepository<AbstractBasicFeedArea<I>, I>
    /**
     * True only while a load holds the mutex; the finally blocks reset it, and clearEntries also
     * resets it.
     */
    var isLoading = false
    protected set

    var isShowThumbnails: Boolean = false
    protected set

    var feedURL: String? = feedURL
        private set
    /**
     * A kotlinx Mutex is not reentrant, so calling one load method from inside the other would
     * suspend forever.
     */
    private val loadingMutex: Mutex = Mutex()

    private val _entriesLiveData = MutableLiveData<List<I>>()
    val entriesLiveData: LiveData<List<I>> = _entriesLiveData

    open val entries: IndexedList<I> = IndexedList()

    protected val _networkStatusLiveData = MutableLiveData<NetworkState.Status>(NetworkState.Status.SUCCESS)
    val networkStatusLiveData: LiveData<NetworkState.Status> = _networkStatusLiveData

	override fun initFromXML(e: Element) {
		super.initFromXML(e)
		val urlTemplate = e.getAttribute("url")
		if (!urlTemplate.isNullOrBlank()) {
            // For example, the template feeds/{id}.xml with church id 42 becomes feeds/42.xml.
            val url = urlTemplate.replace("{id}", church.id)
            setFeedURL(url)
        }
		// Only the text "true", in any letter case, turns thumbnails on.
		isShowThumbnails = e.getAttribute("showThumbnails").toBoolean()
	}

    private fun <T : LibAbstractActivity<LibApplication>> loadEntryForShow(
        activity: T,
        area: AbstractBasicFeedArea<I>,
        entry: Entry,
        extraArgs: Bundle? = null
    ) {
        // The weak reference lets the activity be collected while the load runs in the background;
        // it is read again on the main thread.
        val activityWeakRef: WeakReference<T> = WeakReference(activity)

        // This scope is not tied to any lifecycle, and all failures are only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (!area.isLoaded) {
                    area.loadInitial()
                }
                // If the entry is still not found after loading, the coroutine ends without
                // showing anything.
                @Suppress("UNCHECKED_CAST")
                val targetEntry: I? = area.getEntryById(entry.id)
                    ?: return@launch
                withContext(Dispatchers.Main) {
                    val activity = activityWeakRef.get()
                    if (AbstractFragment.isLiveActivity(activity)) {
                        area.showEntry(activity!!, targetEntry!!, extraArgs)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "${area.javaClass.simpleName}.loadEntryForShow() failed for entry ${entry.id}")
            }
        }
    }

    open suspend fun loadInitial(): NetworkState.Status {
        // Each branch below overwrites this seed value.
        var newStatus: NetworkState.Status? = _networkStatusLiveData.value
        loadingMutex.withLock {
            try {
                isLoading = true
                if (!application.isOnline()) {
                    newStatus = NetworkState.Status.NO_CONNECTION
                } else {
                    newStatus = NetworkState.Status.RUNNING
                    // RUNNING is posted before the repository call so observers can show progress
                    // while it runs.
                    _networkStatusLiveData.postValue(newStatus!!)
                    @Suppress("UNCHECKED_CAST")
                    val res: Either<ErrorResult, ListResult<out I>> =
                        repository.loadInitial(this@AbstractBasicFeedArea, this.entries.lastUpdate)
                    when (res) {
                        is Either.Left -> newStatus =
                            NetworkState.Status.FAILED
                        is Either.Right -> {
                            val listResult: ListResult<out I> = res.value
                            // Entries are replaced only on the first load or when the repository's
                            // date differs from the stored one; an equal date keeps the current
                            // list, but that list is still posted.
                            if (!this.isLoaded || this.entries.lastUpdate != listResult.lastUdated) {
                                this.setAll(listResult)
                            }
                            _entriesLiveData.postValue(this.entries.toList())

                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception during the load maps to FAILED and ends loading through the
                // finally block.
                newStatus = NetworkState.Status.FAILED
            } finally {
                isLoading = false
            }
            // Once we've done everything, if the last status was RUNNING, set it at SUCCESS
            if (newStatus == NetworkState.Status.RUNNING) {
                newStatus = NetworkState.Status.SUCCESS
            }
        }
        // The final status is posted after the lock is released.
        _networkStatusLiveData.postValue(newStatus!!)
        return newStatus!!
    }

    /**
     * Unlike loadInitial, there is no date check: each successful page is appended, and the final
     * status is posted while the lock is held.
     */
    open suspend fun loadPage(page: Int): NetworkState.Status = loadingMutex.withLock {
        var newStatus: NetworkState.Status = NetworkState.Status.FAILED
        try {
            isLoading = true
            if (!application.isOnline()) {
                newStatus = NetworkState.Status.NO_CONNECTION
            } else {
                newStatus = NetworkState.Status.RUNNING
                _networkStatusLiveData.postValue(newStatus)
                @Suppress("UNCHECKED_CAST")
                val res: Either<ErrorResult, ListResult<out I>> =
                    repository.loadPage(this@AbstractBasicFeedArea, page)
                when (res) {
                    is Either.Left -> newStatus =
                        NetworkState.Status.FAILED
                    is Either.Right -> {
                        val listResult: ListResult<out I> = res.value
                        // Appends to the current entries, so callers must not load the same page
                        // twice.
                        this.addAll(listResult)
                        _entriesLiveData.postValue(this.entries.toList())
                    }
                }
            }
        } catch (e: Exception) {
            newStatus = NetworkState.Status.FAILED
        } finally {
            isLoading = false
        }
        // Once we've done everything, if the last status was RUNNING, set it at SUCCESS
        if (newStatus == NetworkState.Status.RUNNING) {
            newStatus = NetworkState.Status.SUCCESS
        }
        _networkStatusLiveData.postValue(newStatus)
        newStatus
    }

	protected open fun <T: LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: I?,
        extraArgs: Bundle? = null
    ) {
		// Only a ChurchActivity can select an area item; any other activity, or a null entry, is
		// just logged.
		if (activity is ChurchActivity) {
            if (entry != null) {
                activity.selectAreaItem(this, entry, extraArgs)
            } else {
                Timber.w("${javaClass.simpleName}.activateEntry() called with a NULL entry!!")
            }
		} else {
            Timber.w("${this.javaClass.simpleName}.activateEntry() called with activity class ${activity.javaClass.simpleName}")
        }
	}

    protected open fun addAll(newData: ListResult<out I>) {
        @Suppress("UNCHECKED_CAST")
        entries.addAll(newData as ListResult<I>)
    }

	open fun clearEntries() {
		entries.clear()
		isLoading = false
        // Observers get an empty list, and the area counts as not loaded again.
        _entriesLiveData.postValue(entries.toList())
	}

	val entriesCount: Int get() = entries.size

    fun getEntryAt(index: Int): I? {
        // Returns null when the index is past the end; for example, size 3 and index 3 give null.
        return if(entries.size > index) entries[index] else null
    }

    fun getEntryById(id: String): I? {
        return entries.getById(id)
    }

	val lastUpdate: Date?
		get() = entries.lastUpdate

    /**
     * The base version ignores the page and returns the plain feed URL; subclasses can override
     * it.
     */
    protected open fun getProcessedFeedURL(page: Int): String? {
        return feedURL
    }

    val isEntriesEmpty: Boolean
        get() = this.entries.isEmpty()

    val isLoaded get() = this.entries.isLoaded

    protected open fun setAll(newData: ListResult<out I>) {
        @Suppress("UNCHECKED_CAST")
        entries.setAll(newData as ListResult<I>)
    }

	open fun setFeedURL(newFeedURL: String) {
        // The entries are cleared only when there was no URL or the URL changes; setting the same
        // URL keeps the loaded entries.
        if (feedURL.isNullOrBlank() || newFeedURL != feedURL) {
            feedURL = newFeedURL
            clearEntries()
		}
	}

    open fun <I2: Entry, T: LibAbstractActivity<LibApplication>> showEntry(
        activity: T,
        entry: I2,
        extraArgs: Bundle? = null
    ) {
        if (!this.isLoaded) {
            loadEntryForShow(activity, this, entry, extraArgs)
        } else {
            // Reads the entry type from the generic superclass, so the concrete class must extend
            // this class directly with a concrete entry class.
            val type: ParameterizedType = this.javaClass.genericSuperclass as ParameterizedType
            val type2: Type = type.actualTypeArguments[0]
            @Suppress("NAME_SHADOWING")
            val entry: I2? = if (!(type2 as Class<*>).isInstance(entry)) {
                @Suppress("UNCHECKED_CAST")
                this.getEntryById(entry!!.id) as I2?
            } else entry

            if (entry != null) {
                // The entry's own arguments go in first and the caller's extraArgs second, so the
                // caller's values win on the same key.
                val realExtraArgs = Bundle()
                entry.arguments?.let {
                    realExtraArgs.putAll(it)
                }
                extraArgs?.let {
                    realExtraArgs.putAll(it)
                }
                activateEntry(activity, entry as I?, realExtraArgs)
            }
        }
    }

    protected open fun updateEntry(updatedEntry: I?): Boolean {
        // Matching relies on the entry's equals; the entry is replaced in place, and false means
        // it was null or not in the list.
        if (updatedEntry != null && entries.contains(updatedEntry)) {
            val idx: Int = entries.indexOf(updatedEntry)
            entries[idx] = updatedEntry
            _entriesLiveData.postValue(entries.toList())
            return true
        }
        return false
    }
}
