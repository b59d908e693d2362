/*
 * Displays a photo album as a swipeable pager of zoomable photos, starting at the index passed in
 * the launching intent. setArea stores the album and asks PhotoIndexViewModel to load it in the
 * background if it is not loaded yet. When loading finishes, the view model posts the start index,
 * and the observer set up in onCreate attaches PhotosPagerAdapter and jumps to that page. The
 * action bar hides a few seconds after resume and reappears on any tap. One shared Handler
 * runnable is rescheduled on each tap. Each page loads its image with Glide into a PhotoView.
 */
package com.vallenor.library

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.ImageViewTarget
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.PhotoAlbumArea
import com.vallenor.library.util.executeAsyncTask
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView

class PhotosViewerActivity : LibAbstractActivity<LibApplication>() {
    public var mPhotoAlbumArea: PhotoAlbumArea? = null
    private var mViewPager: ViewPager2? = null

    /**
     * As an inner class, it reads mPhotoAlbumArea from this activity when it loads.
     */
    private var albumIndexViewModel = PhotoIndexViewModel()

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * hide runnable runs on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * A single instance is kept so that removeCallbacks can cancel a pending hide.
     */
    private val actionBarHidder = Runnable { myActionBar?.hide() }

    /**
     * Taps on the photo and taps outside it both show the bar and restart the hide timer.
     */
    private val mOnPhotoTapListener = OnPhotoTapListener { view, x, y ->
        myActionBar?.show()
        hideActionBarDelayed()
    }

    private fun hideActionBarDelayed() {
        // Removing first keeps at most one hide pending. Repeated taps therefore push the hide to
        // 3000 ms after the latest tap rather than firing at an earlier one.
        handler.removeCallbacks(actionBarHidder)
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS.toLong())
    }

    private val mOnOutsidePhotoTapListener = OnOutsidePhotoTapListener { imageView ->
        myActionBar?.show()
        hideActionBarDelayed()
    }

    override fun getArea(): AbstractArea? {
        return super.getArea()
    }

    override fun setArea(newArea: AbstractArea?) {
        super.setArea(newArea)

        mPhotoAlbumArea = newArea as PhotoAlbumArea
        // The start page comes from the intent and defaults to 0 when the extra is absent.
        val photoOffset = intent.getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0)

        if (mPhotoAlbumArea != null) {
            // Loading is asynchronous, and the observer in onCreate reacts once the index is
            // posted.
            albumIndexViewModel.findPhotoIndex(photoOffset)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls an overload of the base onCreate that takes an extra flag, which is why the
        // missing-super-call lint warning is suppressed.
        super.onCreate(savedInstanceState, true)
        setContentView(R.layout.activity_photos_viewer)

        setHomeUpIndicator()

        mViewPager = findViewById<ViewPager2>(R.id.panelpager)

        // -1 means the album hasn't been loaded yet
        albumIndexViewModel.albumIndex.observe(this, Observer {
            // The initial -1 is skipped. The adapter is created only once an index is posted, so
            // its item count is read after the album has loaded.
            if (mPhotoAlbumArea != null && (it == null || it != -1)) {
                title = mPhotoAlbumArea!!.title
                mViewPager!!.adapter = PhotosPagerAdapter(this)
                // For example, an intent index of 4 opens the fifth photo.
                mViewPager!!.setCurrentItem(it!!.toInt())
            }
        })
    }

    override fun shouldDisplayHomeUp(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow closes the viewer instead of navigating to a parent screen.
                finish()
                true
            }
            else -> false
        }
    }

    override fun onPause() {
        // Cancels a pending hide so it cannot fire while the activity is paused; onResume starts a
        // fresh timer.
        handler.removeCallbacks(actionBarHidder)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideActionBarDelayed()
    }

    companion object {
        private const val AUTO_HIDE_DELAY_MILLIS = 3000
        private const val DEBUG = false
    }

    inner class PhotoIndexViewModel : ViewModel() {
        val albumIndex = MutableLiveData<Int>(-1)

        /**
         * Skips loadInitial when isLoaded is already true, so a repeated call only posts the
         * position again.
         */
        fun findPhotoIndex(position: Int) {
            viewModelScope.executeAsyncTask(
                onPreExecute = {
                },
                doInBackground = {
                    if (!mPhotoAlbumArea!!.isLoaded)
                        mPhotoAlbumArea!!.loadInitial()
                },
                onPostExecute = {
                    albumIndex.postValue(position)
                }
            )
        }
    }

    /**
     * Provides one page per album entry and reads the album through the activity. It must only be
     * attached once the album is set and loaded, which the observer ensures.
     */
    class PhotosPagerAdapter(private val activity: PhotosViewerActivity) : RecyclerView.Adapter<PhotosPagerAdapter.PhotoViewHolder>() {
        override fun getItemCount() : Int {
            return activity.mPhotoAlbumArea!!.entriesCount
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            holder.bindView(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            // Each page is a PhotoView built in code to fill the pager. It carries the activity's
            // tap listeners, so any tap shows the action bar again.
            val photoView = PhotoView(activity)
            photoView.scaleType = ImageView.ScaleType.FIT_CENTER
            photoView.setOnPhotoTapListener(activity.mOnPhotoTapListener)
            photoView.setOnOutsidePhotoTapListener(activity.mOnOutsidePhotoTapListener)
            photoView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return PhotoViewHolder(photoView)
        }

        inner class PhotoViewHolder(itemView: PhotoView) : RecyclerView.ViewHolder(itemView) {
            fun bindView(position: Int) {
                val photo = activity.mPhotoAlbumArea!!.entries[position]

                // This custom target writes the loaded drawable straight into this holder's
                // PhotoView.
                val glideTarget : ImageViewTarget<Drawable> = object : ImageViewTarget<Drawable>(itemView as PhotoView) {
                    override fun setResource(resource: Drawable?) {
                        (itemView as PhotoView).setImageDrawable(resource)
                    }
                }

                itemView.setTag(glideTarget)

                // Caches both the source and the resized images on disk. thumbnail(0.5f) first
                // shows a copy loaded at half the target size, until the full image arrives.
                Glide.with(activity).load(photo.imageURL).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5f).into(glideTarget)
            }
        }
    }
}
