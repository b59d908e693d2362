/*
 * Shows the media items chosen for a chat message as square thumbnails in a RecyclerView. The list
 * is replaced as a whole through setDataList and read by getItemCount and onBindViewHolder. Each
 * bind loads an animated GIF for Giphy items and a locally built thumbnail for everything else. A
 * duration label appears only for videos that have a duration. Tapping any row posts null to the
 * owning fragment's mediaPicked.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.mediapicker.MediaItem
import com.vallenor.library.util.ThemeHelper

class ChatRoomMediaListAdapter (val context: Context,
                                val fragment: AbstractChatMessageListFragment<*, *>) :
        RecyclerView.Adapter<ChatRoomMediaListAdapter.ViewHolder>() {

    private var dataList : List<MediaItem> = listOf()

    /**
     * Only swaps the list reference, so the rows on screen change only once the caller notifies
     * the adapter.
     */
    internal fun setDataList(dataList: List<MediaItem>) {
        this.dataList = dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.idx = position

        val mediaItem = dataList[position]
        if (MediaItem.MediaType.GIPHY == mediaItem.mediaType) {
            // Passing the fragment ties the Glide request to that fragment's lifecycle, so the
            // load stops along with it.
            Glide.with(fragment)
                    .asGif()
                    .load(mediaItem.giphyUrl)
                    .into(holder.binding.image)
        }
        else {
            holder.binding.image.setImageBitmap(mediaItem.getThumbnail(context))
        }

        // The size is applied on every bind, so each card is a 75dp square whatever the layout
        // declares.
        val imageViewSize = ThemeHelper.dipToPixels(75f).toInt()
        holder.binding.cardView.layoutParams.height = imageViewSize
        holder.binding.cardView.layoutParams.width = imageViewSize
        holder.binding.removeButton.visibility = View.VISIBLE

        // Duration
        if (MediaItem.MediaType.VIDEO == mediaItem.mediaType && mediaItem.duration != null) {
            holder.binding.durationLabel.visibility = View.VISIBLE
            holder.binding.durationLabel.text = timeStampFromMilliseconds(mediaItem.duration!!)
        }
        else {
            // Hidden explicitly because holders are recycled and could still show a previous
            // video's label.
            holder.binding.durationLabel.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListitemMediaLibraryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder (val binding: ListitemMediaLibraryBinding) :
            RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        var idx : Int = -1

        /**
         * Every tap posts null, whichever row was tapped, and postValue delivers it to observers
         * on the main thread.
         */
        override fun onClick(v: View?) {
            fragment.mediaPicked.postValue(null)
        }
    }

    companion object {
        /**
         * Splits milliseconds into clock fields. For example, 3,725,000 gives "1:2:05" and 65,000
         * gives "1:05". Hours wrap at 24, so 25 hours shows as 1.
         */
        fun timeStampFromMilliseconds(ms: Long): String {
            val seconds: Long = ms/ 1000 % 60
            val minutes: Long = ms / (1000*60) % 60
            val hours: Long = ms / (1000*60*60) % 24

            return if (hours > 0)
                String.format("%d:%d:%02d", hours, minutes, seconds)
            else String.format("%d:%02d", minutes, seconds)
        }
    }
}
