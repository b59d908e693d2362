/*
 * Binds a podcast to a thumbnail row: image, title, a subtitle of author and medium date, and a
 * playback progress bar. bindViewEntry fills the image and text, then calls setupPlayStatus with
 * null, so the bar is set INVISIBLE on each bind. setupPlayStatus holds the rules for showing
 * partial playback from a DownloadItem.
 */
package com.vallenor.library.features.podcasts

import android.os.Build
import android.view.View
import com.vallenor.library.databinding.ListitemPodcastImageBinding
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.model.PodCast
import com.vallenor.library.util.DateUtils

class PodCastImageHolder(
    binding: ListitemPodcastImageBinding,
    val fragment: PodCastsFragment
    ): AbstractAreaItemHolder<PodCast, ListitemPodcastImageBinding>(binding, fragment)
{

    /**
     * Sets up progress-bar display based on downloaded podcast data.
     *
     * @param downloadItem podcast item currently downloaded, if one
     *
     */
    private fun setupPlayStatus(downloadItem: DownloadItem?) {
        binding.apply {
            downloadItem?.let {
                // church must be non-null here, or the !! throws. The bar and its background are
                // tinted with the church's theme selectors.
                playProgress.progressTintList = fragment.church!!.themeSelector
                playProgress.backgroundTintList = fragment.church!!.themeComplementarySelector

                // The bar shows only for playback that has started but not finished. For example,
                // progress 30 of duration 120 shows the bar, while 0 or 120 hides it.
                if ((it.playProgress > 0) && (it.playProgress < it.playDuration))
                {
                    // max is set only when the bar switches to visible. While the bar stays
                    // visible, the earlier max is kept.
                    if ((playProgress.visibility != View.VISIBLE)) {
                        playProgress.visibility = View.VISIBLE
                        playProgress.max = it.playDuration.toInt()
                    }

                    // changed, update
                    if (playProgress.progress != it.playProgress.toInt())
                    {
                        // The animated setProgress overload exists from API 24 (N). Older versions
                        // set the value without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            playProgress.setProgress(it.playProgress.toInt(), true)
                        else
                            playProgress.progress = it.playProgress.toInt()
                    }
                }
                else
                    playProgress.visibility = View.INVISIBLE
            } ?: run {
                // Without a download item there is no progress to show. INVISIBLE keeps the bar's
                // layout space, unlike GONE.
                playProgress.visibility = View.INVISIBLE
            }
        }
    }

    override fun bindViewEntry() {

        binding.apply {

            // Visibility is reset on every bind because holders are recycled.
            itemImage.visibility  = View.VISIBLE
            entry!!.let {
                // A null or blank URL clears the image with resource 0, so a recycled row does not
                // keep the previous thumbnail.
                it.imageURL?.let { url ->
                    if (url.isNotBlank())
                        setSmallImage(itemView.context, it.imageURL!!, itemImage)
                    else
                        itemImage.setImageResource(0)
                } ?: run {
                    itemImage.setImageResource(0)
                }

                itemTitle.text = it.title
                val subtitle = StringBuilder()
                    .apply {
                        // The separator is added only after a non-blank author. The subtitle reads
                        // "author | date", or just the date.
                        if(it.authorName?.isNotBlank() == true) {
                            append(it.authorName)
                            append(" | ")
                        }
                        append(
                            DateUtils.formatMediumDate(
                                itemView.context,
                                it.date
                            )
                        )
                    }.toString()

                itemDescription1.text = subtitle

                // Passing null always leaves the bar INVISIBLE.
                setupPlayStatus(null)
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }

}
