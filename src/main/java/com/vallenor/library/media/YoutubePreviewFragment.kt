/*
 * Shows a YouTube video's preview image and opens VideoPlayerActivity for that video when tapped.
 * newInstance stores the id, URL and title as arguments. onCreateView reads the id and URL, loads
 * the preview image into the photo view with Glide and a placeholder, and makes the fragment the
 * click listener for its whole view.
 */
package com.vallenor.library.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity

class YoutubePreviewFragment: Fragment(), View.OnClickListener {
    companion object {

        private const val DEBUG = false

        private const val VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.VIDEO_ID"
        private const val VIDEO_URL = "com.vallenor.library.media.YoutubeFragment.VIDEO_URL"
        private const val VIDEO_TITLE = "com.vallenor.library.media.YoutubeFragment.VIDEO_TITLE"

        /**
         * All three values may be null here, but onCreateView needs a non-null id to build the
         * image address.
         */
        fun newInstance(youtubeId: String?, youtubeUrl: String?, title:String?):
                YoutubePreviewFragment {
            val fragment = YoutubePreviewFragment()
            val args = Bundle()
            args.putString(VIDEO_ID, youtubeId)
            args.putString(VIDEO_URL, youtubeUrl)
            args.putString(VIDEO_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    } // end companion object

    private var youtubeVideoId :String? = null
    private var youtubeUrl :String? = null

    /**
     * Only the URL extra is sent, with no title or seek position.
     */
    override fun onClick(view: View) {
        val playerIntent = Intent(activity, VideoPlayerActivity::class.java)
        val config = Bundle()
        config.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", youtubeUrl)
        playerIntent.putExtras(config)
        startActivity(playerIntent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.mediaplayer_youtube_preview_image, container, false)
        // requireArguments throws if the fragment was not created through newInstance.
        requireArguments().also {
            youtubeVideoId = it.getString(VIDEO_ID)
            youtubeUrl = it.getString(VIDEO_URL)

            val imageView = view.findViewById<ImageView>(R.id.photo)
            // The !! throws when newInstance was given a null id.
            Glide.with(this).load(Media.getYoutubePreviewImage(this.youtubeVideoId!!)).centerCrop().
                    placeholder(R.drawable.image_placeholder).into(imageView)
            // The listener is set on the whole inflated view, so taps outside the image also open
            // the player.
            view.setOnClickListener(this)

        }
        return view
    } // end onCreateView
}
