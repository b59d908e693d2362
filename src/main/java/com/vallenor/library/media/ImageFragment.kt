/*
 * Shows one image from arguments packed by newInstance: a URL, a zoom flag that picks the layout,
 * and an optional scale type name. onCreateView inflates the layout, then either passes the URL
 * straight to a PhotoView or loads it through Glide with crop or inside fitting. Only the Glide
 * path registers the fragment as click listener, so onClick runs only after onCreateView has set
 * imageUrl.
 */
package com.vallenor.library.media

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.R
import com.vallenor.library.view.HideOnFailGlideTarget
import com.github.chrisbanes.photoview.PhotoView

/**
 * Fragment to display an Image
 */
class ImageFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView before the click listener is attached, so onClick always sees a
     * value.
     */
    private lateinit var imageUrl: String

    override fun onClick(view: View) {
        ImageViewerActivity.showImage(this.requireActivity(), imageUrl, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val arguments = requireArguments()
        // A missing ZOOMABLE flag reads as false and gives the plain image layout.
        val layoutId = if (arguments.getBoolean(
                ZOOMABLE,
                false,
            )
        ) R.layout.mediaplayer_zoomable_image else R.layout.mediaplayer_image
        // newInstance stores the url even when it is null, and a missing or null value becomes
        // an empty string here.
        imageUrl = arguments.getString(IMAGE_URL) ?: ""

        val strScaleType = arguments.getString(SCALE_TYPE)
        var scaleType = ImageView.ScaleType.CENTER_INSIDE

        val rootView = inflater.inflate(layoutId, container, false)
        val photoView = rootView.findViewById<ImageView>(R.id.photo)
        // A PhotoView gets the URI directly and returns early, skipping the scale type, Glide and
        // the click listener.
        if (photoView is PhotoView) {
            photoView.setImageURI(Uri.parse(imageUrl))
            return rootView
        }

        if (strScaleType != null) {
            // valueOf needs an exact enum constant name, and newInstance stores scaleType.name, so
            // names round-trip; a stored "CENTER_CROP" selects the crop branch below.
            photoView.scaleType = ImageView.ScaleType.valueOf(strScaleType)
            scaleType = photoView.scaleType
        }

        // Only CENTER_CROP is cropped; every other scale type, including the CENTER_INSIDE
        // default, loads with centerInside.
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> {
                Glide.with(this).load(imageUrl).centerCrop().into(
                    HideOnFailGlideTarget(photoView),
                )
            }

            else -> {
                Glide
                    .with(this)
                    .load(imageUrl)
                    .centerInside()
                    .into(
                        HideOnFailGlideTarget(photoView),
                    )
            }
        }
        photoView.setOnClickListener(this)
        return rootView
    }

    companion object {
        private const val DEBUG = false
        private const val IMAGE_URL = "ImageFragment.IMAGE_URL"
        private const val ZOOMABLE = "ImageFragment.ZOOMABLE"
        private const val SCALE_TYPE = "ImageFragment.SCALE_TYPE"

        /**
         * SCALE_TYPE is left out when null, so onCreateView falls back to CENTER_INSIDE.
         */
        fun newInstance(
            url: String?,
            zoomable: Boolean,
            scaleType: ImageView.ScaleType? = null,
        ): ImageFragment {
            val fragment = ImageFragment()
            val args = Bundle()
            args.putString(IMAGE_URL, url)
            args.putBoolean(ZOOMABLE, zoomable)
            if (scaleType != null) {
                args.putString(SCALE_TYPE, scaleType.name)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
