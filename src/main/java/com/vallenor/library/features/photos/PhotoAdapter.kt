/*
 * Builds list rows for photo albums. Each row inflates the generic image item layout without
 * attaching it to the parent, and is bound by a PhotosHolder tied to the owning PhotosFragment.
 */
package com.vallenor.library.features.photos

import android.view.LayoutInflater
import android.view.ViewGroup

import com.vallenor.library.area.AbstractFeedArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.databinding.ListitemGenericImageBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter

class PhotoAdapter: AbstractAreaItemsAdapter<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotosHolder> {

	constructor(fragment: PhotosFragment) :super(fragment)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotosHolder {
		// The cast holds because the only constructor accepts nothing but a PhotosFragment.
		return PhotosHolder(ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.context), parent, false), fragment as PhotosFragment)
	}
}
