/*
 * Shows a paged grid of MediaItem tiles for MediaPickerActivity and sends taps back to it. Binding
 * draws a centred camera icon for the camera tile. Other items load their thumbnail inside the
 * bind call, and videos with a known length also show a duration label. A tap reads the item at
 * the holder's current absolute position and checks it against the activity's options: the camera
 * tile opens the camera, oversized items raise an alert, images go to picture selection and
 * everything else is returned as it is.
 */
package com.vallenor.library.features.common.mediapicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemMediaLibraryBinding
import com.vallenor.library.features.common.chats.ChatRoomMediaListAdapter

class MediaPickerLibraryAdapter(
    val activity: MediaPickerActivity
) : PagingDataAdapter<MediaItem, MediaPickerLibraryAdapter.MediaPickerItemViewHolder>(DIFF_CALLBACK) {
    /**
     * The listener is set once when the holder is created; each tap then looks up whatever item
     * the recycled holder shows at that moment.
     */
    inner class MediaPickerItemViewHolder(val binding: ListitemMediaLibraryBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // With the camera option on, the camera tile is recognised by its item type and
            // handled before any item selection.
            if (activity.options.allowSourceCamera && getItem(absoluteAdapterPosition)?.mediaType == MediaItem.MediaType.CAMERA) {
                activity.selectCamera()

                return
            }

            // Looked up again because the camera check above applies only when allowSourceCamera
            // is on; with it off, a camera item goes on into the checks below.
            val item = getItem(absoluteAdapterPosition)

            item?.let {
                // Items of unknown size are rejected as well
                if (item.size == null || item.size!! > activity.options.maxFileSize) {
                    activity.showTooBigAlertMessage()
                } else if (it.mediaType == MediaItem.MediaType.IMAGE) {
                    // Images are passed to the activity's picture flow by Uri alone, while other
                    // types hand over the whole item.
                    activity.handlePictureSelection(it.imageUri)
                }
                else {
                    activity.returnMedia(it)
                }
            }

        }
    }

    override fun onBindViewHolder(holder: MediaPickerItemViewHolder, position: Int) {
        val item = getItem(position)
        // Camera tiles take a static icon and return early, so no thumbnail load is tried for
        // them.
        if (item != null && item.mediaType == MediaItem.MediaType.CAMERA) {
            holder.binding.image.setImageResource(R.drawable.ic_camera_media_icon)
            holder.binding.image.scaleType = ImageView.ScaleType.CENTER
            holder.binding.durationLabel.visibility = View.GONE

            return
        }

        // Thumbnail decoding happens inside this bind call, on the main thread that RecyclerView
        // binds from.
        getItem(position)?.let {
            holder.binding.image.setImageBitmap(it.getThumbnail(activity))
            holder.binding.image.scaleType = ImageView.ScaleType.CENTER_CROP

            if (it.mediaType == MediaItem.MediaType.VIDEO && it.duration != null) {
                holder.binding.durationLabel.visibility = View.VISIBLE
                // The duration in milliseconds is formatted by the chat media list adapter's
                // shared helper, so both lists show the same style.
                holder.binding.durationLabel.text = ChatRoomMediaListAdapter.timeStampFromMilliseconds(it.duration!!)
            }
            else {
                holder.binding.durationLabel.visibility = View.GONE
            }
        } ?: run {
            holder.binding.image.setImageBitmap(null)
            holder.binding.durationLabel.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaPickerItemViewHolder {
        // The view is not attached here, because RecyclerView attaches holder views itself.
        val binding = ListitemMediaLibraryBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return MediaPickerItemViewHolder(binding)
    }

    companion object {
        /**
         * Items match only when their types match: images by Uri, Giphy results by URL, and any
         * two camera tiles always. Videos and unknown entries never match, so DiffUtil treats them
         * as removed and inserted whenever a diff runs.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<MediaItem> = object : DiffUtil.ItemCallback<MediaItem>() {
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                if (oldItem.mediaType == newItem.mediaType) {
                    return when (oldItem.mediaType) {
                        MediaItem.MediaType.IMAGE -> return (oldItem.imageUri == newItem.imageUri)
                        MediaItem.MediaType.GIPHY -> return (oldItem.giphyUrl == newItem.giphyUrl)
                        MediaItem.MediaType.CAMERA -> true
                        else -> false
                    }
                }

                return false
            }

            // Contents count as equal whenever identity does, so fields such as size or duration
            // are never compared.
            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean = areItemsTheSame(oldItem, newItem)
        }
    }
}
