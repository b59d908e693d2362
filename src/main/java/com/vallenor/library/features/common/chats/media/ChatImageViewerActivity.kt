/*
 * Shows one chat image or GIF full screen in a PhotoView. showImage launches the activity with the
 * message's first media URL, its source, the message text and the message extras. onCreate reads
 * these extras back, hides the image, shows a spinner and loads with Glide. A giphy source loads
 * as a GIF and shows the Giphy logo. Any other source first tries the plain URL and falls back to
 * a request that carries the bearer token. In both paths the image appears and the spinner hides
 * one second after the resource arrives, and a failed load shows a grey drawable instead.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityChatImageViewerBinding
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.features.thub.THubManager
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton

class ChatImageViewerActivity: ImageViewerActivity() {

    /**
     * _binding is assigned in onCreate, so reading binding before that throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private var _binding: ActivityChatImageViewerBinding? = null
    private var downloadButton: MaterialButton? = null

    companion object {
        private val DEBUG = false
        /**
         * Extra holding the media source string; the exact value giphy sends onCreate down the GIF
         * path.
         */
        const val XTRA_CHAT_IMAGE_SOURCE = "ChatImageViewerActivity.XTRA_CHAT_IMAGE_SOURCE"
        fun showImage(activity: Activity, message: ChatMessage) {

            val imageIntent = Intent(activity, ChatImageViewerActivity::class.java)

            ChatVideoPlayerActivity.putMessageExtra(imageIntent, message)
            // Only the first media item is used. A null media list leaves this extra null, which
            // makes onCreate's assertion on XTRA_IMAGE_URL throw, and an empty list makes first()
            // throw NoSuchElementException here.
            imageIntent.putExtra(XTRA_IMAGE_URL, message.media?.first()?.url)
            // onCreate asserts this title extra non-null, so it has to be present when the
            // activity starts.
            imageIntent.putExtra(XTRA_IMAGE_TITLE, message.text)
            imageIntent.putExtra(
                XTRA_CHAT_IMAGE_SOURCE,
                message.media?.first()?.source
            )

            activity.startActivity(imageIntent)
        }
    }

    /**
     * The spinner root and its message are always switched together.
     */
    protected fun displayProgressBar(visible:Boolean) {
        if (visible) {
            binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
            binding.waitSpinnerProgressBar.progressMessage.visibility = View.VISIBLE
        } else {
            binding.waitSpinnerProgressBar.root.visibility = View.GONE
            binding.waitSpinnerProgressBar.progressMessage.visibility = View.GONE
        }
    }

    /**
     * onCreate(Bundle) of the base class is not called directly; the overload taking an extra flag
     * is called instead, which lint does not count as the super call.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, true)

        _binding = ActivityChatImageViewerBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        setHomeUpIndicator()

        // The photo stays hidden until a load succeeds and the one-second delay ends, so only the
        // spinner is visible during loading.
        val photoView = findViewById<PhotoView>(R.id.image).also {
            it.setOnPhotoTapListener(mOnPhotoTapListener)
            it.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener)
            it?.visibility = View.GONE
        }

        binding.waitSpinnerProgressBar.progressMessage.text = getString(R.string.loading)

        // Both extras are asserted non-null, so launching without showImage's extras throws
        // NullPointerException.
        title = intent.getStringExtra(XTRA_IMAGE_TITLE)!!
        val urlString = intent.getStringExtra(XTRA_IMAGE_URL)!!

        // Only an exact match on giphy takes the GIF path; a null or any other source takes the
        // static path.
        if ("giphy" ==
            intent.getStringExtra(XTRA_CHAT_IMAGE_SOURCE)) {
            binding.giphyLogo.visibility = View.VISIBLE

            Glide.with(this)
                .asGif()
                .load(urlString)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(DrawableTransitionOptions.withCrossFade(250))
                .error(ColorDrawable(Color.GRAY))
                .into(object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        photoView.setImageDrawable(resource)
                        // The image is shown 1000 ms after its drawable is set; the 250 ms ticks
                        // do nothing.
                        object : CountDownTimer(1000, 250) {
                            override fun onTick(millisUntilFinished: Long) {}
                            override fun onFinish() {
                                photoView.visibility = View.VISIBLE
                                displayProgressBar(false)
                            }
                        }.start()
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        displayProgressBar(true)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        photoView.setImageDrawable(ColorDrawable(Color.GRAY))
                        displayProgressBar(false)
                    }

                    // Left empty, so the drawable already set on photoView stays in place when
                    // Glide clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
                )
        } else {
            binding.giphyLogo.visibility = View.GONE

            // Fallback request, carrying the bearer token on the chat service's own hosts, used if
            // the plain URL fails to load
            val glideUrl = GlideUrl(
                urlString,
                LazyHeaders.Builder().apply {
                    if (AppsChatsRepository.isChatServiceUrl(urlString)) addHeader("Authorization", THubManager.bearerToken)
                }.build()
            )
            // This request is built but never started directly. It runs only as the error request
            // of the plain load below, so the header is sent only after the plain URL has failed.
            val authorizedRequest = Glide.with(this)
                .load(glideUrl)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(DrawableTransitionOptions.withCrossFade(250))
                .error(ColorDrawable(Color.GRAY))

            Glide.with(this)
                .load(urlString)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(DrawableTransitionOptions.withCrossFade(250))
                .error(authorizedRequest)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        photoView.setImageDrawable(resource)
                        object : CountDownTimer(1000, 250) {
                            override fun onTick(millisUntilFinished: Long) {}
                            override fun onFinish() {
                                photoView.visibility = View.VISIBLE
                                displayProgressBar(false)
                            }
                        }.start()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        photoView.setImageDrawable(ColorDrawable(Color.GRAY))
                        displayProgressBar(false)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        displayProgressBar(true)
                    }
                })
        }

        permissionsUtils.init()

        downloadButton = findViewById<MaterialButton>(R.id.downloadButton)!!
        downloadButton?.setOnClickListener {
            // Passes the raw URL string, so the Authorization header used by the fallback image
            // request is not part of the download call.
            ChatDownloadUtil.downloadFile(this, urlString)
        }

        val emoji_container = findViewById<LinearLayout>(R.id.emoji_container)!!
        // Passes every intent extra, including those that ChatVideoPlayerActivity.putMessageExtra
        // added in showImage.
        ChatVideoPlayerActivity.showMessageEmojis(this, emoji_container, intent.extras!!)
    }

    /**
     * Reads binding, so it throws if it is called before onCreate has inflated the layout.
     */
    override fun setChurchUI() {
        super.setChurchUI()
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
    }
}
