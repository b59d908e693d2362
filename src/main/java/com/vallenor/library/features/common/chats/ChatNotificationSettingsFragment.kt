/*
 * Shows and edits the mute state of one chat's notifications. Once a church is given and the view
 * exists, notifyChurch wires the mute button and the mentions checkbox, and setupViewModel starts
 * observing the chat and its stored ChatSettings. Each settings emission redraws the button, the
 * muted-until text and the checkbox, and registers or unregisters the mute context menu. Every
 * change, whether from the user, from an expired mute or from defaults, goes through
 * updateOrInsertSettings. That method parks settings in pendingSettings until a chat has arrived,
 * then updates the subscription and stores the row off the main thread.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatNotificationSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.DateUtils
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatNotificationSettingsFragment<A>: AbstractFragment<A, LibAbstractActivity<LibApplication>>() where A: AbstractArea, A: ChatAwareArea {

    companion object {
        private const val DEBUG = false

        /**
         * Maps each mute menu item to a length in seconds. A value of -1 stands for an unlimited
         * mute, which onContextItemSelected stores with a null mutedUntil.
         */
        private val menuMutedForDurationInSeconds: Map<Int, Long> = mapOf(
            Pair(R.id.menu_mute_1hr,    Duration.ofHours(1).seconds),
            Pair(R.id.menu_mute_4hrs,   Duration.ofHours(4).seconds),
            Pair(R.id.menu_mute_8hrs,   Duration.ofHours(8).seconds),
            Pair(R.id.menu_mute_24hrs,  Duration.ofHours(24).seconds),
            Pair(R.id.menu_mute_always, -1L),
        )

        /**
         * Holds the four lengths from 3600 to 86400 seconds, then 315360000 seconds, which is 3650
         * days of 86400 seconds each.
         */
        val muteTimesInSecondsRanges: List<Long> = listOf(
            Duration.ofHours(1).seconds,
            Duration.ofHours(4).seconds,
            Duration.ofHours(8).seconds,
            Duration.ofHours(24).seconds,
            // ten years
            315360000L,
        )

        /**
         * Keyed by the mute length as an Int count of seconds, the same unit as mutedFor, so 14400
         * maps to the four-hour string.
         */
        private val muteStringByPeriod: Map<Int, Int> = mapOf(
            Pair(Duration.ofHours(1).seconds.toInt(),  R.string.chat_settings_mute_1hr),
            Pair(Duration.ofHours(4).seconds.toInt(),  R.string.chat_settings_mute_4hr),
            Pair(Duration.ofHours(8).seconds.toInt(),  R.string.chat_settings_mute_8hr),
            Pair(Duration.ofHours(24).seconds.toInt(), R.string.chat_settings_mute_24hr),
        )

        /**
         * The fragment is always typed to GroupsChatsArea, and extras must carry the entry ID
         * string that chatId reads.
         */
        fun newInstance(extras: Bundle?)
            = ChatNotificationSettingsFragment<GroupsChatsArea>().also { it.arguments = extras }
    }

    private var _binding: FragmentChatNotificationSettingsBinding? = null

    /**
     * Throws outside the span from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    private var _chatViewModel: AbstractChatRoomViewModel? = null
    val chatViewModel: AbstractChatRoomViewModel get() = _chatViewModel!!
    private var settingsLiveData: LiveData<ChatSettings>? = null

    var chat: Chat ?= null
    private var settings: ChatSettings ?= null
    /**
     * Holds the last settings saved before any chat arrived; onChatChange replays it once.
     */
    private var pendingSettings: ChatSettings? = null

    /**
     * Throws if the arguments are missing or lack this key.
     */
    private val chatId get() = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!

    /**
     * Counts the null settings emissions that are tolerated before defaults are written. Starting
     * from 10, the eleventh null emission inserts the defaults, and the counter is never reset.
     */
    var maxRetries: Int = 10
    private val onChatChange = Observer<Chat?> { chat ->
        if (chat!=null) {
            this.chat = chat
            // pendingSettings is cleared before the call so it is replayed only once; because chat
            // is now set, the call goes on to store it.
            pendingSettings?.let { pendingSettings = null; updateOrInsertSettings(it) }
        }
    }

    private val onSettingsChange = Observer<ChatSettings?> { settings ->
        if (settings!=null) {
            this.settings = settings
            if (settings.isMuted()) {
                val now = ZonedDateTime.now()
                // A null mutedUntil becomes now, which isBefore(now) rejects, so such a row is
                // shown as still muted.
                val mutedUntil = settings.mutedUntil ?: now
                if (mutedUntil.isBefore(now)) {
                    // mute has expired
                    settings.mutedFor = 0
                    // Clears the expired mute and saves it; nothing is redrawn in this pass.
                    updateOrInsertSettings(settings)
                } else {
                    // While muted, a click unmutes directly, so the mute menu is taken off the
                    // button.
                    unregisterForContextMenu(binding.muteButton)
                    // muted
                    if (settings.mutedFor==-1) {
                        binding.muteButton.setText(R.string.chat_settings_muted)
                        binding.mutedUntilTime.visibility = View.INVISIBLE
                    } else {
                        binding.muteButton.text = getString(R.string.chat_settings_muted_for, DateUtils.formatRelativeDateTimeUntil(requireContext(), mutedUntil))
                        binding.mutedUntilTime.visibility = View.VISIBLE
                        binding.mutedUntilTime.text = getString(R.string.chat_settings_mute_until_time, DateUtils.getRelativeZonedDateTimeString(requireContext(), mutedUntil))
                    }
                    binding.allowMentionsCheckbox.visibility = View.VISIBLE
                    // Setting isChecked runs the listener from notifyChurch when the value
                    // changes, which saves allowMentions through onMentionsChecked.
                    binding.allowMentionsCheckbox.isChecked = settings.allowMentions
                }
            } else {
                // not muted
                binding.muteButton.setText(R.string.chat_settings_mute)
                registerForContextMenu(binding.muteButton)
                binding.mutedUntilTime.visibility = View.GONE
                binding.allowMentionsCheckbox.visibility = View.GONE
                binding.allowMentionsCheckbox.isChecked = true
            }
        } else {
            // if the settings is missing from chat settings, we will add some default settings
            if (maxRetries>0) {
                // wait for a few more emissions before saving defaults
                maxRetries--
            }
            else {
                // Defaults are unmuted with mentions off; church and area must both be set here or
                // the non-null assertions throw.
                updateOrInsertSettings(ChatSettings(
                    chatId = chatId,
                    organizationId = church!!.requireOrganizationId(),
                    churchId = church!!.id,
                    chatClient = (area!! as ChatAwareArea).chatClient,
                    mutedFor = 0,
                    mutedUntil = null,
                    allowMentions = false,
                ))
            }
        }
    }

    /**
     * Acts only when a church is given and the view exists. Repeated calls replace the listeners,
     * and setupViewModel skips observing again once a view model is held.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch!=null && _binding!=null) {
            themeHelper.setChurchButtonInverseTheme(binding.muteButton)
            binding.muteButton.setOnClickListener { onMuteButtonClick() }
            binding.allowMentionsCheckbox.setOnCheckedChangeListener { _, isChecked -> onMentionsChecked(isChecked) }
            setupViewModel()
        }
    }

    private fun onMentionsChecked(allowMentions: Boolean) {
        settings?.apply {
            this.allowMentions = allowMentions
            updateOrInsertSettings(this)
        }
    }

    /**
     * When not muted, the click opens the context menu that the unmuted branch registered.
     * Otherwise it unmutes by clearing both fields and saving.
     */
    private fun onMuteButtonClick() {
        settings?.apply {
            if (mutedFor == 0) {
                binding.muteButton.showContextMenu()
            } else {
                mutedFor = 0
                mutedUntil = null
                updateOrInsertSettings(this)
            }
        }
    }

    /**
     * A chosen length is saved as a copy with mentions allowed. For example, four hours gives
     * mutedFor 14400 and mutedUntil now plus 14400 seconds, while "always" gives -1 and null.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_mute_1hr,
            R.id.menu_mute_4hrs,
            R.id.menu_mute_8hrs,
            R.id.menu_mute_24hrs,
            R.id.menu_mute_always,
                -> {
                settings?.apply {
                    // The 3600 fallback applies only to an id missing from the map, and each id
                    // matched above is in it.
                    val mutedForSeconds = menuMutedForDurationInSeconds[item.itemId] ?: 3600L
                    updateOrInsertSettings(
                        copy(
                            mutedFor = mutedForSeconds.toInt(),
                            mutedUntil = if (mutedForSeconds > 0) ZonedDateTime.now().plusSeconds(mutedForSeconds) else null,
                            allowMentions = true
                        )
                    )
                }
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only the mute button gets a menu; other views pass through with nothing added.
        val inflater: MenuInflater = MenuInflater(activity)
        when(v.id) {
            R.id.mute_button -> {
                inflater.inflate(R.menu.menu_chat_notifications_settings_mute, menu)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = FragmentChatNotificationSettingsBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root


    /**
     * Both observers were bound to viewLifecycleOwner, so they stop with the view; the view model
     * is dropped so the next view creates it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _chatViewModel = null
    }

    /**
     * When not identified, it detaches both observers and drops both sources, so a later
     * identified call rebuilds them.
     */
    private fun setupViewModel() {
        if (THubManager.isIdentified) {
            if ((area!=null) && (_chatViewModel==null)) {
                _chatViewModel = (area!! as ChatAwareArea).getChatRoomViewModelViewModel(chatId = chatId).also { chatViewModel ->
                    chatViewModel.chat.observe(viewLifecycleOwner, onChatChange)
                }
                // If findById returns null, no settings are ever observed.
                settingsLiveData = application.database.chatSettingsDao().findById(chatClient = (area!! as ChatAwareArea).chatClient, chatId = chatId)?.apply {
                    observe(viewLifecycleOwner, onSettingsChange)
                }
            }
        } else {
            _chatViewModel?.chat?.removeObserver(onChatChange)
            _chatViewModel = null
            settingsLiveData?.removeObserver(onSettingsChange)
            settingsLiveData = null
        }
    }

    private fun updateOrInsertSettings(settings: ChatSettings) {
        // With no chat yet, each call overwrites pendingSettings, so only the latest settings
        // survive.
        val chat = chat ?: run { pendingSettings = settings; return }
        // A new scope is made on each call and is not tied to the fragment's lifecycle; church is
        // read again on the IO thread.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // Needs church to be set already; without a chat the settings wait until one
                // arrives. The subscription is updated before the
                // row is stored, so if that update throws, the row is not stored.
                ChatsNotificationUtils.updateSubscription(church = church!!, chat = chat, chatSettings = settings)
                application.database.chatSettingsDao().insertAll(settings)
            }
        }
    }
}
