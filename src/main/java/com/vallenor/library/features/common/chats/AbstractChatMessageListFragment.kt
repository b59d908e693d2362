package com.vallenor.library.features.common.chats

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.drawToBitmap
import androidx.core.widget.doOnTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.common.mediapicker.MediaItem
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.util.blur
import com.vallenor.library.util.capitalized
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import timber.log.Timber

abstract class AbstractChatMessageListFragment<A, AC> : AbstractFragment<A, AC>() where A: AbstractArea, A:ChatAwareArea, AC:LibAbstractActivity<LibApplication> {

    /**
     * The RecyclerView that displays the chat messages
     * This is non-null only between onCreateView() and onDestroyView()
     */
    internal val recyclerView: RecyclerView
        get() = _recyclerView!!
    private var _recyclerView: RecyclerView? = null

    /**
     * The RecyclerView that displays the Members
     */
    private val membersGrid: RecyclerView
        get() = _membersGrid!!
    private var _membersGrid: RecyclerView? = null

    /**
     * The adapter for the messages list
     */
    private val adapter: ChatRoomMessagesAdapter
        get() = _adapter!!
    private var _adapter: ChatRoomMessagesAdapter? = null

    private val timerDelay: Long = 3000

    open fun getChatId(): String? {
        return requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
    }

    abstract val chatMessagesListBinding: FragmentBaseChatRoomBinding
    abstract val chatMembersPanelBinding: IncludeChatMemberPanelBinding

    var chat: Chat? = null
    var user: User? = null
        private set
    var organizationId: String? = null
    open var membersList: List<PeopleGroupMember>? = null
        set(value) {
            if(supportedMentions && _adapter != null) {
                adapter.membersList = value ?: emptyList()
            }
            if(value != null) {
                Timber.d("membersList.onChange() membersList.size: ${value.size}")
                PeopleGroupDetailsActivity.fillLivestreamMembersList(this, membersPanelBinding.membersList, value)
                val currentMembersAdapter = membersAdapter
                if(currentMembersAdapter == null) {
                    membersAdapter = ChatMembersListAdapter(this, value)
                } else {
                    currentMembersAdapter.updateDataSet(value)
                }
                if(membersGrid.adapter == null) {
                    membersGrid.adapter = membersAdapter
                }
            }
            if(value != null && value.isNotEmpty()) {
                if(membersPanelBinding.membersPanel.visibility == View.GONE) {
                    membersPanelBinding.membersPanel.visibility = View.VISIBLE
                }
            } else {
                Timber.d("membersList.onChange() hidding members panel")
                membersPanelBinding.membersPanel.visibility = View.GONE
            }
            field = value
        }

    abstract val containerId: Int
    abstract val blurId: Int
    private var blurView: ImageView? = null

    /**
     * The view that allows direct interaction with the list of messages to Chat
     * This is non-null only between onCreateView() and onDestroyView()
     */
    private val binding: FragmentBaseChatRoomBinding
        get() = _binding!!
    private var _binding: FragmentBaseChatRoomBinding? = null

    private val membersPanelBinding: IncludeChatMemberPanelBinding
        get() = _membersPanelBinding!!
    private var _membersPanelBinding: IncludeChatMemberPanelBinding? = null

    /**
     * The chat room view model of the current area.
     * This is non-null only while the user is logged in and an area is set.
     */
    val chatViewModel: AbstractChatRoomViewModel
        get() = _chatViewModel!!
    var _chatViewModel: AbstractChatRoomViewModel? = null

    /**
     * The [SharedBlockedUsersViewModel] of the current church.
     * This is non-null once a church has been notified.
     */
    val blockedUserViewModel: SharedBlockedUsersViewModel
        get() = _blockedUserViewModel!!
    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null

    // Set once the UI elements have been themed and wired up
    private var uiAlreadyInitialized = false

    protected open val supportedMentions: Boolean = true

    protected open val supportsMediaAttachments: Boolean = true

    val mediaPicked = MutableLiveData<MediaItem>()

