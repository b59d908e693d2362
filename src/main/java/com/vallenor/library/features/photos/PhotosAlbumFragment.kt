/*
 * Shows one photo album as a three-column grid of center-cropped, rounded thumbnails and opens a
 * tapped photo in PhotosViewerActivity. The pull-to-refresh base fragment gets its adapter from
 * createAdapter, its layout manager from getLayoutManager and its spacing from
 * getGridItemDecoration. The inner adapter creates one PhotoAlbumHolder per cell, and each holder
 * loads its thumbnail with Glide. A holder's onClick calls back into showPhoto, which passes the
 * photo's own arguments as intent extras.
 */
package com.vallenor.library.features.photos

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.PhotosViewerActivity
import com.vallenor.library.R
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.databinding.GriditemPhotoalbumBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Photo
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.HideOnFailGlideTarget
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager

class PhotosAlbumFragment : AbstractPullToRefreshListAreaFragment<Photo, PhotoAlbumArea>() {

	companion object {
		private const val DEBUG = false

		/**
		 * The arguments bundle is attached as given, including null.
		 */
		fun newInstance(args: Bundle?): PhotosAlbumFragment {
			val fragment = PhotosAlbumFragment()
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * The adapter really holds PhotoAlbumHolder items, so the caller's VH must be compatible with
	 * it or later use fails at runtime.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun <VH : AbstractAreaItemHolder<Photo, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, out VH> {
		return PhotosAlbumAdapter(this) as AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, VH>
	}

	override fun getLayoutManager(): LinearLayoutManager {
		// The manager is created once and cached, so repeated calls return the same instance. Its
		// span of 3 matches the decorator's 3 in getGridItemDecoration.
		if (mLayoutManager == null)
			mLayoutManager = NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false)

		return mLayoutManager!!
	}

	protected inner class PhotosAlbumAdapter(fragment: PhotosAlbumFragment) : AbstractAreaItemsAdapter<Photo, PhotoAlbumArea, PhotosAlbumAdapter.PhotoAlbumHolder>(fragment) {

		inner class PhotoAlbumHolder(binding: GriditemPhotoalbumBinding, fragment: PhotosAlbumFragment)
				: AbstractAreaItemHolder<Photo, GriditemPhotoalbumBinding>(binding, fragment), View.OnClickListener {

			/**
			 * Left empty; this holder does all of its binding in bindView.
			 */
			override fun bindViewEntry() { }

			override fun onClick(v: View) {
				// The photo opens only when isLiveFragment accepts the owner and fragment;
				// otherwise the tap is ignored. Copying entry into a local lets the null check
				// smart-cast it.
				if (AbstractFragment.isLiveFragment((this@PhotosAlbumAdapter.fragment as PhotosAlbumFragment).requireOwner, this@PhotosAlbumAdapter.fragment)) {
					val entry = entry
					if (entry != null)
						(this@PhotosAlbumAdapter.fragment as PhotosAlbumFragment).showPhoto(entry)
				}
			}

			/**
			 * Storing entry here is what onClick later reads. A null entry throws at the load
			 * call. Visibility is reset first because a recycled view may carry the state of an
			 * earlier position.
			 */
			override fun bindView(entry: Photo?, position: Int) {
				this.entry = entry
				val binding = binding

				binding.image.visibility = View.VISIBLE
				Glide.with(itemView.context)
					.load(entry!!.thumbnailURL)
					.transform(ThemeHelper.centerCropTransformation, ThemeHelper.smallRoundedCornersTransformation)
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(HideOnFailGlideTarget<Drawable>(binding.image))
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoAlbumHolder {
			return PhotoAlbumHolder(
				GriditemPhotoalbumBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				),
				fragment as PhotosAlbumFragment
			)
		}
	}

	/**
	 * The owner activity serves as the intent's context.
	 */
	fun showPhoto(photo: Photo) {
		val detailIntent = Intent(owner, PhotosViewerActivity::class.java)
		detailIntent.putExtras(photo.arguments)
		startActivity(detailIntent)
	}

	/**
	 * Three columns, spaced by the photo_preview_margin dimension converted to whole pixels.
	 */
	override fun getGridItemDecoration(area: PhotoAlbumArea): RecyclerView.ItemDecoration {
		return GridSpacingItemDecorator(3, resources.getDimensionPixelSize(R.dimen.photo_preview_margin))
	}
}
