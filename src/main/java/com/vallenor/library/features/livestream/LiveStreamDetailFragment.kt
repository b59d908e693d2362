package com.vallenor.library.features.livestream

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentLivestreamVideoChatPlayerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.HTML5VideoFragment
import com.vallenor.library.media.Media
import com.vallenor.library.media.YoutubeFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.google.android.material.tabs.TabLayoutMediator
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class LiveStreamDetailFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {

    private var _binding: FragmentLivestreamVideoChatPlayerBinding? = null
    /**
     * This throws when _binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The player fragment to host the livestream video playing.
     */
    private var player: Fragment? = null
    private var seekTo = 0f

    /**
     * The timer to manage the different states of the livestream.
     */
    private var timer: Timer? = null

    private var liveStream: LiveStream? = null
    private var state = LIVESTREAM_STATE.INITIAL

    /**
     * The Fragment's temporary states. This is internal only to this [LiveStreamDetailFragment] and should not
     * be used elsewhere.
     */
    private enum class LIVESTREAM_STATE {
        /**
         * The initial state when it has been just created.
         */
        INITIAL,

        /**
         * While the livestream is being loaded.
         */
        LOADING,

        /**
         * When there is no livestream, used for a message: "There is no livestream today".
         */
        NO_LIVESTREAM,

        /**
         * When it is a scheduled livestream in the future. The datetime is shown in the video panel.
         */
        COUNTDOWN_DATE,

        /**
         * A livestream scheduled for today that starts in more than 30' mins. The countdown time is shown in the video panel.
         */
        COUNTDOWN_SECONDS,

        /**
         * A scheduled livestream that is about to start within 30' mins. The countdown time is shown in the video panel
         * and the chat is shown below.
         */
        COUNTDOWN_CHAT,

        /**
         * The livestream is actually sent, so it can be watched.
         */
        LIVE,

        /**
         * The livestream is no longer sent but it has a chat, so it is still available for 30' mins.
         */
        ENDED_CHAT,

        /**
         * The livestream is done and it is no longer available.
         */
        ENDED
    }

    /**
     * True from onCreateView until the next onPause. It stops the first onResume from re-applying
     * the state that onCreateView just set. Any later resume re-applies the state.
     */
    private var fromOnViewCreated = false

    companion object {
        private const val DEBUG = false

        fun newInstance(args: Bundle?): LiveStreamDetailFragment {
            val lsdf = LiveStreamDetailFragment()
            lsdf.arguments = args
            return lsdf
        }
    }

    override val title: String?
        get() {
            if (liveStreamViewModel != null && liveStream != null) {
                return liveStream!!.title
            }
            return super.title
        }

    /**
     * TabsAdapter to show chat messages and sermon notes, if present.
     */
    inner class LiveStreamChatNotesTabsAdapter(private val fragment: LiveStreamDetailFragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            // Counts the chat tab when there is a chat, and the notes tab only while live with
            // notes. With chat and notes the count is 2. With notes only it is 1, and position 0
            // holds the notes.
            return (if (liveStream!!.hasChat) 1 else 0) + (if (fragment.hasSermonNotes() && liveStream!!.isLive) 1 else 0)
        }

        override fun createFragment(position: Int): Fragment {
            val tabFragment: Fragment
            val args: Bundle
            when (position) {
                0 -> {
                    tabFragment = if (liveStream!!.hasChat) {
                        if (liveStream!!.appsChatId != null) {
                            // Show the Apps chat room
                            args = Bundle(fragment.arguments)
                            args.putString("com.vallenor.XTRA_ENTRY_ID", liveStream!!.appsChatId)
                            AppsChatRoomFragment.newInstance(args)
                        } else {
                            // Show the TalkJS chat
                            args = fragment.requireArguments()
                            TalkJSChatFragment.newInstance(args)
                        }
                    } else {
                        LiveStreamNoteDetailFragment.newInstance(fragment.arguments)
                    }

                }
                else -> {
                    tabFragment = LiveStreamNoteDetailFragment.newInstance(fragment.arguments)
                }
            }
            return tabFragment
        }

    }

    private fun currentState(): LIVESTREAM_STATE {
        if (liveStream != null) {
            val sessionStartTime = liveStream?.sessionStartTime?.time ?: -1L
            val sessionEndTime = liveStream?.sessionEndTime?.time ?: -1L
            // A missing start or end time maps to -1, and either one missing counts as no
            // livestream.
            if (sessionStartTime == -1L || sessionEndTime == -1L) {
                // No livestream
                return LIVESTREAM_STATE.NO_LIVESTREAM
            } else {
                val now = System.currentTimeMillis()
                val diffBefore = sessionStartTime - now
                val diffAfter = now - sessionEndTime

                val sessionStartTimeDateOnly = DateUtils.getDatePartInSeconds(liveStream?.sessionStartTime!!)
                val diffDay = DateUtils.getDatePartInSeconds(Date()) - sessionStartTimeDateOnly
                // Checked first: a session on a later day is COUNTDOWN_DATE however far the start
                // is in milliseconds. diffDay is negative when the start's date part is later than
                // today's.
                if (diffDay < 0) {
                    //---------------------------
                    // It is a scheduled session for a future date. Set COUNTDOWN_DATE state.
                    return LIVESTREAM_STATE.COUNTDOWN_DATE
                } else if (diffBefore > 1800000) {
                    //---------------------------
                    // Just set the counting down timer.
                    return LIVESTREAM_STATE.COUNTDOWN_SECONDS
                } else if (diffBefore > 0 && diffBefore < 1800000) {// Less than 30' to start.
                    return LIVESTREAM_STATE.COUNTDOWN_CHAT
                } else if (liveStream?.isLive == true) {// Active livestream. Show the video.
                    return LIVESTREAM_STATE.LIVE
                } else if (diffAfter < 1800000 && liveStream?.hasChat == true) {
                    //---------------------------------
                    // Ended less than 30' ago, keep the chat
                    return LIVESTREAM_STATE.ENDED_CHAT
                } else {
                    return LIVESTREAM_STATE.ENDED
                }
            }
        } else {
            return LIVESTREAM_STATE.LOADING
        }
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        when (status) {
            NetworkState.Status.RUNNING -> setState(LIVESTREAM_STATE.LOADING)
            NetworkState.Status.FAILED -> {
                // Clearing the livestream makes later currentState calls return LOADING until new
                // data arrives. Statuses other than RUNNING and FAILED are ignored.
                liveStream = null
                setState(LIVESTREAM_STATE.NO_LIVESTREAM)
            } // Set no livestream
            else -> {}
        }
    }

    /**
     * Once the single entry to show has returned, determine if it is at the right time to start the video or not or
     * if it is over its limit to view the video.
     */
    private val onLiveStreamChange = Observer<LiveStream?> { liveStream ->
        liveStream?.let {
            this.liveStream = it
            //----------------------------------------
            // Change the toolbar title to the livestream's title and set the appropriate state to show the video (if required)
            requireOwner.setTitle(it.title)
            // Update the tabs available: If livestream has a chat then activate its tab.
            tabsAdapter = LiveStreamChatNotesTabsAdapter(this@LiveStreamDetailFragment)
            binding.pager.adapter = tabsAdapter
            TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                when (position) {
                    0 ->
                        if (liveStream.enableChat) {
                            tab.setText(getString(R.string.activity_videochat_tab_chat))
                        } else {
                            tab.setText(getString(R.string.activity_videochat_tab_sermon_notes))
                        }
                    else -> tab.setText(getString(R.string.activity_videochat_tab_sermon_notes))
                }
            }.attach()
            // The state is derived only after liveStream is stored, since currentState reads that
            // field.
            setState(currentState())
        }
    }

    private var tabsAdapter: LiveStreamChatNotesTabsAdapter? = null

    /**
     * Refresh the [FragmentStateAdapter] to make the chat to appear if required.
     */
    private fun refreshSermonNotes() {
        // This does nothing until a livestream has arrived and its adapter exists.
        if (liveStream != null && tabsAdapter != null) {
            tabsAdapter?.notifyDataSetChanged()
            // Show/hide the tabLayout text for Sermon Notes
            updateTabsVisibility()
        }
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch == null) return
        //----------------------------------------------
        // Initialize the viewModels
        liveStreamViewModel =
            ViewModelProvider(
                requireOwner,
                UserGroupViewModelFactory(
                    application,
                    newChurch,
                    requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
                )
            ).get<LiveStreamViewModel>(
                requireArguments().getString(
                    "com.vallenor.XTRA_AREA_ID"
                )!!, LiveStreamViewModel::class.java
            )
        //--------------------------------------
        // Load the church info
        Glide.with(this@LiveStreamDetailFragment)
            .load(newChurch.logoURL)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.videoCountDownChurchLogo)
        binding.churchName.text = newChurch.name
        binding.videoMessagesPanel.setBackgroundColor(newChurch.themeColor)

        val resources = this.resources
        //---------------------------------------
        // Set the tab colors
        val tab = binding.tabLayout
        ThemeHelper.setTabLayoutChurchTheme(newChurch, resources, tab)

        try {
            // Observers are bound to the view lifecycle, so they are removed when the view is
            // destroyed.
            liveStreamViewModel!!.networkStatus.observe(
                viewLifecycleOwner, onNetworkStateChange
            )
            liveStreamViewModel!!.liveStream.observe(
                viewLifecycleOwner, onLiveStreamChange
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var liveStreamViewModel: LiveStreamViewModel? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLivestreamVideoChatPlayerBinding.inflate(inflater, container, false)

        //----------------------------------------------------
        // Read the player fragment if activity was destroyed. otherwise use it as is ready to be set.
        if (savedInstanceState != null) {
            // After recreation, the child FragmentManager restores the player fragment itself, so
            // only its reference is picked up here.
            player = childFragmentManager.findFragmentById(R.id.videoPanel)
        } else {
            player = null
        }

        //   set both inner panels to "gone"
        binding.videoPanel.visibility = View.GONE
        binding.videoMessagesPanel.visibility = View.GONE

        // state starts as INITIAL, so this always applies and shows the loading text until the
        // livestream arrives.
        setState(LIVESTREAM_STATE.LOADING)
        fromOnViewCreated = true

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onPause() {
        fromOnViewCreated = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //--------------------------------------
        // Check if get on "foreground" (Activity): Send the appropriate state to start any change that happened while on "background".
        // We don't refresh the GUI (recreating the video panel) here if it has fromOnViewCreated
        if (!fromOnViewCreated) {
            val last = state
            // setState returns early when the state is unchanged, so the state is first forced to
            // INITIAL (which setState handles as a no-op) and then set back to the last state.
            // This re-runs that state's handler, restarting its timer and rebuilding the player
            // that onStop dropped.
            if (state != LIVESTREAM_STATE.INITIAL) {
                setState(LIVESTREAM_STATE.INITIAL)
            }
            setState(last)
            fromOnViewCreated = true
        }
    }

    override fun onStop() {
        //----------------------------------------------
        // Stop the timer
        stopTimer()
        // Only the reference is cleared, not the child fragment. When the fragment resumes, the
        // state's handler runs again and showVideoPanel replaces whatever is in videoPanel with a
        // new player.
        player = null
        super.onStop()
    }

    /**
     * Hide the videoPanel and delete the previous player fragment.
     */
    private fun hideVideoPanel() {
        binding.videoPanel.visibility = View.GONE
        // The player fragment is removed, so a later showVideoPanel always creates a new one.
        player?.let {
            // Delete any previous player
            childFragmentManager.beginTransaction().remove(it).commit()
            player = null
        }
    }

    /**
     * Hide the whole chat/notes `TabLayout` and `ViewPager`.
     */
    private fun hideChatPanel() {
        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE
    }

    private fun setState(value: LIVESTREAM_STATE) {
        if (state == value)
            return // Ignore
        state = value
        when (state) {
            LIVESTREAM_STATE.NO_LIVESTREAM -> onNoLivestream()
            LIVESTREAM_STATE.COUNTDOWN_DATE -> onCountDownDate()
            LIVESTREAM_STATE.COUNTDOWN_SECONDS -> onCountDownSeconds()
            LIVESTREAM_STATE.COUNTDOWN_CHAT -> onCountDownChat()
            LIVESTREAM_STATE.LIVE -> onLive()
            LIVESTREAM_STATE.ENDED_CHAT -> onEndedChat()
            LIVESTREAM_STATE.ENDED -> onEnded()
            LIVESTREAM_STATE.LOADING -> {
                val txt = getString(R.string.loading)
                showVideoMessage(txt, 24f)
            }
            else -> {}//Do nothing
        }
    }

    /**
     * No more livestream to show. Show a message "No Livestreams (for today (?))" (below the calendar).
     */
    private fun onNoLivestream() {
        stopTimer()
        hideVideoPanel()

        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE
        binding.messagesPanel.visibility = View.VISIBLE
        binding.message.text = null
        val txt = getString(R.string.activity_videochat_message_no_scheduled_livestream)
        showVideoMessage(txt, 24f)

        // Show the countdown
        binding.videoCountDownMessage.visibility = View.VISIBLE
    }

    /**
     * Date isn't today yet: No video shown, but show the date/time of the livestream until its day is reached.
     * It is sent to a local timer.
     */
    private fun onCountDownDate() {
        stopTimer()
        hideVideoPanel()

        startCountDownDayTimer()

        hideChatPanel()
        binding.messagesPanel.visibility = View.VISIBLE
        if (liveStream!!.hasChat) {
            binding.message.setText(R.string.activity_videochat_message_too_early)
            binding.pager.visibility = View.GONE
        } else {
            binding.message.text = null
            binding.pager.visibility = View.VISIBLE
        }
    }

    /**
     * Livestream is today: Set a timer for a "seconds" countdown until the session start time.
     */
    private fun onCountDownSeconds() {
        stopTimer()
        hideVideoPanel()

        //----------------------------------------
        // Start the seconds countdown
        startCountDownSecondsTimer()

        //----------------------------------------
        // Hide everything but the video countdown
        hideChatPanel()
        //----------------------------------------
        // Set the countdown
        if (THubManager.isIdentified) {
            binding.messagesPanel.visibility = View.VISIBLE
            if (liveStream!!.hasChat) {
                val txt = getString(R.string.activity_videochat_message_too_early)
                showVideoMessage(txt, 24f)
                binding.pager.visibility = View.GONE
            } else {
                binding.message.text = null
                binding.pager.visibility = View.VISIBLE
            }
        } else
            binding.messagesPanel.visibility = View.GONE
    }

    /**
     * Less than 30` to start the livestream.
     */
    private fun onCountDownChat() {
        stopTimer()
        hideVideoPanel()

        // Show pregoing seconds
        onCountDownSeconds()

        showChatPanel()
    }

    /**
     * The livestream is being sent. Show the video panel and the chat (if available).
     */
    private fun onLive() {
        stopTimer()
        showVideoPanel()
        // Show/hide the tabLayout text for Sermon Notes
        showChatPanel()
        refreshSermonNotes()
        startLiveTimer()
    }

    /**
     * Session's endDateTime has expired and there is nothing more to show.
     */
    private fun onEnded() {
        stopTimer()
        // An ended session shows the same "no scheduled livestream" screen.
        onNoLivestream()
    }

    /**
     * Finally the livestream is done but there are still some minutes until the chat is closed. Show it.
     */
    private fun onEndedChat() {
        stopTimer()
        hideVideoPanel()

        if (liveStream!!.hasChat) {
            // 30 matches the 30-minute window after the end used by currentState.
            val txt = getString(R.string.activity_videochat_message_chat_kept_few_minutes, 30)
            showVideoMessage(txt, 24f)
            binding.videoCountDownMessage.visibility = View.GONE
            refreshSermonNotes()
            startEndChatExtraTimeTimer()
        }
    }

    /**
     * Show the video panel and load the player for the livestream video.
     */
    @OptIn(UnstableApi::class)
    private fun showVideoPanel() {
        binding.videoMessagesPanel.visibility = View.GONE
        binding.videoPanel.visibility = View.VISIBLE

        if (liveStream!!.hasVideoURL()) {
            if (liveStream!!.isSimulated) {
                //---------------------------------
                // Follow this formula to identify the video seek point when it was just created
                // difference between session start time and now
                if (seekTo == 0f) { // Initialize it.
                    val diff = System.currentTimeMillis() - liveStream!!.sessionStartTime!!.time
                    seekTo = (diff.toInt() / 1000).toFloat()
                }
            }
            if (Media.isYoutubeVideo(liveStream!!.videoURL)) {
                player =
                    YoutubeFragment.newInstance(
                        liveStream!!.videoURL!!,
                        seekTo,
                        false
                    )
            } else if (Media.isHTML5Video(liveStream!!.videoURL)) {
                val playerUrl = Media.getHTML5PlayerUrl(liveStream!!.videoURL)
                if (playerUrl != null) {
                    player = HTML5VideoFragment.newInstance(playerUrl, seekTo.toInt())
                } else
                    hideVideoPanel()
            } else if (liveStream!!.videoURL != null) {
                player = ExoPlayerFragment.newInstance(
                    liveStream!!.videoURL!!,
                    false
                )
            } else {
                player = null
            }

            //------------------------------------
            // Now show the player
            if (player != null)
                // replace swaps out any player already hosted in videoPanel.
                childFragmentManager.beginTransaction().replace(
                    R.id.videoPanel, player!!
                ).commit()
            //else video playing not supported.
        } else {
            Timber.d("Called without video url!")
        }
    }

    /**
     * Show the chat panels (TabLayout and ViewPager).
     */
    private fun showChatPanel() {
        binding.messagesPanel.visibility = View.GONE
        if (liveStream!!.hasChat) {
            binding.tabLayout.visibility = View.VISIBLE
            binding.pager.visibility = View.VISIBLE
        }
        updateTabsVisibility()
    }

    /**
     * Update which tab must be shown depeding on the contents such as sermon notes and/or chat.
     */
    private fun updateTabsVisibility() {
        // The tab strip is shown only when there are two kinds of content, chat and notes. With
        // one kind, the pager alone shows it.
        if (liveStream!!.hasChat && hasSermonNotes()) {
            binding.tabLayout.visibility = View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
        }
    }

    /**
     * Returns whether the livestream has sermon notes assigned or not.
     */
    private fun hasSermonNotes(): Boolean {
        return liveStream?.sermonNotesUrl != null
    }

    /**
     * Helper method to show a countdown message on the video panel.
     */
    private fun showVideoMessage(txt: String, textSize: Float) {
        binding.videoMessagesPanel.visibility = View.VISIBLE
        binding.videoCountDown.text = txt
        binding.videoCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * Set countdown message until the session start time.
     */
    private fun updateVideoCountDown(): Boolean {
        if (liveStream != null) {
            val sessionStartTimeDateOnly = DateUtils.getDatePartInSeconds(liveStream!!.sessionStartTime!!)
            val diffDay =
                DateUtils.getDatePartInSeconds(Date()) - sessionStartTimeDateOnly
            // Returns true when the date is shown or there is no livestream, and false when the
            // seconds countdown is shown.
            return if (diffDay < 0) {
                // Just show the date in very large size
                showVideoMessage(
                    DateUtils.formatShortDateTime(
                        requireContext(),
                        liveStream!!.sessionStartTime
                    ), 24f
                )
                true
            } else {
                //---------------------------
                // Show countdown timer
                val millis = liveStream!!.sessionStartTime!!.time - System.currentTimeMillis()
                // Splits the remaining milliseconds into h:m:s. For example, 5025000 ms gives hr
                // 1, min 23 and sec 45, shown as "01:23:45".
                val hr = millis / 3600000L
                val min = (millis - 3600000L * hr) / 60000L
                val sec = (millis - 3600000L * hr - 60000L * min) / 1000L

                val txt = String.format("%02d:%02d:%02d", hr, min, sec)
                showVideoMessage(txt, 36f)
                false
            }
        }
        return true
    }

    /**
     * Start a one-shot timer for the livestream's date so the state can be updated then.
     */
    private fun startCountDownDayTimer() {
        if (timer == null) {
            val startTime = liveStream!!.sessionStartTime!!.time
            val endTime = liveStream!!.sessionEndTime!!.time
            val sessionStartTimeDateOnly = DateUtils.getDatePartInSeconds(liveStream!!.sessionStartTime!!)

            //-----------------------------
            // Only one event on the provided date to change its state
            updateVideoCountDown()

            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own background thread. The state change
                    // touches views, so it is posted to the UI thread.
                    requireOwner.runOnUiThread {
                        System.currentTimeMillis()
                        val st = currentState()
                        //------------------------------------------
                        // Stop this timer if no longer in COUNTDOWN_DATE state.
                        when (st) {
                            LIVESTREAM_STATE.COUNTDOWN_DATE -> // Update video countdown.
                                updateVideoCountDown()
                            else -> stopTimer()
                        }
                        //------------------
                        // Set the new state
                        setState(st)
                    }
                }
            }, Date(sessionStartTimeDateOnly * 1000L))
        }
    }

    /**
     * Start countdown for seconds until the livestream session starts, updated every second.
     */
    private fun startCountDownSecondsTimer() {
        if (timer == null) {
            val startTime = liveStream!!.sessionStartTime!!.time - 60 * 60000
            val endTime = liveStream!!.sessionEndTime!!.time
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    requireOwner.runOnUiThread {
                        System.currentTimeMillis()
                        val st = currentState()
                        //------------------------------------------
                        // Stop this timer if no longer in a seconds countdown state.
                        when (st) {
                            // Both countdown states keep this timer ticking. Any other state stops
                            // it before setState, so the new state's handler can start its own
                            // timer.
                            LIVESTREAM_STATE.COUNTDOWN_SECONDS, LIVESTREAM_STATE.COUNTDOWN_CHAT -> updateVideoCountDown()
                            else -> stopTimer()
                        }
                        //----------------------
                        // Set the new state
                        setState(st)
                    }
                }
            }, 0L, 1000L)
        }
    }


    /**
     * Start a timer that re-evaluates the livestream state when the session ends.
     */
    private fun startLiveTimer() {
        if (timer == null) {
            val endTime = liveStream!!.sessionEndTime
            timer = Timer()
            timer?.schedule(object : TimerTask() {

                override fun run() {
                    requireOwner.runOnUiThread { setState(currentState()) }
                }
            }, endTime)
        }
    }

    /**
     * Start a timer to checkout the livestream after 30 extra minutes. => "endTime" + 30.
     */
    private fun startEndChatExtraTimeTimer() {
        if (timer == null) {
            val endTime = liveStream!!.sessionEndTime!!.time
            val chatExtraTimeMs = 30 * 60000L // 30 mins
            timer = Timer()
            timer?.schedule(object : TimerTask() {

                override fun run() {
                    requireOwner.runOnUiThread {
                        // Re-evaluate the state once the chat extra time is over.
                        setState(currentState())
                    }
                }
            }, Date(endTime + chatExtraTimeMs))
        }
    }

    /**
     * Stop internal timer.
     */
    private fun stopTimer() {
        // A cancelled Timer cannot schedule again. Clearing the field lets the next start*Timer
        // call, which only acts while timer is null, create a fresh one. Every state handler calls
        // this first, so at most one timer is live.
        timer?.let {
            it.cancel() // Stop TimerTask
            it.purge() // Stop and remove all tasks
            timer = null
        }
    }

}
