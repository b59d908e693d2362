/*
 * Shows a live stream's chat in a WebView that loads a bundled HTML page, and switches between a
 * loading spinner, the chat, a set-name form and a no-chat panel. Once notifyChurch gets a church,
 * the fragment observes the stream in a view model. Each change sets up the WebView once and calls
 * loadChat, which checks the time window and the stored username before it loads the page. The
 * page calls back through WebViewInterface to get its ids and name, starts a 10-second error timer
 * with startLoading and cancels it with showChatUi. For streams not yet started,
 * showVideoCountDown runs Timers whose tasks move onto the UI thread to reload the stream near the
 * start and to refresh the chat 30 minutes after the end.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentLivestreamchatChatjsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ColorizedMenuProvider
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class TalkJSChatFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>(), View.OnClickListener {
    private var _binding: FragmentLivestreamchatChatjsBinding? = null
    /**
     * Stops the per-second tick from calling loadChat more than once after the end plus 30
     * minutes; each new countdown resets it.
     */
    private var closedChatAfterEnd = false

    private var liveStream: LiveStream? = null
    private var liveStreamViewModel: LiveStreamViewModel? = null
    private var mChatUsername: String? = null
    /**
     * Holds the single live countdown Timer; showVideoCountDown calls stopTimer first, so a new
     * schedule replaces the old one rather than running beside it.
     */
    private var mVideoCountTimeout: Timer? = null
    /**
     * Mirrors the bridge's latest load timer so onDestroyView can cancel it; each startLoading
     * call overwrites it.
     */
    private var chatLoadTimeout: Timer? = null
    /**
     * True only while a stream reload is still owed, which happens when the countdown began more
     * than 30 seconds before the start.
     */
    private var refreshLiveStreamFromCountDown = false
    private var resetedVideoAfterEnd = false
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    private var viewModelProvider: ViewModelProvider? = null

    /**
     * The WebView settings and chrome client are applied once, on the first non-null stream, not
     * on every update.
     */
    private var webViewInitialized = false

    private val menuProvider by lazy {
        object : ColorizedMenuProvider(owner!!) {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_video_chat_player, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.menu_user_profile) {
                    // The dialog reports back through userProfileResult, which stores the name and
                    // reloads the chat.
                    UserNameDialog.showDialog(requireOwner, church!!.id, userProfileResult)
                    return true
                }

                return false
            }

            override fun onPrepareMenu(menu: Menu) {
                // Needs a church to be set, since the icon is tinted for it.
                USER_PROFILE_ICON.setAsMenuIcon(church!!, menu.findItem(R.id.menu_user_profile)!!)
                super.onPrepareMenu(menu)
            }
        }
    }

    private val onLiveStreamChange = Observer<LiveStream?> { liveStream: LiveStream? ->
        this.liveStream = liveStream
        if (liveStream != null) {
            // The countdown is only for a stream that has a video URL and both session times and
            // has not yet started; a start 40 minutes away qualifies, one 5 minutes past does not.
            if (!liveStream.videoURL.isNullOrBlank() && liveStream.sessionStartTime != null && liveStream.sessionEndTime != null && System.currentTimeMillis() <= liveStream.sessionStartTime!!.time) {
                showVideoCountDown()
            }

            if (!webViewInitialized) {
                webViewInitialized = true
                binding.chatPanel.settings.apply {
                    setSupportMultipleWindows(true)
                    setSupportZoom(false)
                    domStorageEnabled = true
                    javaScriptEnabled = true
                    defaultTextEncodingName = "utf-8"
                }
                binding.chatPanel.webChromeClient = object: WebChromeClient() {
                    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                        return super.onConsoleMessage(consoleMessage)
                    }
                }
            }

            // Called on every change, even after the countdown has started; loadChat itself skips
            // the page reload when the name is unchanged and the chat is already shown.
            this.loadChat()
        } else {
            this.showNoChatPanel()
        }
    }

    /**
     * Stores whatever name it gets, even null or blank; loadChat then shows the set-name panel
     * when the stored name is blank.
     */
    internal val userProfileResult = object : UserNameDialog.UserProfileResult {
        override fun dialogClosed(username: String?) {
            LiveStreamVideoArea.setUsername(church!!.id, username)
            loadChat()
        }
    }

    // The chat is available from 30 minutes before the session starts until 30 minutes after it ends
    internal fun loadChat() {
        val now = System.currentTimeMillis()
        // With a start 60 minutes away and a one-hour session, the chat opens in 30 minutes and
        // closes 30 minutes after the end; a missing start or end time always gives the no-chat
        // panel.
        if (liveStream!!.sessionStartTime != null && liveStream!!.sessionEndTime != null && now >= liveStream!!.sessionStartTime!!.time - (30 * 60 * 1000) && now <= liveStream!!.sessionEndTime!!.time + (30 * 60 * 1000)) {
            val username = LiveStreamVideoArea.getUsername(church!!.id)
            if (!username.isNullOrBlank()) {
                // Reloads only on a new name or a hidden chat panel, so repeated stream updates do
                // not restart the page.
                if (username != this.mChatUsername || binding.chatPanel.visibility != View.VISIBLE) {
                    this.showChatLoadingSpinner()

                    this.mChatUsername = username
                    // The bridge is added before loadUrl so that the page can reach "app" while it
                    // loads; showSetNamePanel removes it again.
                    binding.chatPanel.addJavascriptInterface(WebViewInterface(), "app")
                    binding.chatPanel.loadUrl("file:///android_asset/video_chat.html")
                }
            } else {
                this.showSetNamePanel()
            }
        } else {
            this.showNoChatPanel()
        }
    }

    private fun showChatLoadingSpinner() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.VISIBLE
        binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
        binding.noChatPanel.visibility = View.GONE
    }

    private fun showChatPanel() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.VISIBLE
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.GONE
    }

    private fun showNoChatPanel() {
        binding.noUsernamePanel.visibility = View.GONE
        binding.chatPanel.visibility = View.GONE
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.VISIBLE
    }

    private fun showSetNamePanel() {
        // mChatUsername now holds the suggestion, but the chat panel is hidden, so confirming that
        // same name still passes the reload check in loadChat.
        this.mChatUsername = LiveStreamVideoArea.getSuggestedUsername(church!!.id)

        binding.noUsernamePanel.visibility = View.VISIBLE
        this.binding.username.setText(mChatUsername)
        binding.chatPanel.visibility = View.GONE
        binding.chatPanel.removeJavascriptInterface("app")
        // Loading the blank page unloads the chat while the form is shown.
        binding.chatPanel.loadUrl(WEBVIEW_BLANK_PAGE)
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        binding.noChatPanel.visibility = View.GONE
    }

    private fun showVideoCountDown() {
        this.stopTimer()

        liveStream?.let { ls ->
            val start: Long = ls.sessionStartTime!!.time
            val end: Long = ls.sessionEndTime!!.time

            val diff: Long = start - System.currentTimeMillis()
            // With more than 30 min to go, one timer fires at start - 30 min and reruns this method,
            // which then takes the else branch. For example, a start 40 minutes away fires after
            // 10 minutes.
            if (diff > 30 * 60 * 1000) {
                // Wake up again 30 minutes before the session starts
                this.mVideoCountTimeout = Timer()
                this.mVideoCountTimeout!!.schedule(object : TimerTask() {
                    override fun run() {
                        requireOwner.runOnUiThread { showVideoCountDown() }
                    }
                }, Date(start - 30 * 60 * 1000))
            } else {
                this.loadChat()

                // With 20 minutes left this is true, and the tick reloads the stream once as the
                // start comes within 30 seconds; with 10 seconds left no reload happens.
                this.refreshLiveStreamFromCountDown = diff > 30000
                this.resetedVideoAfterEnd = false
                this.closedChatAfterEnd = false
                this.mVideoCountTimeout = Timer()
                // Ticks every second after a one-second delay, on the Timer thread, until
                // stopTimer cancels it.
                this.mVideoCountTimeout!!.schedule(object : TimerTask() {
                    override fun run() {
                        requireOwner.runOnUiThread {
                            val time: Long = System.currentTimeMillis()
                            if ((start - time) <= 30000 && refreshLiveStreamFromCountDown) {
                                refreshLiveStreamFromCountDown = false
                                try {
                                    // A failed reload is printed and swallowed so the tick keeps
                                    // running.
                                    liveStreamViewModel!!.reloadLiveStream()
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            if (time >= end) {
                                if (!resetedVideoAfterEnd) {
                                    resetedVideoAfterEnd = true
                                }
                                // Half an hour after the end the ticking stops and loadChat, now
                                // outside the window, shows the no-chat panel.
                                if (time >= end + 30 * 60 * 1000 && !closedChatAfterEnd) {
                                    closedChatAfterEnd = true
                                    stopTimer()
                                    loadChat()
                                }
                            }
                        }
                    }
                }, 1000, 1000)
            }
        }
    }

    /**
     * Can be called when no timer exists; after a cancel the Timer cannot take new tasks, so the
     * field is cleared and the next countdown creates a fresh one.
     */
    private fun stopTimer() {
        if (this.mVideoCountTimeout != null) {
            this.mVideoCountTimeout!!.cancel()
            this.mVideoCountTimeout!!.purge()
        }
        this.mVideoCountTimeout = null
    }

    override val title: String?
        get() = liveStream?.title ?: super.title

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        if (newChurch != null) {
            themeHelper.setChurchButtonTheme(binding.setUsernameButton)
            themeHelper.setChurchThemeColor(binding.usernameIcon)
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)

            // The provider is scoped to the owner activity, and its factory takes the church and
            // the area id argument, which must be present or this line throws.
            this.viewModelProvider = ViewModelProvider(
                this.requireOwner, UserGroupViewModelFactory(
                    this.application,
                    newChurch,
                    requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
                )
            )
            // Keyed by areaId, so each area gets its own view model within the activity.
            this.liveStreamViewModel = viewModelProvider!!.get(
                areaId!!, LiveStreamViewModel::class.java
            )

            // Uses binding and viewLifecycleOwner, so this path needs the view to exist before a
            // church arrives.
            liveStreamViewModel!!.liveStream.observe(this.viewLifecycleOwner, onLiveStreamChange)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.setUsernameButton -> {
                // The name is stored here and again inside dialogClosed, which then reloads the
                // chat.
                val username = binding.username.text.toString()
                LiveStreamVideoArea.setUsername(church!!.id, username)
                userProfileResult.dialogClosed(username)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        this._binding = FragmentLivestreamchatChatjsBinding.inflate(inflater, container, false)
        this.binding.setUsernameButton.setOnClickListener(this)
        this.binding.username.setImeActionLabel(
            "Start Chat", KeyEvent.KEYCODE_ENTER
        )
        // Handles any editor action: it hides the keyboard, applies the typed name and returns
        // true to consume the event.
        this.binding.username.setOnEditorActionListener { _, _, _ ->
            requireActivity().hideSoftKeyboard(binding.username)
            userProfileResult.dialogClosed(binding.username.text.toString())
            true
        }
        // The menu shows only while the view lifecycle is resumed and is removed together with
        // that lifecycle.
        this.activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return this.binding.root
    }

    override fun onStop() {
        // The countdown stops while the fragment is not visible; onStart does not restart it, and
        // only a later call to showVideoCountDown from the observer does.
        this.stopTimer()

        this.liveStream = null
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // The stream cleared in onStop is taken back from the view model.
        this.liveStream = liveStreamViewModel?.liveStream?.value
    }

    override fun onDestroyView() {
        // Cancels only the most recent page load timer.
        this.chatLoadTimeout?.cancel()
        this.chatLoadTimeout = null
        super.onDestroyView()
    }

    // Bridge exposed to the chat page as "app"
    inner class WebViewInterface {
        private var loadTimeout: Timer? = null

        /**
         * Called from the timer thread, so the dialog is posted to the UI thread; Retry calls
         * loadChat, which reloads only if the name changed or the chat is hidden.
         */
        fun showLoadError() {
            requireOwner.runOnUiThread {
                requireOwner.showDialog(
                    MaterialAlertDialogBuilder(
                        requireOwner
                    ).setTitle(R.string.activity_videochat_load_error_dialog_title)
                        .setMessage(R.string.activity_videochat_load_error_dialog_message)
                        .setPositiveButton(
                            R.string.activity_videochat_load_error_retry
                        ) { _, _ ->
                            loadChat()
                        }
                        .setNegativeButton(
                            R.string.activity_videochat_load_error_back
                        ) { dialog, _ ->
                            dialog.dismiss()
                        })
            }
        }

        @JavascriptInterface
        fun getAppId(): String {
            return TalkJSChatFragment.TALKJS_API_ID
        }

        @JavascriptInterface
        fun getConversationId(): String {
            // Throws if the stream or its chat id is null when the page asks.
            return liveStream!!.talkJsChatId!!
        }

        @JavascriptInterface
        fun getUserId(): String {
            // The user id given to the chat is the application's hashed device id, not the chosen
            // name.
            return application.cyvaroDeviceIdHash
        }

        @JavascriptInterface
        fun getUserName(): String {
            return LiveStreamVideoArea.getUsername(church!!.id)
        }

        @JavascriptInterface
        fun getUserPhotoUrl(): String? {
            // A photo is sent only for an identified user; otherwise the page gets null.
            return if (THubManager.isIdentified) THubManager.user!!.avatarImageUrl else null
        }

        @JavascriptInterface
        fun showChatUi() {
            // JavascriptInterface methods run on a WebView background thread, so the panel change
            // is posted to the UI thread.
            if (this.loadTimeout != null) this.loadTimeout!!.cancel()
            requireOwner.runOnUiThread { showChatPanel() }
        }

        @JavascriptInterface
        fun startLoading() {
            // Report a load error if the page doesn't show the chat within 10 seconds
            this.loadTimeout = Timer()
            chatLoadTimeout = this.loadTimeout
            // If showChatUi is not called within 10 seconds, the Timer thread calls showLoadError.
            this.loadTimeout!!.schedule(object : TimerTask() {
                override fun run() {
                    showLoadError()
                }
            }, 10000)
        }
    }

    companion object {
        private const val DEBUG = false
        private val TALKJS_API_ID = "YOUR_TALKJS_APP_ID"
        private val WEBVIEW_BLANK_PAGE = "about:blank"

        /**
         * The arguments must hold the area id key that notifyChurch reads.
         */
        fun newInstance(args: Bundle): TalkJSChatFragment {
            val f = TalkJSChatFragment()
            f.arguments = args
            return f
        }

        /**
         * A FontAwesome font icon used for the profile menu item in onPrepareMenu.
         */
        val USER_PROFILE_ICON: Icon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007.toChar().code)
    }
}
