/*
 * Base adapter for a row of fixed-size horizontal cards. Each holder is inflated from the card
 * layout and given the shared click listener. On every bind the card is sized to the constructor's
 * width and height, then bound to the entry the subclass returns from getEntry.
 */
package com.vallenor.library.features.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.databinding.GriditemHorizontalCardsListItemBinding
import com.vallenor.library.model.Entry

abstract class AbstractHorizontalCardAdapter<I: Entry> protected constructor(val onClickListener: AbstractAreaItemHolder.EntryClickListener<I>,
                                                                             val width: Int, val height: Int) : RecyclerView.Adapter<HorizontalCardHolder<I>>() {

    init {
        setHasStableIds(true)
    }

    /**
     * Sets both width and height. Assigning layoutParams back makes the view request a new layout
     * with the new size.
     */
    private fun setItemHeight(v: View) {
        val layoutParams = v.layoutParams
        layoutParams.height = height
        layoutParams.width = width
        v.layoutParams = layoutParams
    }

    override fun onBindViewHolder(viewHolder: HorizontalCardHolder<I>, position: Int) {
        val cardView = viewHolder.itemView
        setItemHeight(cardView)
        viewHolder.bindView(getEntry(position), position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HorizontalCardHolder<I> {
        return HorizontalCardHolder(
                onClickListener, GriditemHorizontalCardsListItemBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false), null)
    }

    abstract fun getEntry(position: Int): I

    companion object {
        const val CARD_WIDTH = 0.55F
        private const val DEBUG: Boolean = false
    }

}
