/*
 * A card holder that fills a title and image from an entry and forwards clicks to an optional
 * listener. bindView stores the entry and asks three overridable hooks for the title, whether an
 * image exists, and its URL. Subclasses can change what a card shows without rewriting the
 * binding. The banner-root constructor has neither a binding nor a listener.
 */
package com.vallenor.library.features.common

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.databinding.GriditemHorizontalCardsListItemBinding
import com.vallenor.library.model.Entry

open class HorizontalCardHolder<I : Entry> : AbstractViewHolder<GriditemHorizontalCardsListItemBinding> {
	private val onClickListener: AbstractAreaItemHolder.EntryClickListener<I>?
	private var horizontalItem: I? = null

	constructor(rootView: View, savedInstanceState: Bundle?) : super(rootView) {
		onClickListener = null
	}

	constructor(onClickListener: AbstractAreaItemHolder.EntryClickListener<I>?, binding: GriditemHorizontalCardsListItemBinding, savedInstanceState: Bundle?) : super(binding) {
		this.onClickListener = onClickListener
	}

	/**
	 * The entry stored here is what onClick later passes on. The view is made clickable and
	 * enabled again on every bind.
	 */
	open fun bindView(entry: I, position: Int) {
		horizontalItem = entry
		itemView.isClickable = true
		itemView.isEnabled = true
		if (horizontalItem != null) {
			binding!!.title.text = getItemTitle(entry, position)
			if (hasItemImageUrl(entry, position)) {
				// Set image to null so it doesn't flash old/reused picture while loading
				binding!!.image.setImageDrawable(null)

				Glide.with(itemView.context)
					.load(getItemImageUrl(entry, position))
					.centerCrop()
					.into(binding!!.image)
			} else {
				// Clear previous image
				binding!!.image.setImageDrawable(null)
			}
		} else {
			binding!!.title.setText(R.string.loading)
			binding!!.image.setImageDrawable(null)
		}
	}

	/**
	 * The default is the entry's own image URL. It is only consulted when hasItemImageUrl returns
	 * true.
	 */
	protected open fun getItemImageUrl(entry: I, position: Int): String? {
		return entry.imageURL
	}

	protected open fun getItemTitle(entry: I, position: Int): String? {
		return entry.title
	}

	/**
	 * When this returns false, the image is cleared instead of loaded, so no stale picture stays
	 * on a reused card.
	 */
	protected open fun hasItemImageUrl(entry: I, position: Int): Boolean {
		return entry.hasImageURL()
	}

	/**
	 * Clicks do nothing without a listener. With one, they depend on bindView having already
	 * stored an entry.
	 */
	override fun onClick(v: View) {
		if (onClickListener != null) {
			onClickListener.selectEntry(horizontalItem!!)
		}
	}

	companion object {
		private const val DEBUG = false
	}
}
