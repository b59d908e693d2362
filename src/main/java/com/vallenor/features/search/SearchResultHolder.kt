/*
 * Shows one church search result as a list row and turns a tap on the row into navigation to that
 * church. bindView stores the item in entry, loads the logo with Glide, and sets the text and
 * visibility of the address, denomination and distance views. clear only empties entry, so onClick
 * ignores taps until the row is bound again.
 */
package com.vallenor.features.search

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.ChurchLinkSearchResultsActivity
import com.vallenor.R
import com.vallenor.library.databinding.ListitemSearchBinding
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.UnitLocale
import com.vallenor.library.viewmodel.ChurchSearchResult

class SearchResultHolder(private val binding: ListitemSearchBinding, private val activity: ChurchLinkSearchResultsActivity,
    private val searchAdapter: SearchAdapter): RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    /**
     * Set by bindView, nulled by clear and read by onClick.
     */
    var entry: ChurchSearchResult? = null

    fun bindView(item: ChurchSearchResult) {
        this.entry = item
        // The default logo shows while loading, and center crop is applied before the rounded
        // corners.
        Glide.with(activity).load(item.logoUrl)
            .placeholder(R.drawable.churchdefaultlogo)
            .transform(
                ThemeHelper.centerCropTransformation!!,
                ThemeHelper.smallRoundedCornersTransformation
            )
            .transition(DrawableTransitionOptions.withCrossFade()).into(binding.churchLogo)

        binding.churchName.text = item.name
        // Each branch sets visibility explicitly because holders are recycled, so otherwise the
        // views of a previously bound row would stay visible.
        if(item.address1 != null) {
            binding.churchAddress.text = item.address1
            binding.churchAddress.visibility = View.VISIBLE
        } else {
            binding.churchAddress.visibility = View.GONE
        }

        // The second address line is shown in the denomination view.
        if(item.address2 != null) {
            binding.churchDenomination.text = item.address2
            binding.churchDenomination.visibility = View.VISIBLE
        } else {
            binding.churchDenomination.visibility = View.GONE
        }

        // Distance is shown only when it is positive and the activity holds location permission.
        if(item.getDistance() > 0 && activity.hasLocationPermission()) {
            binding.churchDistance.text = UnitLocale.defaultUnitLocale.formatFromMiles(item.getDistance())
            binding.churchDistance.visibility = View.VISIBLE
        } else {
            binding.churchDistance.visibility = View.GONE
        }

        itemView.setOnClickListener(this)
    }

    fun clear() {
        entry = null
    }

    override fun onClick(v: View) {
        // A local copy lets the mutable property be used as non-null inside let.
        val entry = entry
        entry?.let {
            activity.goChurchFromSearch(it.id)
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
