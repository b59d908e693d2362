/*
 * Binds RecentEntry items into NewsFeedItemHolder views and keeps a map from an id string to a
 * width and height pair. Each holder is built with the fragment and with this adapter, which gives
 * it access to the size cache. The cache is filled only through setCachedImageSize and emptied by
 * flushImageHeightSize.
 */
package com.vallenor.library.features.newsfeed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vallenor.library.area.HomeArea
import com.vallenor.library.databinding.ListitemNewsfeedBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.RecentEntry

class NewsFeedAdapter(fragment: NewsFeedFragment) : AbstractAreaItemsAdapter<RecentEntry, HomeArea, NewsFeedItemHolder>(fragment) {

    private val imagesSizeCache: MutableMap<String, IntArray> = HashMap()

    init {
        // Declares item ids stable, so RecyclerView expects getItemId to return the same unique id
        // for an entry across updates.
        setHasStableIds(true)
    }

    fun flushImageHeightSize() {
        imagesSizeCache.clear()
    }

    fun getCachedImageSize(id: String): IntArray {
        // A miss returns the shared NO_SET array {-1, -1}, never null, so callers test for -1 and
        // must not modify the array.
        return imagesSizeCache.get(id) ?: NO_SET
    }

    fun setCachedImageSize(id: String, width: Int, height: Int) {
        // Overwrites any earlier size for the id with a new two-element array, width first.
        imagesSizeCache[id] = intArrayOf(width, height)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsFeedItemHolder {
        val binding = ListitemNewsfeedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NewsFeedItemHolder(binding, fragment as NewsFeedFragment, this)
    }

    companion object {
        private const val DEBUG = false

        private val NO_SET = intArrayOf(-1, -1)
    }
}
