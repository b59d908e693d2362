/*
 * Shows one image from a URL in a zoomable PhotoView, titled from the launching intent, with an
 * action bar that hides itself three seconds after it was last shown. showImage puts the URL and
 * title into the intent as extras. onCreate reads them back, wires the tap listeners and starts
 * the Glide load. Taps on or outside the photo show the bar and restart the hide timer. onResume
 * starts that timer, onPause cancels it and any toast, and the up button finishes the activity.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView

open class ImageViewerActivity : LibAbstractActivity<LibApplication>() {
    /**
     * Created with the activity, so it posts to the main looper and the hide runnable runs on the
     * UI thread.
     */
    private val handler = Handler()
    /**
     * One shared instance, so removeCallbacks can find and cancel a hide that is already pending.
     */
    private val actionBarHidder = Runnable {
        myActionBar!!.hide()
    }

    private var toast: Toast? = null
    val mOnPhotoTapListener = OnPhotoTapListener { view, x, y ->
        myActionBar!!.show()
        hideActionBarDelayed()
    }
    val mOnOutsidePhotoTapListener = OnOutsidePhotoTapListener { imageView ->
        myActionBar!!.show()
        hideActionBarDelayed()
    }

    private fun hideActionBarDelayed() {
        // Removing before posting keeps at most one hide pending, so each tap restarts the
        // countdown; taps at 0 s and 2 s hide the bar at 5 s, not 3 s.
        handler.removeCallbacks(actionBarHidder)
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS.toLong())
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, true)
        setContentView(R.layout.activity_image_viewer)
        setHomeUpIndicator()
        val imageView = findViewById<PhotoView>(R.id.image)
        imageView.setOnPhotoTapListener(mOnPhotoTapListener)
        imageView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener)
        val title = intent.getStringExtra(XTRA_IMAGE_TITLE)
        setTitle(title)
        val url = intent.getStringExtra(XTRA_IMAGE_URL)
        // The half-size thumbnail loads first so something appears early, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(.5f).into(imageView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true keeps a menu attached even though nothing is inflated, and the up arrow
        // is handled in onOptionsItemSelected.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return false
    }

    override fun onPause() {
        // Without this, a pending hide could still fire and touch the action bar while the
        // activity is paused.
        handler.removeCallbacks(actionBarHidder)
        if (toast != null) {
            toast!!.cancel()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideActionBarDelayed()
    }

    companion object {
        private const val DEBUG = false
        const val XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL"
        const val XTRA_IMAGE_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE"
        private const val AUTO_HIDE_DELAY_MILLIS = 3000
        fun showImage(activity: Activity, url: String, title: String) {
            val i = Intent(activity, ImageViewerActivity::class.java)
            i.putExtra(XTRA_IMAGE_URL, url)
            i.putExtra(XTRA_IMAGE_TITLE, title)
            activity.startActivity(i)
        }
    }
}
