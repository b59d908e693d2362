/*
 * Shows a full-screen action overlay for one chat message: a snapshot of the message, a row of
 * reaction emojis, an action menu and a hide/block bottom sheet. The chat, message, leader flag
 * and screen coordinates come from arguments in onCreate. The chat room view model is resolved
 * from the area once the user is identified, and notifyChurch then loads the message and builds
 * the reactions, menu and sheet. Once the navigation bar height is known, onViewCreated sizes the
 * message bitmap held by the view model and places it near its original position. Every action
 * ends by popping the overlay, and onDestroy clears the selection and restores the activity's
 * bottom menu.
 */
package com.vallenor.library.features.common.chats

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.widget.EmojiButton
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentChatMessageActionOverlayBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.blur
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Generic over the area, which must also supply chat room view models, and over the hosting
 * activity type.
 */
@Suppress("DEPRECATION")
class ChatMessageActionOverlayFragment<A, AC> : AbstractFragment<A, AC>() where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {

    companion object {

        /**
         * Argument keys for the bundle built by newInstance and read back in onCreate.
         */
        private const val CHAT_ID = "com.vallenor.library.features.common.chats.TITLE_CHAT_ID"
        private const val MESSAGE_ID = "com.vallenor.library.features.common.chats.MESSAGE_ID"
        private const val COORDINATES = "com.vallenor.library.features.common.chats.MESSAGE_COORDINATES"
        private const val IS_LEADER = "com.vallenor.library.features.common.chats.IS_LEADER"
        private const val DEBUG: Boolean = false

        /**
         * Writes the chat id, message id, leader flag and coordinates into the supplied bundle and
         * attaches it as arguments. When args is null nothing is attached, and onCreate leaves
         * every id unset. coordinates must hold at least four ints: anchor x and y first, then
         * parent x and y.
         */
        fun <A, AC> newInstance(
            churchId: String,
            areaId: String,
            chatId: String,
            messageId: String,
            coordinates: IntArray,
            isLeader: Boolean,
            args: Bundle?
        ): ChatMessageActionOverlayFragment<A, AC> where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {
            return ChatMessageActionOverlayFragment<A, AC>().apply {
                args?.let {
                    it.putString(CHAT_ID, chatId)
                    it.putString(MESSAGE_ID, messageId)
                    it.putBoolean(IS_LEADER, isLeader)
                    it.putIntArray(COORDINATES, coordinates)
                    arguments = it
                }
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroy; binding throws once _binding is null.
     */
    private var _binding: FragmentChatMessageActionOverlayBinding? = null
    internal val binding: FragmentChatMessageActionOverlayBinding get() = _binding!!
    private lateinit var bottomSheet: View
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var fadeInAnimation: Animation
    /**
     * The non-null getters below throw until onCreate or notifyChurch has filled the backing
     * field.
     */
    private var _messageId: String?=null
    private val messageId: String get() = _messageId!!
    private var _message: ChatMessage?=null
    private val message:ChatMessage get() = _message!!
    private var myUserId: String?= null
    private var _chatId: String?= null
    private val chatId: String get() = _chatId!!
    val user: User? = null
    /**
     * Maps each emoji button's view id to the emoji sent as a reaction, so a click resolves its
     * emoji from the clicked view's id.
     */
    internal val reactionEmojis: Map<Int, String> = ChatEmojis.REACTION_EMOJIS
    /**
     * Set in notifyChurch from the view model; the reaction click handler requires it to be
     * non-null.
     */
    internal var reactionsMessage: ChatMessage?=null
    private var organizationId: String?=null
    private var _reactionsPopupView: View?=null
    private val reactionsPopupView: View get() = _reactionsPopupView!!
    private var _reactionsPopupBar: View?=null
    private var _vm: AbstractChatRoomViewModel?=null
    internal val vm: AbstractChatRoomViewModel get() = _vm!!
    /**
     * Anchor holds the message's x and y on screen; only the y value is used when positioning the
     * snapshot.
     */
    var anchorCoords: IntArray?=null
    private var parentCoords: IntArray?=null
    private var _blockedUserViewModel: SharedBlockedUsersViewModel?=null
    private val blockedUserViewModel: SharedBlockedUsersViewModel get() = _blockedUserViewModel!!
    private var _isLeader: Boolean = false
    private val isLeader: Boolean get() = _isLeader

    /**
     * Every assignment of the area retries view model setup, so the area can arrive before or
     * after the user becomes identified.
     */
    override var area: A?
        get() = super.area
        set(value) {
            super.area = value
            setupViewModel()
        }

    /**
     * Only RUNNING shows the owner's spinner; any other status, null included, stops it.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status?> { it ->
        if (it == NetworkState.Status.RUNNING) {
            requireOwner.startSpinner()
        } else {
            requireOwner.stopSpinner()
        }
    }

    /**
     * Setup runs before updateUser, so a newly identified user gets a view model as soon as the
     * user value changes.
     */
    private val onUserChange = Observer<User?> {
        setupViewModel()
        updateUser(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A bundle without COORDINATES leaves anchorCoords null, and layout then treats the anchor
        // y as 0.
        arguments?.let { bundle ->
            _chatId = bundle.getString(CHAT_ID)
            _messageId = bundle.getString(MESSAGE_ID)
            _isLeader = bundle.getBoolean(IS_LEADER)
            bundle.getIntArray(COORDINATES)?.let { coordinates ->
                anchorCoords = coordinates.sliceArray(0..1)
                parentCoords = coordinates.sliceArray(2..3)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        _binding =
            FragmentChatMessageActionOverlayBinding.inflate(inflater, container, false)

        // Observed with the view lifecycle, so the callback stops when the view is destroyed;
        // LiveData also delivers any current user right away.
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)

        // Reactions popup
        _reactionsPopupView = binding.emojiPopupContainer.emojiPopupContainer
        // The popup card's elevation is removed so it draws flat within the overlay.
        binding.emojiPopupContainer.emojiPopup.cardElevation = 0f
        _reactionsPopupBar = binding.emojiPopupContainer.emojiPopup

        bottomSheet = binding.chatMessageActionBlockBottomSheet.bottomSheetMessageAction
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
        // The block sheet starts hidden; toggleBottomSheetVisibility relies on this initial state
        // to open it on the first toggle.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // The activity's bottom menu is hidden while the overlay is shown and shown again in
        // onDestroy.
        if (activity is ChurchActivity) {
            (activity as ChurchActivity).showBottomMenu(false)
        }

        setOnClickListeners()

        return binding.root
    }

    /**
     * Updates the user object with the supplied one when it changes. See also the onUserChange.
     *
     * @param newUser the new user
     */
    private fun updateUser(newUser: User?) {
        val thub: Boolean = THubManager.isIdentified
        // A null user leaves myUserId null, so author checks then match only messages with a null
        // author id.
        myUserId = newUser?.peopleUserId
    }

    /**
     * Needs chatId, so it must not run before onCreate has read the arguments, because the getter
     * throws on null. An existing view model is kept while the user stays identified and dropped
     * when identification is lost.
     */
    private fun setupViewModel() {
        if (THubManager.isIdentified) {
            area?.let {
                if (_vm == null) {
                    _vm = it.getChatRoomViewModelViewModel(chatId)
                }
            }
        } else {
            _vm = null
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        _reactionsPopupBar = null
        // Clears the message selection in the view model so the chat no longer treats this message
        // as selected. Skipped when the view model was never created.
        _vm?.selectMessage(null)
        // Restores the bottom menu hidden in onCreateView.
        if (activity is ChurchActivity) {
            (activity as ChurchActivity).showBottomMenu(true)
        }
    }

    /**
     * Pops the top entry of the activity's back stack. This removes the overlay only when the
     * overlay was the last transaction added with addToBackStack.
     */
    internal fun closeOverlay() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun copyTextToClipboard(text: String) {
        val clipboard = requireOwner.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A plain-text clip; the label is only descriptive and is not pasted.
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Reads the platform status_bar_height dimension in pixels, falling back to 0 when the
     * resource is not found.
     */
    internal fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Delivers the height through a callback because on API 30+ it may only be known once insets
     * are dispatched. There the listener stays installed, so the callback can run again on later
     * inset passes. Below API 30 the callback runs at once with the platform dimension, or 0 if
     * that is missing.
     */
    private fun getNavigationBarHeight(context: Context, view:View, callback: (Int) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use WindowInsetsCompat for API 30+
            val insets = ViewCompat.getRootWindowInsets(view)
            // Root insets are null while the view is not attached or insets have not yet been
            // dispatched.
            if (insets != null) {
                val height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                callback(height)
                return
            }

            // Fallback dimension value if insets are not available (some devices may not report them)
            val resourceNavHeight =
                context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val defaultNavHeight = if (resourceNavHeight > 0) {
                context.resources.getDimensionPixelSize(resourceNavHeight)
            } else {
                // Default to 16dp in pixels
                (16 * context.resources.displayMetrics.density).toInt()
            }

            // Fallback in case insets are not immediately available
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                val rawHeight =
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                if (rawHeight > 0) {
                    callback(rawHeight)
                } else {
                    // Insets may be 0, use the dimension instead
                    callback(defaultNavHeight)
                }

                // Consuming the insets stops them from reaching the container's children.
                WindowInsetsCompat.CONSUMED
            }
            view.requestApplyInsets() // Ensure insets are requested immediately
        } else {
            val resourceId =
                context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val height = if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
            callback(height)
        }
    }

    /**
     * All sizing waits for two things: the navigation bar height, and a completed layout pass so
     * that the measured heights of the popup and menu are real. Each callback invocation adds a
     * fresh one-shot layout listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getNavigationBarHeight(requireContext(), binding.chatMessageActionContainer) { navigationBarHeight ->

            // Step 1: Add the ViewTreeObserver to adjust layout after rendering
            binding.chatMessageActionContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Remove listener to avoid repeated calls
                    binding.chatMessageActionContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // If anchorCoords is null, use 0
                    val anchorY = anchorCoords?.get(1) ?: 0

                    // Height of the status bar
                    val statusBarHeight = getStatusBarHeight(requireContext())

                    // Calculate screen height
                    val screenHeight = resources.displayMetrics.heightPixels
                    val screenWidth = resources.displayMetrics.widthPixels
                    val leftMargin = (binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
                    val rightMargin = (binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
                    // Example: screen 2400, navigation bar 120 gives 2400 - 120 - 20 = 2260 px.
                    val availableScreenHeight = screenHeight - navigationBarHeight - 20 // Subtract 20 for safety
                    val availableScreenWidth = screenWidth - leftMargin - rightMargin

                    // If the message bitmap is not null, display it as chatMessageContainer
                    _vm?.selectedMessageBitmap?.let {
                        // Heights of the views around the message, including their margins
                        val emojiPopupHeight = binding.emojiPopupContainer.emojiPopupContainer.measuredHeight +
                                ((binding.emojiPopupContainer.emojiPopupContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                                    ?: 0) + ((binding.emojiPopupContainer.emojiPopupContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                                    ?: 0)
                        val actionMenuHeight = binding.chatMessageActionMenuContainer.measuredHeight +
                                ((binding.chatMessageActionMenuContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                        val topImageMargin = (binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        val bottomImageMargin = (binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                        // Step 5: Calculate the available height
                        // The action menu is below the message overlay, so its height
                        // is subtracted from the available screen height as well
                        val height = availableScreenHeight - emojiPopupHeight -
                                (actionMenuHeight + statusBarHeight)

                        // Ensure height is non-negative to prevent crashes
                        val finalHeight = height.coerceAtLeast(0)

                        // Calculate the width and height of the scaled bitmap while maintaining aspect ratio
                        val width = if (it.height > finalHeight) {
                            (finalHeight * (it.width.toFloat() / it.height.toFloat())).toInt()
                        } else {
                            it.width
                        }
                        val h = if (it.height > finalHeight) {
                            finalHeight
                        } else {
                            it.height
                        }

                        // Limit the width to the available width
                        val newWidth = if (width > availableScreenWidth) {
                            availableScreenWidth
                        } else {
                            width
                        }
                        // When the width overflows it is clamped and the height follows the ratio.
                        // With an available width of 1016, a 1200x600 bitmap becomes 1016x508.
                        // This re-derives the height from the original ratio rather than from h.
                        val newHeight = if (width > availableScreenWidth) {
                            (newWidth / (it.width.toFloat() / it.height.toFloat())).toInt()
                        } else {
                            h
                        }

                        // Scale the bitmap
                        val bitmap = if (newWidth != it.width || newHeight != it.height) {
                            Bitmap.createScaledBitmap(it, newWidth, newHeight, true)
                        } else {
                            it
                        }

                        // Step 6: Size the message container to the bitmap
                        val containerParams = binding.chatMessageContainer.layoutParams as ConstraintLayout.LayoutParams
                        containerParams.width = newWidth
                        containerParams.height = newHeight + topImageMargin + bottomImageMargin
                        binding.chatMessageContainer.layoutParams = containerParams

                        binding.overlayMessage.setImageBitmap(bitmap)
                        binding.overlayMessage.visibility = View.VISIBLE
                        binding.chatMessageContainer.visibility = View.VISIBLE

                        // First attempt to place the guideline
                        var yPos = anchorY - statusBarHeight - topImageMargin

                        // Set boundaries to ensure the guideline is within valid limits
                        val lowerBound = emojiPopupHeight
                        // The lower bound keeps room for the emoji popup above, and the upper
                        // bound keeps the container and menu on screen. When they conflict, the
                        // lower bound wins. In the example, with a container of 1646: 2260 - 1646
                        // - 480 = 134, raised to 150; an anchor of 900 gives 812, clamped to 150.
                        val upperBound =
                            (availableScreenHeight - containerParams.height - (actionMenuHeight + statusBarHeight))
                                .coerceAtLeast(lowerBound)

                        // Coerce the guideline position within the desired range
                        yPos = yPos.coerceIn(lowerBound, upperBound)

                        // Apply the calculated position to the guideline
                        val guidelineParams = binding.guideline.layoutParams as ConstraintLayout.LayoutParams
                        guidelineParams.guideBegin = yPos
                        binding.guideline.layoutParams = guidelineParams
                        binding.guideline.requestLayout()
                    }
                }
            })
        }
    }

    /**
     * For identified users, delete and hide are mutually exclusive: leaders and the message author
     * get delete, everyone else gets hide. Reply, direct message and profile are hidden in both
     * branches, and copy is never changed here.
     */
    private fun setupMenuButtons(isThubUser: Boolean) {
        if (isThubUser) {
            binding.hideMessageButton.visibility = View.VISIBLE
            binding.replyButton.visibility = View.GONE
            binding.directMessageButton.visibility = View.GONE
            binding.viewProfileButton.visibility = View.GONE
            if (isLeader || message.authorId == myUserId) {
                binding.deleteMessageButton.visibility = View.VISIBLE
                binding.hideMessageButton.visibility = View.GONE
            } else {
                binding.deleteMessageButton.visibility = View.GONE
                binding.hideMessageButton.visibility = View.VISIBLE
            }
        } else {
            binding.hideMessageButton.visibility = View.GONE
            binding.deleteMessageButton.visibility = View.GONE
            binding.replyButton.visibility = View.GONE
            binding.directMessageButton.visibility = View.GONE
            binding.viewProfileButton.visibility = View.GONE
        }

    }
    private fun setupReactionPopup() {
        val clickListener = View.OnClickListener {
            // On API 33+ the tapped emoji bounces through decaying translationY keyframes over 500
            // ms before the overlay closes. Older versions send and close at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val reactionAnimation = ObjectAnimator.ofFloat(it, "translationY", 0f, -38f, 0f, -21f, 0f, -12f, 0f, -7f, 0f).apply {
                    duration = 500
                }
                reactionAnimation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Buttons are disabled before sending so further taps during the bounce
                        // cannot send more reactions.
                        setEmojiButtonsEnabled(false)
                        // The lookup by view id cannot miss, because this listener is set only on
                        // views whose ids are keys of reactionEmojis.
                        sendEmoji(reactionsMessage!!, reactionEmojis[it.id]!!)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        closeOverlay()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                })
                reactionAnimation.start()
            } else {
                sendEmoji(reactionsMessage!!, reactionEmojis[it.id]!!)
                closeOverlay()
            }
        }

        // Get emojis that have been reacted to select them
        val reactedEmojis = message.reactions.filter { it.meReacted }.map { it.emoji }
        val likedEmojis = reactionEmojis.filter { reactedEmojis.contains(it.value) }
            .keys // Get keys of likedEmojis

        // Set click listener and background for all emojis, highlighting the selected ones
        for (i in reactionEmojis.keys) {
            reactionsPopupView.findViewById<View>(i).setOnClickListener(clickListener)

            reactionsPopupView.findViewById<View>(i).background = ResourcesCompat.getDrawable(
                resources,
                if (i in likedEmojis) {
                    // Selected emoji
                    R.drawable.ripple_circle_255dp_selected
                } else {
                    R.drawable.ripple_circle_255dp
                },
                null
            )
        }
    }

    /**
     * Builds the message-dependent UI only when the view model already exists and knows messageId;
     * otherwise only the blocked-users setup runs. Observing with viewLifecycleOwner requires the
     * view to exist when this is called.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        newChurch?.let { _church ->

            val thub: Boolean = THubManager.isIdentified
            myUserId = THubManager.user?.peopleUserId

            // Get reactions message from the view model using the id we have
            val reactionMessage = _vm?.getMessage(messageId)
            reactionsMessage = reactionMessage

            reactionMessage?.let {
                _message = it
                setupReactionPopup()
                setupMessage()
                setupMenuButtons(thub)
                setupBottomSheets()


            }

            organizationId = _church.organizationId
            // create ViewModelFactory with church
            val viewModelFactory = ChurchDependantViewModelFactory(
                application,
                church!!
            )
            // pull out the view model from the application's store so it is shared
            val viewModelProvider = ViewModelProvider(application.viewModelStore, viewModelFactory)
            _blockedUserViewModel = viewModelProvider.get(SharedBlockedUsersViewModel::class.java)

            blockedUserViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        }
    }

    private fun setupMessage() {

        val msg = message

        // Only messages from other authors lose the root's tint.
        if(msg.authorId != myUserId) {
            // Remove color from message.
            binding.root.backgroundTintList = null
        }

        msg.text
    }

    /**
     * Any state other than hidden counts as shown, so a sheet the user dragged to expanded still
     * closes on the next toggle. Opening shows the blur and hides the action container; closing
     * reverses both.
     */
    private fun toggleBottomSheetVisibility() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            binding.overlayBlur.visibility = View.VISIBLE
            hideChatMessageActionContainer(true)
            bottomSheet.startAnimation(fadeInAnimation)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            hideChatMessageActionContainer(false)
            binding.overlayBlur.visibility = View.GONE
        }
    }

    private fun hideChatMessageActionContainer(hide: Boolean) {
        binding.chatMessageActionContainer.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun setOnClickListeners(){
        // Taps on the blur close the open sheet.
        binding.overlayBlur.setOnClickListener() {
            toggleBottomSheetVisibility()
        }

        binding.chatMessageActionOverlay.setOnClickListener() {
            closeOverlay()
        }

        binding.replyButton.setOnClickListener() {

        }
        binding.copyButton.setOnClickListener() {
            val messageText = message.text
            // A message without text copies an empty string.
            copyTextToClipboard(messageText ?: "")
        }
        binding.viewProfileButton.setOnClickListener() {

        }
        binding.directMessageButton.setOnClickListener() {

        }
        binding.hideMessageButton.setOnClickListener() {
            toggleBottomSheetVisibility()
        }
        // The view model is called before the overlay is popped, while message and vm are still
        // available.
        binding.deleteMessageButton.setOnClickListener() {
            vm.deleteMessage(message)
            closeOverlay()
        }
        binding.chatMessageActionBlockBottomSheet.closeButton.setOnClickListener {
            toggleBottomSheetVisibility()
        }
        binding.chatMessageActionBlockBottomSheet.hideOnlyThisMessageButton.setOnClickListener {
            vm.hideMessage(message)
            closeOverlay()
        }

        // Tells the fragment result listener for this key that its blur should be turned off
        // before the blocking spinner is shown.
        binding.chatMessageActionBlockBottomSheet.blockUser.setOnClickListener {
            val bundle = Bundle().apply {
                putBoolean("BLUR", false)
            }
            setFragmentResult("com.vallenor.library.features.common.chats.OVERLAY_BLUR", bundle)

            // Close the bottom sheet
            toggleBottomSheetVisibility()

            // Show spinner and blur background
            requireOwner.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_blocking)
            binding.overlayBlurBackground.visibility = View.VISIBLE
            // Blurs the owner's root layout into the overlay's background view while the block
            // request runs.
            requireOwner.blur(requireOwner.rootLayout!!, binding.overlayBlurBackground)

            // Block user
            message.tHubUserId?.let { tHubUserId ->
                this.organizationId?.let { organizationId ->
                    blockedUserViewModel.blockUser(
                        organizationId,
                        tHubUserId
                    )
                }
            }
            // After removal this fragment no longer starts or stops the spinner on network status
            // changes.
            blockedUserViewModel.networkStatus.removeObserver(onNetworkStateChange)
            closeOverlay()
        }
    }

    @Suppress("HardCodedStringLiteral")
    private fun setupBottomSheets() {
        // With no author name, authorName is null and the format argument renders as "null".
        var authorName = message.authorOrUnknown?.fullName?.trim()
        binding.chatMessageActionBlockBottomSheet.title.text =
            getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_title, authorName)
        binding.chatMessageActionBlockBottomSheet.subtitle.text =
            getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_detail,
                authorName)
        // The button reuses the title string rather than a separate label.
        binding.chatMessageActionBlockBottomSheet.blockUserButton.text =
            getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_title, authorName)
    }

    /**
     * Only direct children of the emojiButtons container that are EmojiButton are toggled; other
     * views and nested buttons are left alone.
     */
    internal fun setEmojiButtonsEnabled(enabled: Boolean) {
        // Get the layout that contains the emoji buttons
        val emojiButtons = binding.emojiPopupContainer.emojiButtons

        // Loop through all the children
        for (i in 0 until emojiButtons.childCount) {
            val view = emojiButtons.getChildAt(i)

            // Check if the view is an EmojiButton
            if (view is EmojiButton) {
                view.isEnabled = enabled
            }
        }
    }
    /**
     * Requires the view model, since vm throws when it was never created.
     */
    fun sendEmoji(msg: ChatMessage, emoji: String) {
        vm.sendReactionToMessage(msg, emoji)
    }
}
