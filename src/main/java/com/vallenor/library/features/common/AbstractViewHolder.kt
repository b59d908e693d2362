/*
 * A RecyclerView holder base that either wraps a view binding and acts as its own row click
 * handler, or wraps a bare banner view with no binding and no click handling. Subclasses override
 * onClick and can use setSmallImage for Glide loading with a placeholder, cropping and rounded
 * corners.
 */
package com.vallenor.library.features.common

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R
import com.vallenor.library.util.ThemeHelper

abstract class AbstractViewHolder<VDB : ViewBinding> : RecyclerView.ViewHolder, View.OnClickListener {
	private val _binding: VDB?

	constructor(bannerRoot: View) : super(bannerRoot) {
		_binding = null

		itemView.setOnClickListener(null)
	}

	constructor(binding: VDB) : super(binding.root) {
		_binding = binding

		itemView.setOnClickListener(this)
	}

	/**
	 * Only holders built from a binding can use this. On banner-root holders _binding is null, so
	 * the !! throws.
	 */
	val binding: VDB
		get() = _binding!!

	override fun onClick(v: View) {}

	protected fun setSmallImage(context: Context, imageUrl: String, imageView: ImageView) {
		Glide.with(context)
			.load(imageUrl)
			.placeholder(R.drawable.image_small_rounder_placeholder)
			.transform(ThemeHelper.centerCropTransformation, ThemeHelper.smallRoundedCornersTransformation)
			.transition(DrawableTransitionOptions.withCrossFade())
			.into(imageView)
	}

	companion object {
		private const val DEBUG = false
	}
}
