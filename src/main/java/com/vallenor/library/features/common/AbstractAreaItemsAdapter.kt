/*
 * Feeds a RecyclerView from the entries of the fragment's area. The first read of items loads
 * area.entries. After that, addItem and removeItem edit the list in place and refreshAdapter
 * replaces it, each followed by the matching notify call. Holders are bound through bindView and
 * cleared in onViewRecycled, and stable ids come from each entry's title and id.
 */
package com.vallenor.library.features.common

import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Entry

abstract class AbstractAreaItemsAdapter<I: Entry, A: AbstractBasicFeedArea<I>?,
        VH: AbstractAreaItemHolder<I, *>>
    protected constructor(fragment: AbstractFragment<A, *>): RecyclerView.Adapter<VH>() {
    open val fragment: AbstractFragment<A, *> = fragment
    private var mItems: MutableList<I>? = null

    init {
        setHasStableIds(true)
    }

    fun addItem(entry: I, pos: Int) {
        // Reading items loads the list first, and the !! throws if there is still none. pos equal
        // to the size appends, and a larger pos is dropped without any notification.
        if (pos < items!!.size) {
            mItems!!.add(pos, entry)
            notifyItemInserted(pos)
        } else if (pos == mItems!!.size) {
            mItems!!.add(entry)
            notifyItemInserted(pos)
        }
    }

    protected val area: A?
        get() = fragment.area

    open fun getItem(position: Int): I? {
        if (items != null && items!!.size > position) {
            return items!![position]
        }
        return null
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Mixes the title hash with the id hash: title hash 5 and id hash 2 give 5 * 17 * (2 + 1)
        // = 255. A null title falls back to a fixed string, and the !! throws for a position with
        // no item.
        val item = getItem(position)!!
        return ((item.title ?: "DUMMY TITLE").hashCode() * 17L *
                (item.id.hashCode() + 1))
    }

    open var items: List<I>?
        get() {
            if (mItems == null && area != null) {
                items = area?.entries
            }
            return mItems
        }
        set(mItems) {
            // refreshAdapter stores an ArrayList copy, so later addItem and removeItem calls do
            // not touch area.entries.
            this.mItems = mItems as MutableList<I>?
        }

    fun refreshAdapter(page: Int, previousCount: Int) {
        val entries = area!!.entries
        items = ArrayList(entries)
        // Notifications go to the UI thread through the fragment's activity, and requireActivity
        // throws if the fragment is detached. For later pages the appended range starts at
        // previousCount: with 20 previous items and 35 now, items 20 to 34 are inserted. The first
        // page replaces the whole list.
        if (page == 0) {
            if (!mItems.isNullOrEmpty()) {
                fragment.requireActivity().runOnUiThread(Runnable {
                    notifyDataSetChanged()
                })
            }
        } else if (previousCount > 0) {
            fragment.requireActivity().runOnUiThread(Runnable {
                notifyItemRangeInserted(previousCount, mItems!!.size - previousCount)
            })
        }
    }

    fun removeItem(pos: Int) {
        if (pos < mItems!!.size) {
            mItems!!.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // A position with no entry leaves the holder unbound.
        val entry : I = getItem(position) ?: return
        holder.bindView(entry, position)
    }

    override fun onViewRecycled(holder: VH) {
        holder.unbindViewEntry()
        super.onViewRecycled(holder)
    }

    companion object {
        private const val DEBUG: Boolean = false
    }

}
