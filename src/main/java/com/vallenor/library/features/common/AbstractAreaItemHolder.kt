/*
 * Holds one entry per RecyclerView row: bindView stores the entry and, only when it is non-null,
 * records the position and hands drawing to the subclass through bindViewEntry. A click passes the
 * current entry to the listener given at construction. unbindViewEntry clears the entry, so clicks
 * on a recycled holder do nothing until it is bound again.
 */
package com.vallenor.library.features.common

import android.view.View
import androidx.viewbinding.ViewBinding
import com.vallenor.library.model.Entry

abstract class AbstractAreaItemHolder<I: Entry, VDB: ViewBinding>:
    AbstractViewHolder<VDB> {

    private val clickListener: EntryClickListener<I>
    var entry: I? = null
        protected set
    protected var viewHolderPosition = 0

    protected constructor(bannerRoot: View, clickListener: EntryClickListener<I>):
            super(bannerRoot) {
        this.clickListener = clickListener
    }

    protected constructor(binding: VDB, clickListener: EntryClickListener<I>) :
            super(binding) {
        this.clickListener = clickListener
    }

    open fun bindView(entry: I?, position: Int) {
        this.entry = entry
        if (entry != null) {
            // Records bindingAdapterPosition and ignores the position argument.
            viewHolderPosition = bindingAdapterPosition
            bindViewEntry()
        }
    }

    protected abstract fun bindViewEntry()

    override fun onClick(v: View) {
        super.onClick(v)
        if (entry != null) {
            clickListener.selectEntry(entry!!)
        }
    }

    open fun unbindViewEntry() {
        entry = null
    }

    interface EntryClickListener <I> {
        fun selectEntry(entry: I)
    }

    companion object {
        private const val DEBUG: Boolean = false
    }


}
