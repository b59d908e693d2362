/*
 * Creates one prayer-wall row view holder per list item by inflating the shared date-item layout.
 * The base adapter uses the fragment, and the rows handle display.
 */
package com.vallenor.library.features.prayerwall

import android.view.LayoutInflater
import android.view.ViewGroup

import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.databinding.ListitemGenericDateBinding
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.model.PrayRequest

class ChurchPrayRequestAdapter(fragment: PrayerWallFragment) :
    AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, PayerWallHolder>(fragment) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayerWallHolder {
        val binding =
            ListitemGenericDateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false)
        // The constructor only accepts a PrayerWallFragment, so this downcast of the stored
        // fragment holds.
        return PayerWallHolder(binding, fragment as PrayerWallFragment)
    }
}
