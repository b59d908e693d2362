package com.vallenor.library.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenor.library.Config
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.model.ClickTarget

/**
 * Shows a banner image across the screen width in the `banner` image view of a view's
 * `banner_container`, hiding the container when there is no image.
 */
class BannerHelper(private val activity: LibAbstractActivity<*>) {

    /**
     * Banner load callbacks; each has a default that does nothing.
     */
    interface BannerListener {
        /** The banner is shown */
        fun onFinish(bitmap: Bitmap) = BannerListenerDefaults.onBitmapLoaded(this, bitmap)

        /** The image could not be loaded or was refused by [onImageReceivedCheck] */
        fun onError(view: ImageView, url: String?) = BannerListenerDefaults.onImageLoadStarted(this, view, url)

        /** The image is shown at the given size */
        fun onImageReceived(view: ImageView?, bitmap: Bitmap, width: Int, height: Int) =
            BannerListenerDefaults.onBitmapSized(this, view, bitmap, width, height)

        /** Whether a loaded image may be shown */
        fun onImageReceivedCheck(view: ImageView?, bitmap: Bitmap?, url: String?): Boolean =
            BannerListenerDefaults.onLoadFailed(this, view, bitmap, url)
    }

    private val sourceSizes = HashMap<String, Size>()

    val bannerWidth: Int
        get() = Config.getBannerViewWidth(activity)

    val bannerHeight: Int
        get() = Config.getBannerViewHeight(activity)

    fun setBanner(fragment: Fragment, view: View?, url: String?, listener: BannerListener? = null) =
        setBanner(fragment, view, url, null, listener, false)

    /**
     * Loads [url] into the banner of [view]. A click on the banner opens [clickTarget].
     */
    fun setBanner(fragment: Fragment, view: View?, url: String?, clickTarget: ClickTarget?, listener: BannerListener?, animate: Boolean) {
        val container = view?.findViewById<View>(R.id.banner_container) ?: return
        val imageView = container.findViewById<ImageView>(R.id.banner) ?: return
        cancelBanner(imageView, listener)
        if (url.isNullOrBlank()) {
            container.visibility = View.GONE
            return
        }
        // The container is gone until the image is ready, so the image view is never measured: the size is given.
        Glide.with(fragment).asBitmap().load(url).override(bannerWidth, bannerHeight).into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                sourceSizes[url] = Size(resource.width, resource.height)
                if (listener?.onImageReceivedCheck(imageView, resource, url) == false) {
                    onLoadFailed(null)
                    return
                }
                val size = setImageViewSize(imageView, resource, clickTarget)
                imageView.setImageBitmap(resource)
                container.visibility = View.VISIBLE
                if (animate) {
                    container.alpha = 0f
                    container.animate().alpha(1f)
                }
                listener?.onImageReceived(imageView, resource, size.width, size.height)
                listener?.onFinish(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                container.visibility = View.GONE
                listener?.onError(imageView, url)
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
            }
        })
    }

    /**
     * Stops a banner load still running for [imageView]. Also called as the views go, when the
     * activity may already be destroyed, so the load is cleared through the application's
     * request manager.
     */
    fun cancelBanner(imageView: ImageView, listener: BannerListener?) {
        Glide.with(activity.applicationContext).clear(imageView)
    }

    /**
     * Size of the image last loaded from [url], or null when it was not loaded yet.
     */
    fun getSourceImageSize(url: String?): Size? = sourceSizes[url]

    /**
     * Sizes [imageView] to the banner width keeping the bitmap's aspect ratio; a click opens
     * [clickTarget].
     */
    fun setImageViewSize(imageView: ImageView?, bitmap: Bitmap, clickTarget: ClickTarget?): Size {
        val width = bannerWidth
        val height = if (bitmap.width > 0) width * bitmap.height / bitmap.width else bannerHeight
        imageView?.layoutParams?.let {
            it.width = width
            it.height = height
            imageView.layoutParams = it
        }
        imageView?.setOnClickListener(clickTarget?.let { target -> View.OnClickListener { activity.handleClick(target) } })
        imageView?.isClickable = clickTarget != null
        return Size(width, height)
    }
}