    private val mediaPickerOptions = MediaPickerActivity.MediaPickerOptions().apply {
        titleResId = R.string.chat_media_title
    }
    private val mediaPickerLauncher = registerForActivityResult(
        MediaPickerActivity.PickMedia()
    ) { media ->
        Timber.d("mediaPickerLauncher.result media: $media")
        // postValue is async and triggers onMediaPickedChange below
        mediaPicked.postValue(media)
    }

    private var typingTimer: Timer? = null
    private var isLeader = false

    private val typingMessageHeight = ThemeHelper.dipToPixels(30f).toInt()
    private val typingAnimator by lazy {
        ValueAnimator.ofInt(0, typingMessageHeight).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                setTypingMessageHeight(value)
            }
            duration = 250
        }
    }
    private val membersDrawerAnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(membersPanelBinding.drawerButton, View.ROTATION.name, 180f),
                ObjectAnimator.ofFloat(membersPanelBinding.membersList.membersContainer, View.ALPHA.name, 0f),
                ObjectAnimator.ofFloat(membersPanelBinding.membersGrid, View.ALPHA.name, 1f)
            )
            duration = 250
        }
    }
    private val membersDrawerReverseAnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(membersPanelBinding.drawerButton, View.ROTATION.name, 0f),
                ObjectAnimator.ofFloat(membersPanelBinding.membersList.membersContainer, View.ALPHA.name, 1f),
                ObjectAnimator.ofFloat(membersPanelBinding.membersGrid, View.ALPHA.name, 0f)
            )
            duration = 250
        }
    }

    private var drawerExpanded: Boolean = false
    private var subscribed: Boolean = false

    private val onUserChange = Observer<User?> { newUser ->
        Timber.d("onUserChange() user!=null: ${newUser!=null}, isLoggedIn: ${THubManager.isIdentified}, chat!=null: ${chat!=null}, area.id: ${area?.id}")
        updateUser(newUser)
        setupViewModel()
    }

    open val onChatChange: Observer<Chat?> = Observer<Chat?> { newChat ->
        Timber.d("onChatChange() newChat!=null: ${newChat!=null}, isLoggedIn: ${THubManager.isIdentified}, subscribed: $subscribed")
        updateChat(newChat)
        if(chat != newChat) {
            if(newChat != null) {
                chat = newChat
                isLeader = THubManager.user!!.profileUserId?.let { profileUserId ->
                    newChat.isLeader(profileUserId).also {
                        Timber.d("onChatChange() isLeader: $it") }
                } ?: false

                ChatsNotificationUtils.setCurrentChat(newChat)
                if(!subscribed) {
                    subscribed = true
                    chatViewModel.unreadMessagesCount.observe(viewLifecycleOwner, onUnreadMessagesChange)
                    chatViewModel.messages.observe(viewLifecycleOwner, onMessagesChange)
                    chatViewModel.activityMessage.observe(viewLifecycleOwner, onActivityMessageChange)
                    chatViewModel.draftedMessage.observe(viewLifecycleOwner, onDraftedMessageChange)
                    chatViewModel.selectedMessage.observe(viewLifecycleOwner, onMessageSelected)
                    if(supportsMediaAttachments) {
                        mediaPicked.observe(viewLifecycleOwner, onMediaPickedChange)
                    }
                }

                val messageId = arguments?.getString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID")
                val messageCreatedAt = arguments?.getSerializable("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT") as ZonedDateTime?
                Timber.d("onChatChange() messageId: $messageId, messageCreatedAt: $messageCreatedAt")
                if(messageCreatedAt!=null) {
                    chatViewModel.loadMessagesAt(messageCreatedAt)
                } else {
                    chatViewModel.loadLatestMessages()
                }
            }
        } else {
            Timber.d("onChatChange() updating the same chat. Doing nothing.")
        }
    }

    private val onParticipantsChange = Observer<List<PeopleGroupMember>> { participants ->
        Timber.d("onParticipantsChange() size: ${participants.size}")
    }

    private val onMessagesChange = Observer<List<ChatMessage>> { messages ->
        val messagesSize = messages?.size
        val viewModelIsNotNull = _chatViewModel != null
        Timber.d("onMessagesChange() size: $messagesSize, _viewModel!=null: $viewModelIsNotNull")
        this.showHideNoMessageView(messages==null || messages.isEmpty())
        adapter.submitList(messages) {
            if(_chatViewModel != null) {
                recyclerView.smoothScrollToPosition(0)
                if(messages != null && messages.isNotEmpty()) {
                    val lastMessage = messages.last()
                    if (lastMessage != null) {
                        if(lastMessage.msgType == CHATMESSAGE_TYPE.TEXT && lastMessage.tHubUserId != THubManager.user?.tHubUserId) {
                            updateLastReadMessage(lastMessage)
                        }
                    }
                }
            } else {
                Timber.d("onMessagesChange() Not alive anymore!")
            }
        }
    }

    private val onDraftedMessageChange = object : Observer<ChatMessage?> {
        override fun onChanged(draft: ChatMessage?) {
            val viewModel = _chatViewModel ?: return

            fun finishDraft(withMedia: Boolean = true) {
                Timber.d("finishDraft() withMedia: $withMedia")
                viewModel.clearDraftedMessage()
                if (withMedia) {
                    // Reset the selected media
                    mediaPicked.postValue(null)
                }
            }

            fun rebuildDraft(draftMessage: ChatMessage, withMedia: Boolean = true) {
                Timber.d("rebuildDraft() withMedia: $withMedia")
                _adapter?.submitList(viewModel.messages.value)
                MainScope().launch {
                    // Put the unsent text back into the input field and drop the draft
                    _binding?.textInput?.setText(draftMessage.text ?: "")
                    viewModel.clearDraftedMessage()
                    if (withMedia) {
                        _binding?.sendButton?.isEnabled = true
                    }
                }
            }

            fun sendMediaMessage(draftMessage: ChatMessage, media: ChatMessageMedia) {
                Timber.d("sendMediaMessage() media: $media, draft: ${draftMessage.text}")
                viewModel.sendMessage(draftMessage.text?.trim()
                    ?: "", media, draftMessage.mentions) { success: Boolean ->
                    if (success) {
                        finishDraft()
                    } else {
                        rebuildDraft(draftMessage)
                    }
                }
            }

            fun sendTextMessage(draftMessage: ChatMessage) {
                Timber.d("sendTextMessage()")
                draftMessage.text?.let { text ->
                    val trimmedText = text.trim()
                    if (trimmedText.isNotEmpty()) {
                        chatViewModel.sendMessage(trimmedText, null, draftMessage.mentions) { success: Boolean ->
                            if (success) {
                                finishDraft(false)
                            } else {
                                rebuildDraft(draftMessage, false)
                            }
                        }
                    }
                }
            }

            fun showDraftOnMessageList() {
                Timber.d("showDraftOnMessageList()")
                val currentMessages = ArrayList(chatViewModel.messages.value ?: emptyList())
                adapter.submitList(currentMessages.toList())
                MainScope().launch {
                    recyclerView.smoothScrollToPosition(0)
                }
            }

            Timber.d("draftedMessage.onChange() draft!=null? ${draft!=null}")
            if (draft != null) {
                showDraftOnMessageList()
                recyclerView.doOnNextLayout {
                    recyclerView.scrollToPosition(0)
                }
                val medi = mediaPicked.value
                if (medi != null) {
                    // Draft with text and media
                    if (medi.mediaType == MediaItem.MediaType.GIPHY) {
                        val giphyUrl = medi.giphyUrl!!
                        sendMediaMessage(
                            draft,
                            ChatMessageMedia(
                                "giphy",
                                giphyUrl,
                                "image/gif",
                                null,
                                ChatMediaMeta(medi.giphyWidth, medi.giphyHeight)
                            )
                        )
                        return
                    }
                    val uri = medi.imageUri
                    if (uri != null) {
                        chatViewModel.uploadMedia(uri) { uploadedMedia ->
                            if (uploadedMedia != null) {
                                sendMediaMessage(draft, uploadedMedia)
                            } else {
                                rebuildDraft(draft)
                            }
                        }
                        return
                    }
                    rebuildDraft(draft)
                    return
                }
                // Draft with text only
                sendTextMessage(draft)
            }
        }
    }

    private val onActivityMessageChange = Observer<String> { newActivityMessage ->
        Timber.d("activityMessage.onChange() activityMessage: $newActivityMessage")
        binding.typing.text =  newActivityMessage
        if(newActivityMessage != null && newActivityMessage.isNotEmpty()) {
            typingAnimator.start()
        } else {
            typingAnimator.reverse()
        }
    }

    private val onUnreadMessagesChange = Observer<Int> { count ->
        Timber.d("onUnreadMessagesChange() count: $count")
    }

    /**
     * Called when the mediaPicked.value changed.
     */
    private val onMediaPickedChange = Observer<MediaItem> { draftedMedia ->
        Timber.d("onMediaPickedChange.onChanged() draftedMedia: $draftedMedia")
        if(draftedMedia != null) {
            val listMedia: MutableList<MediaItem> = ArrayList()
            val adapter = ChatRoomMediaListAdapter(
                    requireOwner, this
            )
            binding.mediaList.layoutManager = LinearLayoutManager(
                    requireOwner, RecyclerView.HORIZONTAL, false
            )
            binding.mediaList.adapter = adapter
            listMedia.add(draftedMedia)
            adapter.setDataList(listMedia)
            binding.mediaList.visibility = View.VISIBLE
            binding.sendButton.isEnabled = true
        } else {
            binding.mediaList.visibility = View.GONE
            binding.sendButton.isEnabled = false
        }
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        Timber.d("onNetworkStateChange() state: $state, owner: ${owner!=null} church!=null? ${church!=null}")

        if (church != null) {
            if (state == NetworkState.Status.RUNNING) {
                owner?.startSpinner()
            } else {
                owner?.stopSpinner()
            }
        }
    }

    private val onMessageSelected: Observer<String> = Observer { messageId ->
        Timber.d("onMessageSelected() messageId: $messageId")
        if(messageId != null) {
            blur()
        } else {
            unBlur()
        }
    }

    private val onBlockedMessagesChange = Observer<List<String>> { blockedMessages ->
        Timber.d("onBlockedMessagesChange() blockedMessages: $blockedMessages")
        _adapter?.notifyDataSetChanged()
    }

    private fun blur() {
        Timber.d("blur()")
        val containerView = requireOwner.findViewById<View>(containerId)
        if(containerView != null) {
            blurView?.let { blurView ->
                requireOwner.blur(containerView, blurView)
                blurView.visibility = View.VISIBLE
            }
        }
    }

    private fun unBlur() {
        Timber.d("unBlur()")
        blurView?.visibility = View.GONE
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        Timber.d("notifyChurch() church!=null: ${newChurch!=null}, _binding!=null: ${_binding!=null}, uiAlreadyInitialized: $uiAlreadyInitialized")
        if(newChurch != null) {
            ChurchDependantViewModelFactory(application, newChurch).let { viewModelFactory ->
                val model = ViewModelProvider(
                        application.viewModelStore, viewModelFactory
                ).get(SharedBlockedUsersViewModel::class.java)
                model.retrieveBlockedUsers()
                model.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
                _blockedUserViewModel = model
            }
            setupMembersPanel()

            if(_binding != null && !uiAlreadyInitialized) {
                uiAlreadyInitialized = true

                themeHelper.setChurchInputLayoutThemeColor(binding.newText)
                binding.addMediaButton.iconTint =  ColorStateList.valueOf(newChurch.themeColor)
                binding.sendButton.iconTint = ColorStateList.valueOf(newChurch.themeComplementaryColor)
                binding.sendButton.backgroundTintList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                    intArrayOf(
                        ResourcesCompat.getColor(resources, R.color.groups_search_bg, null),
                        newChurch.themeColor
                    )
                )
                setTypingMessageHeight(0)
                binding.sendButton.setOnClickListener {
                    sendMessage()
                }
                if(supportsMediaAttachments) {
                    binding.addMediaButton.setOnClickListener {
                        requireOwner.hideSoftKeyboard()
                        mediaPickerLauncher.launch(mediaPickerOptions)
                    }
                } else {
                    binding.addMediaButton.visibility = View.GONE
                }
                binding.mediaList.visibility = View.GONE

                binding.textInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        chatViewModel.startTyping()
                        Timber.d("Typing started")
                        typingTimer?.cancel()
                        typingTimer = Timer()
                        // Stop the typing indicator once the user pauses typing
                        typingTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                _chatViewModel?.stopTyping()
                            }
                        }, timerDelay)
                    }

                    override fun afterTextChanged(text: Editable?) {

                    }
                })

                binding.unreadButton.setOnClickListener {
                    recyclerView.smoothScrollToPosition(0)
                    updateLastReadMessage(chatViewModel.messages.value?.lastOrNull())
                    binding.unreadButton.visibility = View.GONE
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return if(drawerExpanded) {
            toggleMemberDrawer()
            return true
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.d("onCreateView()")
        Utils.dumpBundle("onCreateView() args", arguments)

        _binding = chatMessagesListBinding
        _membersPanelBinding = chatMembersPanelBinding
        _recyclerView = binding.messagesList
        recyclerView.setItemViewCacheSize(1)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
        onNetworkStateChange.onChanged(NetworkState.Status.RUNNING)
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)

        binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
        if(supportedMentions) {
            binding.mentionsPopupContainer.mentionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            val mentionListAdapter = MentionsListAdapter(requireContext(), this)
            mentionListAdapter.onSelectMentionUser = { member: PeopleGroupMember ->
                binding.textInput.setNameForCurrentMention("${member.firstName.capitalized()}${member.lastName.capitalized()}", member.profileUserId)
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
            }
            binding.mentionsPopupContainer.mentionsRecyclerView.adapter = mentionListAdapter

            binding.textInput.mentionParsingEnabled = supportedMentions

            binding.textInput.inputFieldShouldStartSearching = {
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.VISIBLE
                mentionListAdapter.dataList = membersList ?: emptyList()
                mentionListAdapter.notifyDataSetChanged()
            }

            binding.textInput.inputFieldShouldCancelSearch = {
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
            }

            binding.textInput.updateSearchQuery = { query ->
                var mentionsList = membersList
                if (query != null) {
                    mentionsList = membersList?.filter {
                        ("${it.firstName}${it.lastName}").lowercase()
                            .contains(query, true)
                    }
                }
                mentionListAdapter.dataList = mentionsList ?: emptyList()
                mentionListAdapter.notifyDataSetChanged()

                if (mentionsList != null && mentionsList.isEmpty()) {
                    binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
                } else {
                    binding.mentionsPopupContainer.mentionsCardView.visibility = View.VISIBLE
                }
            }

            binding.textInput.inputFieldShouldCompleteSearch = { _ ->
                when {
                    mentionListAdapter.dataList.size == 1 -> {
                        // set the mention in the text field
                        val member = mentionListAdapter.dataList[0]
                        binding.textInput.setNameForCurrentMention("${member.firstName.capitalized()}${member.lastName.capitalized()}", member.profileUserId)
                        binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
                    }
                    mentionListAdapter.dataList.isEmpty() -> {
                        // Exit mention mode
                        binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
        binding.textInput.let { textInput ->
            textInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(TEXT_INPUT_CHARACTER_LIMIT))

            textInput.doOnTextChanged { text, _, _, _ ->
                val test = !text.isNullOrEmpty() || mediaPicked.value!=null
                Timber.d("textInput.doOnTextChanged() test: $text ($test)")
                text?.length?.also { count ->
                    calculateCharactersRemaining(count)
                }
                binding.sendButton.isEnabled = !(text.isNullOrEmpty() && mediaPicked.value==null)
            }
        }
        if(membersList.isNullOrEmpty()) {
            membersPanelBinding.membersList.members.visibility = View.GONE
        }
        return binding.root
    }

    private fun getCoordinates(view: View): IntArray {
        val anchorCoords = IntArray(2)
        view.getLocationInWindow(anchorCoords)
        val parentCoords = IntArray(2)
        binding.root.getLocationInWindow(parentCoords)

        Timber.d("showReactionPopup() anchorCoords: ${anchorCoords[0]},  ${anchorCoords[1]}")
        Timber.d("showReactionPopup() parentCoords: ${parentCoords[0]}, ${parentCoords[1]}")

        return anchorCoords + parentCoords
    }

    open fun launchChatMessageOverlay(viewBinding: ListitemChatLineTextBinding, messageId: String) {
        val mainMessageContainer = viewBinding.mainMessageContainer
        requireActivity().hideSoftKeyboard()

        // Capture the message without the emoji button and background tint, then restore them
        val emojiButtonVisibility = viewBinding.newEmojiButton.visibility
        val backgroundTintList = viewBinding.root.backgroundTintList
        viewBinding.newEmojiButton.visibility = View.GONE
        viewBinding.root.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        chatViewModel.setSelectedMessageBitmap(mainMessageContainer.drawToBitmap())
        viewBinding.newEmojiButton.visibility = emojiButtonVisibility
        viewBinding.root.backgroundTintList = backgroundTintList

        chatViewModel.selectMessage(messageId)
        val coordinates = getCoordinates(mainMessageContainer)
        val amILeader = THubManager.user!!.profileUserId?.let { profileUserId ->
            chat?.isLeader(profileUserId) ?: false
        } ?: false
        Timber.d("launchChatMessageOverlay() amILeader: $amILeader")

        val fragment = ChatMessageActionOverlayFragment.newInstance<A, AC>(
            church!!.id,
            area!!.id,
            chat!!.id,
            messageId,
            coordinates,
            amILeader,
            arguments
        )
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.addToBackStack("com.vallenor.library.features.common.chats.OVERLAY")
        transaction.add(containerId, fragment)
        transaction.commit()
    }

    open fun launchUnblockUserFragment(unblockUserName: String, tHubUserId: String) {
        blur()
        val fragment = ChatMessageUnblockUserOverlayFragment.newInstance<A, AC>(
            church!!.id,
            area!!.id,
            unblockUserName,
            tHubUserId,
            blurId,
            arguments
        )
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        transaction.addToBackStack("com.vallenor.library.features.common.chats.UNBLOCK_USER_OVERLAY")
        transaction.add(containerId, fragment)
        transaction.commit()
    }

    override fun onDestroyView() {
        Timber.d("onDestroyView()")
        uiAlreadyInitialized = false
        subscribed = false
        chat = null
        _binding = null
        _recyclerView = null
        _chatViewModel = null
        _adapter = null
        blurView = null
        super.onDestroyView()
    }

    /**
     * Triggered before onStop()
     */
    override fun onPause() {
        Timber.d("onPause()")
        _chatViewModel?.stopTyping()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        chat?.let { ChatsNotificationUtils.setCurrentChat(it) }
    }

    override fun onStop() {
        Timber.d("onStop()")
        super.onStop()
        ChatsNotificationUtils.clearCurrentChat(chat)
    }

    /**
     * Triggered after onCreateView()
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated()")
        setUpBlurView()
    }

    override var area: A?
    get() = super.area
    set(newValue) {
        Timber.d("setArea() area.id: ${newValue?.id}, chat!=null: ${chat!=null}")
        super.area = newValue
        setupViewModel()
    }

    private fun setTypingMessageHeight(value: Int) {
        binding.typing.layoutParams.let { layoutParams ->
            layoutParams.height = value
        }
        binding.typing.requestLayout()
    }

    private var membersAdapter: ChatMembersListAdapter? = null

    private fun setupMembersPanel() {
        Timber.d("setupMembersPanel()")
        membersPanelBinding.drawerButton.setOnClickListener {
            toggleMemberDrawer()
        }
        membersPanelBinding.membersList.membersContainer.setOnClickListener {
            toggleMemberDrawer()
        }
        membersPanelBinding.drawerButton.rotation = 0f
        membersPanelBinding.membersList.membersContainer.alpha = 1f
        membersPanelBinding.membersGrid.alpha = 0f
        membersPanelBinding.membersPanel.visibility = View.GONE

        _membersGrid = membersPanelBinding.membersGrid
        membersGrid.layoutManager = NpaGridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        membersGrid.addItemDecoration(GridSpacingInnerItemDecorator(4, ThemeHelper.dipToPixels(8f).toInt()))

        updateUser(THubManager.userViewModel.user.value)
        KeyboardVisibilityEvent.setEventListener(owner as Activity) { isOpen ->
            if(activity is ChurchActivity && _binding != null) {
                Timber.d("KeyboardVisibilityEvent.setEventListener() isOpen: $isOpen, membersList.size: ${membersList?.size}")
                membersPanelBinding.membersPanel.visibility = if(isOpen || membersList.isNullOrEmpty()) View.GONE else View.VISIBLE
                (activity as ChurchActivity).showBottomMenu(!isOpen)
            }
        }
    }

    private fun toggleMemberDrawer() {
        if(drawerExpanded) {
            membersPanelBinding.membersGrid.visibility = View.GONE
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                reverseMembersDrawerAnimationV26()
            } else {
                reverseMembersDrawerAnimation()
            }
        } else {
            membersPanelBinding.membersGrid.visibility = View.VISIBLE
            membersDrawerAnimatorSet.start()
        }
        membersPanelBinding.membersPanel.layoutParams.let { layoutParams ->
            layoutParams.height = resources.getDimensionPixelSize(if(drawerExpanded) R.dimen.livestream_chats_members_panel_collapsed_height else R.dimen.livestreams_chats_members_panel_expanded_height)
            membersPanelBinding.membersPanel.layoutParams = layoutParams
        }
        drawerExpanded = !drawerExpanded
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun reverseMembersDrawerAnimationV26() {
        membersDrawerAnimatorSet.reverse()
    }

    private fun reverseMembersDrawerAnimation() {
        membersDrawerReverseAnimatorSet.start()
    }

    open fun updateChat(newChat: Chat?) {
        Timber.d("updateChat() newChat!=null? ${newChat!=null}, newChat.lastMessage != null: ${newChat?.lastMessage != null}")
        if(chat != newChat) {
            if(newChat != null) {
                newChat.chatSessionStartTime?.let { chatSessionStartTime ->
                    val currentDate = newChat.lastMessage?.createdAt
                    val lastMessageBeforeSession = currentDate?.isBefore(chatSessionStartTime) ?: false
                    showHideNoMessageView(newChat.lastMessage === null || lastMessageBeforeSession)
                } ?: run {
                    showHideNoMessageView(newChat.lastMessage === null)
                }
                if(recyclerView.adapter == null) {
                    val amILeader = newChat.amILeader()
                    Timber.d("updateChat() amILeader: $amILeader")
                    _adapter = ChatRoomMessagesAdapter(this, amILeader)
                    adapter.setHasStableIds(true)
                    recyclerView.adapter = adapter
                }
            }
        }
    }

    open fun updateUser(newUser: User?) {
        Timber.d("updateUser() newUser!=null? ${newUser!=null}")
        if(THubManager.isIdentified) {
            binding.chatContainer.visibility = View.VISIBLE
        } else {
            binding.chatContainer.visibility = View.GONE
            _blockedUserViewModel?.clearBlockedUsers()
        }
    }

    private fun updateLastReadMessage(lastMessage: ChatMessage? = null) {
        Timber.d("updateLastReadMessage()  lastMessage!=null? ${lastMessage!=null}")
        val messageTimestamp = chatViewModel.chat.value?.lastReadMessageReadAt
        if (lastMessage != null && (messageTimestamp == null || lastMessage.createdAt > messageTimestamp)) {
            chatViewModel.updateLastReadMessage(lastMessage)
        }
    }

    private fun sendMessage() {
        val text = binding.textInput.text
        Timber.d("sendMessage() text: $text, chat!=null? ${chat!=null}")
        val chatMessageParsingPayload = binding.textInput.payload
        val draft = chatMessageParsingPayload.message
        val mentions = chatMessageParsingPayload.currentMentionIds
        binding.textInput.setText("")
        binding.textInput.let { newText ->
            newText.cleanField()
        }
        chat?.let { theChat ->
            binding.textInput.setText("")
            val media = mediaPicked.value?.let {
                listOf(
                    ChatMessageMedia(
                        if (MediaItem.MediaType.GIPHY == it.mediaType) "giphy" else "uploaded",
                        if (MediaItem.MediaType.GIPHY == it.mediaType) it.giphyUrl!! else FileUtils.getPath(requireOwner, it.imageUri!!)!!,
                        if (MediaItem.MediaType.GIPHY == it.mediaType) "image/gif" else "image/jpeg",
                        null
                    )
                )
            }
            ChatMessage(
                "",
                theChat,
                CHATMESSAGE_TYPE.TEXT,
                THubManager.user?.peopleUserId,
                THubManager.user?.tHubUserId,
                null,
                null,
                ZonedDateTime.now(),
                null,
                draft,
                null,
                emptyList(),
                media,
                mentions
            ).apply {
                chatViewModel.postDraftedMessage(this)
            }
        }
    }

    fun sendEmoji(msg: ChatMessage, emoji: String) {
        chatViewModel.sendReactionToMessage(msg, emoji)
    }

    private fun calculateCharactersRemaining(textLength: Int) {
        val charCountLimitView = binding.textInputSpaceLeft
        if(textLength > 64980) {
            val charactersRemaining = if(textLength < TEXT_INPUT_CHARACTER_LIMIT) TEXT_INPUT_CHARACTER_LIMIT - textLength else 0
            if(charactersRemaining > 0) {
                charCountLimitView.setTextColor(resources.getColor(R.color.darkGray, null))
                charCountLimitView.text = getString(R.string.activity_chat_message_character_limit_count, charactersRemaining.toString())
            } else {
                charCountLimitView.setTextColor(resources.getColor(R.color.color_error, null))
                charCountLimitView.text = getString(R.string.activity_chat_message_character_limit_max_warning)
            }
            charCountLimitView.visibility = View.VISIBLE
        } else {
            charCountLimitView.visibility = View.GONE
        }
    }

    fun showHideNoMessageView(show: Boolean) {
        if (show) {
            binding.noChatMessages.visibility = View.VISIBLE
            binding.messagesList.visibility = View.GONE
        } else {
            binding.noChatMessages.visibility = View.GONE
            binding.messagesList.visibility = View.VISIBLE
        }
    }

    private val scrollingListLock: Any = Any()
    private var scrollingList: List<Int> = ArrayList()

    private fun setUpBlurView() {
        blurView = requireOwner.findViewById(blurId)
        Timber.d("setUpBlurView() blurView: $blurView")
        parentFragmentManager.setFragmentResultListener(FRAGMENT_RESULT_BLUR_KEY, viewLifecycleOwner) { _, result ->
            val shouldBlur = result.getBoolean("shouldBlur")
            Timber.d("setUpBlurView() parentFragmentManager.setFragmentResultListener() shouldBlur: $shouldBlur")
            if(shouldBlur) {
                blur()
            } else {
                unBlur()
            }
        }
    }

    private fun setupViewModel() {
        val isLoggedIn = THubManager.isIdentified
        Timber.d("setupViewModel() _chatViewModel!=null? ${_chatViewModel!=null}, isLoggedIn: $isLoggedIn, area.id: ${area?.id}")
        if(isLoggedIn) {
            // chat messages
            val currentArea = area
            if (currentArea != null && _chatViewModel == null) {
                _chatViewModel = currentArea.getChatRoomViewModelViewModel(getChatId()!!)
                chatViewModel.let { viewModel ->
                    viewModel.chat.observe(viewLifecycleOwner, onChatChange)
                    viewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)

                    Timber.d("setupViewModel() pusher connected: ${viewModel.isPusherConnected()}")
                    if(!viewModel.isPusherConnected()) {
                        val user = THubManager.user
                        val church = currentArea.church
                        Timber.d("setupViewModel() reconnecting pusher with user: $user and church: $church")
                        viewModel.reconnectPusher(THubManager.user, currentArea.church)
                        Timber.d("setupViewModel() pusher connected: ${viewModel.isPusherConnected()}")
                    }
                    if(!viewModel.isChannelSubscribed()) {
                        Timber.d("setupViewModel() subscribing to channel")
                        viewModel.subscribeToChannel()
                        Timber.d("setupViewModel() channel subscribed: ${viewModel.isChannelSubscribed()}")
                    } else {
                        Timber.d("setupViewModel() channel already subscribed")
                    }
                }
            }
        } else {
            Timber.d("setupViewModel() Not logged in yet. Waiting for onUserChange()")
            _chatViewModel?.chat?.removeObserver(onChatChange)
            _chatViewModel = null
        }
    }

    companion object {
        private const val DEBUG = true
        const val FRAGMENT_RESULT_BLUR_KEY = "com.vallenor.library.features.common.chats.OVERLAY_BLUR"
        private const val TEXT_INPUT_CHARACTER_LIMIT = 65000
    }
}
