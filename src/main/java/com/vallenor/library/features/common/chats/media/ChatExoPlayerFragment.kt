/*
 * Plays a chat video in an ExoPlayerFragment subclass, using the URL stored in the fragment
 * arguments under ExoPlayerFragment.VIDEO_URL. newInstance attaches those arguments, and both
 * onCreateView and buildDataSourceFactory read them back with requireArguments, so the fragment
 * has to be created through newInstance or given arguments some other way. onCreateView adds close
 * and download handlers and fills the emoji row from the same bundle. buildDataSourceFactory
 * builds an HTTP source with fixed timeouts and wraps it in DemoUtil's download cache.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.exoplayer.DemoUtil
import com.google.android.material.button.MaterialButton

@UnstableApi
class ChatExoPlayerFragment : ExoPlayerFragment() {

    companion object {
        /**
         * The bundle must contain VIDEO_URL, because both the download click and
         * buildDataSourceFactory assert it non-null and throw if it is missing.
         */
        fun newInstance(args: Bundle): ChatExoPlayerFragment {
            val f = ChatExoPlayerFragment()
            f.arguments = args

            return f
        }
    }

    override fun getLayoutId(): Int = R.layout.chat_mediaplayer_exoplayer


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The bundle is read once here so that the click listener below captures it, and
        // requireArguments throws IllegalStateException when no arguments were set.
        val args = requireArguments()

        // If the base class returns null, this assertion throws before any view lookup runs.
        val thisView = super.onCreateView(inflater, container, savedInstanceState)!!

        val closeButton =  thisView.findViewById<MaterialButton>(R.id.closeButton)
        closeButton.setOnClickListener {
            // This finishes the entire host activity, not only this fragment, and does nothing if
            // the fragment is already detached.
            this.activity?.finish()
        }

        val downloadButton =  thisView.findViewById<MaterialButton>(R.id.downloadButton)
        downloadButton.setOnClickListener {
            // The cast throws ClassCastException when the host is not a LibAbstractActivity.
            val hostActivity = requireActivity() as LibAbstractActivity<*>
            val url = args.getString(ExoPlayerFragment.VIDEO_URL)!!
            ChatDownloadUtil.downloadFile(hostActivity, url)
        }

        val emojiContainer = thisView.findViewById<LinearLayout>(R.id.emoji_container)
        ChatVideoPlayerActivity.showMessageEmojis(requireActivity(), emojiContainer, args)

        return thisView
    }

    override fun buildDataSourceFactory(): DataSource.Factory {
        val app = LibApplication.instance
        // Reads and connects time out after 16000 ms, and redirects between http and https are
        // followed.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("Cl.Android")
            .setReadTimeoutMs(16000)
            .setConnectTimeoutMs(16000)
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(
                // The bearer token goes to the chat service's own hosts only.
                if (AppsChatsRepository.isChatServiceUrl(requireArguments().getString(ExoPlayerFragment.VIDEO_URL)!!)) mapOf(
                    "Authorization"
                            to THubManager.bearerToken
                ) else mapOf()
            )
        val upstreamFactory = DefaultDataSource.Factory(app, httpDataSourceFactory)
        // Every read goes through DemoUtil's download cache, built from this fragment's context,
        // with the HTTP factory above as its upstream.
        return DemoUtil.buildReadOnlyCacheDataSource(upstreamFactory, DemoUtil.getDownloadCache(requireContext()));
    }
}
