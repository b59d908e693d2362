/*
 * Opens a chat message's video full screen and carries the message's reactions along with it. The
 * companion's showVideo builds the launch intent, and putMessageExtra packs the reactions into
 * three parallel arrays. onCreate copies every extra into the arguments of a
 * ChatExoPlayerFragment. showMessageEmojis reads those same keys from a Bundle to draw one
 * reaction chip per emoji, so it needs a Bundle already filled by putMessageExtra.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.media3.common.util.UnstableApi

import com.vallenor.library.R
import com.vallenor.library.VideoPlayerActivity
import com.vallenor.library.features.common.chats.ChatMessage
import com.vallenor.library.util.ThemeHelper

class ChatVideoPlayerActivity : VideoPlayerActivity() {

    @SuppressLint("NewApi", "MissingSuperCall")
    @UnstableApi
    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls the base class's three-argument onCreate rather than the one-argument super, hence
        // the MissingSuperCall suppression.
        super.onCreate(savedInstanceState, true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
        // Replaces the reverse-portrait orientation passed just above, so the system picks the
        // orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_player)

        val videoTitle = intent.getStringExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE") ?: ""
        title = videoTitle

        // The player fragment is built only on first creation; after recreation the fragment
        // manager restores it, and adding another would stack a second player.
        if (savedInstanceState == null) {
            // The !! throws if the activity is started without a URL extra, while a blank URL just
            // leaves the video panel empty.
            val videoUrl = intent.getStringExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL")!!
            if (videoUrl.isNotBlank()) {
                val args = Bundle()
                // Copying all extras passes the chat id and reaction arrays from putMessageExtra
                // to the fragment along with the URL.
                args.putAll(intent.extras)
                args.putString("ExoPlayerFragment.VIDEO_URL", videoUrl)
                permissionsUtils.init()
                val fragment = ChatExoPlayerFragment.newInstance(args)
                setPlayer(fragment)

                supportFragmentManager.beginTransaction()
                    .replace(R.id.videoPanel, fragment)
                    .commit()
            }

        } else {
            // Reattaches the restored fragment; this can be null if the first launch had a blank
            // URL and no fragment was added.
            val fragment = supportFragmentManager.findFragmentById(R.id.videoPanel)
            setPlayer(fragment)
        }
    }

    companion object {
        private const val DEBUG = false

        private const val XTRA_CHAT_ID = "ChatVideoPlayerActivity.CHAT_ID"
        private const val XTRA_CHAT_MESSAGE_ID = "ChatVideoPlayerActivity.CHAT_MESSAGE_ID"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_EMOJIS"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_COUNT = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_COUNT"
        private const val XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED = "ChatVideoPlayerActivity.CHAT_MESSAGE_REACTIONS_ME_REACTED"

        /**
         * Reactions become arrays that share an index, e.g. (👍,3,true),(❤,1,false) gives
         * ["👍","❤"], [3,1], [true,false]. No reactions still writes empty arrays, so later !!
         * reads succeed. Returns the same intent for chaining.
         */
        fun putMessageExtra(intent: Intent, message: ChatMessage): Intent {
            intent.putExtra(XTRA_CHAT_ID, message.chat.id)
            intent.putExtra(XTRA_CHAT_MESSAGE_ID, message.id)
            val emojis = mutableListOf<String>()
            val reactionsCount = mutableListOf<Int>()
            val isReacted = mutableListOf<Boolean>()
            message.reactions.forEach { r ->
                emojis.add(r.emoji)
                reactionsCount.add(r.reactionsCount)
                isReacted.add(r.meReacted)
            }
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS, emojis.toTypedArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_COUNT, reactionsCount.toIntArray())
            intent.putExtra(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED, isReacted.toBooleanArray())
            return intent
        }

        fun showMessageEmojis(activity: Activity, emojiContainer: LinearLayout, args: Bundle) {
            // Clearing first lets repeated calls redraw the chips instead of appending duplicates.
            emojiContainer.removeAllViews()
            // Each !! throws unless the Bundle holds all three arrays; the emoji array's length
            // drives the loop, and the other two are indexed by it.
            val emojis = args.getStringArray(XTRA_CHAT_MESSAGE_REACTIONS_EMOJIS)!!
            val reactionsCount = args.getIntArray(XTRA_CHAT_MESSAGE_REACTIONS_COUNT)!!
            val isReacted = args.getBooleanArray(XTRA_CHAT_MESSAGE_REACTIONS_ME_REACTED)!!
            emojis.forEachIndexed { index, emoji ->
                val textView = EmojiTextView(activity)
                // 4dp vertically and twice that, 8dp, horizontally.
                val pad = ThemeHelper.dipToPixels(4f).toInt()
                textView.setPadding(pad * 2, pad, pad * 2, pad)
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                textView.setTextColor(
                    ResourcesCompat.getColor(
                        activity.resources,
                        R.color.giving_content_subtitle, null
                    )
                )
                // For example "👍 3".
                val text = emoji + " " + reactionsCount[index].toString()
                textView.text = text
                // The selected background marks reactions the current user made.
                val backgroundId =
                    if (isReacted[index]) R.drawable.ripple_oval_16dp_selected else R.drawable.ripple_oval_16dp
                textView.background =
                    ResourcesCompat.getDrawable(activity.resources, backgroundId, null)
                val layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.rightMargin = ThemeHelper.dipToPixels(12f).toInt()
                emojiContainer.addView(textView, layoutParams)
                // Each chip is tagged with its emoji string.
                textView.tag = emoji
            }
        }

        /**
         * The message text becomes the player title, and the reactions travel as extras.
         */
        fun showVideo(activity: Activity, url: String, message: ChatMessage) {
            val intent = Intent(activity, ChatVideoPlayerActivity::class.java)
            intent.apply {
                putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", url)
                putExtra("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE", message.text)
                putMessageExtra(this, message)
            }
            activity.startActivity(intent)
        }

    }

}
