/*
 * Binds the fragment's last played sermon into a continue-listening row with its title, date,
 * progress bar and remaining time, and plays it on click. All data comes from the fragment rather
 * than from the bound entry, so bindView ignores its arguments and simply calls bindViewEntry.
 */
package com.vallenor.library.features.sermonseries

import android.os.Build
import android.view.View
import com.vallenor.library.R
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.databinding.ListitemSermonserieslistLastplayedBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils

/**
 * Shows the last played sermon together with its play progress.
 */
class SermonSeriesLastPlayedHolder internal constructor(
    binding: ListitemSermonserieslistLastplayedBinding,
    private val fragment: SermonSeriesListFragment
) : AbstractAreaItemHolder<SermonSeriesArea, ListitemSermonserieslistLastplayedBinding>(binding, fragment) {
    private lateinit var lastPlayedSermon: PodCast
        private set

    override fun bindViewEntry() {
        // Set on every bind. Because the property is lateinit, onClick before the first bind would
        // throw. All three fragment getters must return non-null values.
        lastPlayedSermon = fragment.getLastPlayedSermon()!!

        val lastPlayedItem = fragment.getLastPlayedItem()!!
        val lastPlayedItemArea = fragment.getLastPlayedItemArea()!!
        binding.label.text = fragment.getString(R.string.sermonserieslist_continue_listening, lastPlayedItemArea.title)
        binding.title.text = lastPlayedSermon.title
        binding.date.text = DateUtils.formatMediumDate(itemView.context, lastPlayedSermon.date)

        binding.playProgress.max = lastPlayedItem.playDuration.toInt()
        // Progress is only written when it differs, so rebinding with unchanged progress does not
        // restart the update.
        if (binding.playProgress.progress != lastPlayedItem.playProgress.toInt()) {
            // The animated overload exists only from API 24; older versions set progress directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) binding.playProgress.setProgress(
                lastPlayedItem.playProgress.toInt(),
                true
            ) else binding.playProgress.progress = lastPlayedItem.playProgress.toInt()
        }
        // Compute remaining time
        var playRemaining = (lastPlayedItem.playDuration - lastPlayedItem.playProgress) / 1000

        // Time was in milliseconds but now is in secs..
        if (playRemaining < 60L) { // Less than a minute remaining?

            // Example: a duration of 600000 with progress 555000 leaves 45 seconds, which is shown
            // with the seconds plural.
            binding.playRemaining.text =
                itemView.resources.getQuantityString(
                    R.plurals.fragment_sermonseries_sermon_item_play_progress_secs,
                    playRemaining.toInt(),
                    playRemaining.toInt()
                )
        } else {
            // Minutes remaining
            playRemaining /= 60
            // Example: 150 seconds remaining divides to 2 minutes, because integer division drops
            // the remainder.
            binding.playRemaining.text =
                itemView.resources.getQuantityString(
                    R.plurals.fragment_sermonseries_sermon_item_play_progress_mins,
                    playRemaining.toInt(),
                    playRemaining.toInt()
                )
        }
    }

    override fun onClick(v: View) {
        lastPlayedSermon.playAudio(fragment.requireOwner)
    }

    override fun bindView(entry: SermonSeriesArea?, position: Int) {
        bindViewEntry()
    }

    companion object {
        private const val DEBUG = false
    }
}
