/*
 * Plays a video in a web player inside a WebView, using the embed URL Media.getHTML5PlayerUrl
 * gives for the stored URL. The arguments from one of two factories set whether a tap is needed to
 * start and the starting second. The WebView follows the fragment's pause, resume and view
 * destruction.
 */
package com.vallenor.library.media

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Shows a web video player (the YouTube, Vimeo or Facebook embed URL of the video URL it is given) in
 * a WebView, starting at SEEK_TO seconds when that is set.
 */
class HTML5VideoFragment : Fragment() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        var uri = Uri.parse(Media.getHTML5PlayerUrl(args.getString(VIDEO_URL)))
        // Unset gives 0, so no start offset is added.
        val seekTo = args.getInt(SEEK_TO)
        if (seekTo > 0) {
            // Both a start query parameter and a time fragment are added; for example 90 gives
            // start=90 and #t=90s.
            uri = uri.buildUpon().appendQueryParameter("start", seekTo.toString()).encodedFragment("t=${seekTo}s").build()
        }
        webView = WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A preview needs a user tap to start media. The seek factory never sets PREVIEW, so
            // that player may start without one.
            settings.mediaPlaybackRequiresUserGesture = args.getBoolean(PREVIEW)
            webChromeClient = WebChromeClient()
            loadUrl(uri.toString())
        }
        return webView!!
    }

    override fun onPause() {
        // The page is paused before the fragment, and resumed after it below.
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onDestroyView() {
        // Destroyed and dropped with the view, so onPause and onResume do nothing until the next
        // view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        private const val VIDEO_URL = "HTML5VideoFragment.VIDEO_URL"
        private const val PREVIEW = "HTML5VideoFragment.PREVIEW"
        private const val SEEK_TO = "HTML5VideoFragment.SEEK_TO"

        /**
         * Sets no SEEK_TO, so the video starts at its beginning.
         */
        fun newInstance(url: String, preview: Boolean) = HTML5VideoFragment().apply {
            arguments = Bundle().apply {
                putString(VIDEO_URL, url)
                putBoolean(PREVIEW, preview)
            }
        }

        /**
         * Sets no PREVIEW, so a tap is not required to start.
         */
        fun newInstance(url: String, seekTo: Int) = HTML5VideoFragment().apply {
            arguments = Bundle().apply {
                putString(VIDEO_URL, url)
                putInt(SEEK_TO, seekTo)
            }
        }
    }
}
