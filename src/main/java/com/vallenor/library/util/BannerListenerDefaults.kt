/*
 * Supplies default bodies for BannerHelper.BannerListener callbacks as static methods, so Java
 * code can call them with the listener passed as the first argument. The four base callbacks do
 * nothing, except that onLoadFailed returns true. The four onBanner variants take non-null
 * parameters and forward to the matching base callback, so they give the same results.
 */
package com.vallenor.library.util

import android.graphics.Bitmap
import android.widget.ImageView

@Suppress("KDocMissingDocumentation")
object BannerListenerDefaults {

    @JvmStatic
    fun onImageLoadStarted(listener: BannerHelper.BannerListener, bannerView: ImageView, url: String?) {
        // do nothing
    }

    @JvmStatic
    fun onBitmapLoaded(listener: BannerHelper.BannerListener, bitmap: Bitmap) {
        // do nothing
    }

    @JvmStatic
    fun onBitmapSized(listener: BannerHelper.BannerListener, view: ImageView?, bitmap: Bitmap, width: Int, height: Int) {
        // do nothing
    }

    /**
     * Returns true for every input; no argument is inspected.
     */
    @JvmStatic
    fun onLoadFailed(listener: BannerHelper.BannerListener, view: ImageView?, bitmap: Bitmap?, url: String?): Boolean {
        // do nothing
        return true
    }

    @JvmStatic
    fun onBannerImageLoadStarted(listener: BannerHelper.BannerListener, view: ImageView, url: String) {
        onImageLoadStarted(listener, view, url)
    }

    @JvmStatic
    fun onBannerBitmapLoaded(listener: BannerHelper.BannerListener, bitmap: Bitmap) {
        onBitmapLoaded(listener, bitmap)
    }

    @JvmStatic
    fun onBannerBitmapSized(listener: BannerHelper.BannerListener, view: ImageView, bitmap: Bitmap, width: Int, height: Int) {
        onBitmapSized(listener, view, bitmap, width, height)
    }

    /**
     * The non-null view, bitmap and url are accepted unchanged by the nullable parameters of
     * onLoadFailed.
     */
    @JvmStatic
    fun onBannerLoadFailed(listener: BannerHelper.BannerListener, view: ImageView, bitmap: Bitmap, url: String): Boolean {
        return onLoadFailed(listener, view, bitmap, url)
    }
}
