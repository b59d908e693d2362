/*
 * Shows a chat room's messages in a RecyclerView as four kinds of row: day separators, user text
 * messages with optional media and emoji reactions, placeholders for blocked or hidden messages,
 * and event lines. Each list handed to submitList first passes through processList, which inserts
 * a day marker wherever the calendar day changes and then reverses the whole list. DiffUtil then
 * compares old and new rows, getItemViewType maps each message type to a layout id, and
 * onCreateViewHolder maps that id back to a holder. The holders read adapter state (the current
 * user id, the own-message tint, membersList) and send taps back to the fragment for the message
 * overlay, emoji sending, unblocking and unhiding.
 */
package com.vallenor.library.features.common.chats

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatLineBlockedTextBinding
import com.vallenor.library.databinding.ListitemChatLineEventBinding
import com.vallenor.library.databinding.ListitemChatLineNewdayBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import com.vallenor.library.features.common.chats.media.ChatVideoPlayerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.capitalized
import com.vallenor.library.view.recyclerView.BindableViewHolder
import java.io.File
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * The RecyclerView adapter for one chat room; fragment supplies the context, resources, theme
 * helpers and the actions that rows trigger.
 */
class ChatRoomMessagesAdapter(
    val fragment: AbstractChatMessageListFragment<*, *>,
    val amILeader: Boolean
) :
    ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(DIFF_CALLBACK) {

    /**
     * Read once, when the adapter is built, and compared with each message's authorId to tell the
     * user's own messages apart; a user change after construction is not seen here.
     */
    val myUserId = THubManager.user?.peopleUserId

    /**
     * One ColorStateList built from a single color and shared by every text and blocked holder as
     * the tint for the user's own messages.
     */
    val myBackgroundColorList = ResourcesCompat.getColor(
        fragment.resources,
        R.color.chats_my_message_background,
        null
    ).let { invertedBackgroundColor ->
        ColorStateList.valueOf(invertedBackgroundColor)
    }

    /**
     * Looked up each time a mention is resolved, so replacing this list affects mentions shown
     * after the next bind, not text that is already on screen.
     */
    var membersList: List<PeopleGroupMember> = listOf()

    /**
     * Base for every row holder; bindItem stores the bound message so that listeners created once
     * per holder always act on the message that is bound right now.
     */
    abstract inner class AbstractChatMessageViewHolder(view: View) :
        BindableViewHolder<ChatMessage>(view) {
        // Set only by bindItem, so reading it from a listener before the first bind would throw.
        lateinit var msg: ChatMessage
        // Subclasses must call this first, since everything they bind afterwards reads msg.
        override fun bindItem(item: ChatMessage) {
            msg = item
        }
    }

    /**
     * Day separator row; its message comes from processList and carries only a chat and a
     * timestamp.
     */
    inner class ChatDayViewHolder(val binding: ListitemChatLineNewdayBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /**
         * Shows the month and day of the marker's date, taken from the message that opened the new
         * day.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            binding.day.text = DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)
        }
    }


    /**
     * Row for a normal text message, with author, avatar, leader chip, time, text, one media item
     * and reactions.
     */
    inner class ChatUserMessageViewHolder(val binding: ListitemChatLineTextBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /**
         * Runs once per holder, not on each bind: the leader chip takes the church's theme colors
         * and otherwise keeps the layout's colors.
         */
        init {
            fragment.church?.let { church ->
                binding.isLeader.chipBackgroundColor = ColorStateList.valueOf(church.themeColor)
                binding.isLeader.setTextColor(church.themeComplementaryColor)
            }
        }

        /**
         * On the first touch it opens the message overlay for the bound message; because it
         * returns true for every event, the button's own click handling never runs.
         */
        private val emojiTouchListener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                fragment.launchChatMessageOverlay(binding, msg.id)
            }
            true
        }

        /**
         * Resolves a mention id to a display name: it finds members whose profileUserId equals the
         * id and joins capitalized() of the first match's first and last name with no space
         * between. With no match, or an empty member list, it returns null. Inside let,
         * membersList is the filtered list, not the adapter field.
         */
        private val mentionDisplayNameForId: (String) -> String? = { id ->
            membersList.filter { member ->
                member.profileUserId == id
            }.let { membersList ->
                if (membersList.isNotEmpty()) {
                    membersList.first().let { member ->
                        member.firstName.capitalized() + member.lastName.capitalized()
                    }
                } else {
                    null
                }
            }
        }



        /**
         * Hides the progress bar only when an image arrives; on failure the bar stays so that it
         * still shows while the error fallback request loads, and that request's own listener
         * hides it. Returning false leaves Glide to update the view as usual.
         */
        private val hideOnSuccessLoafingMediaProgressBarListener =
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.loadingMediaProgressBar.isGone = true
                    return false
                }
            }


        /**
         * Hides the progress bar on both success and failure; used on the last request of a chain,
         * where no fallback follows.
         */
        private val hideLoadingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.isGone = true
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.isGone = true
                return false
            }
        }

        /**
         * GIF counterpart of the listener above, hiding the bar whatever the outcome.
         */
        private val alwaysHideBarGifListener =
            object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.loadingMediaProgressBar.isGone = true
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    binding.loadingMediaProgressBar.isGone = true
                    return false
                }
            }


        /**
         * Loads a Giphy URL as an animated GIF and shows the Giphy logo; the gray drawable fills
         * the view while loading and after an error.
         */
        private fun displayGiphy(
            media: ChatMessageMedia,
            width: Int,
            height: Int,
            url: String
        ) {
            binding.giphyLogo.isVisible = true

            val colorDrawable = ColorDrawable(Color.GRAY)
            val options = RequestOptions()
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .centerInside()

            val gif = Glide.with(fragment)
                .asGif()
                .load(url)
                .apply(options)
                .listener(alwaysHideBarGifListener)
            // The cross-fade is applied only when the media has no meta.
            if (media.meta == null) {
                gif.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            gif.into(binding.media)
        }


        /**
         * Builds a chain of three requests from the inside out, because each outer request takes
         * the inner one as its error fallback: first the local file, then the full URL, then the
         * thumbnail when one is present. Only the first request in the chain is put into the view.
         */
        private fun displayUploaded(
            media: ChatMessageMedia,
            width: Int,
            height: Int,
            url: String
        ) {
            val colorDrawable = ColorDrawable(Color.GRAY)
            val options = RequestOptions()
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .centerInside()

            // The file request alone is resized to the width and height from setupMedia; clone
            // keeps that override off the options that the two remote requests share.
            val file = Glide.with(fragment)
                .load(File(url))
                .apply(options.clone().override(width, height))
                .listener(hideLoadingMediaProgressBarListener)
            if (media.meta == null) {
                file.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            // Fallback chain: the thumbnail URL, then the full URL, then url read as a local file.
            // Both remote requests send the bearer token, read at the moment the request is built,
            // to the chat service's own hosts only.
            val image = Glide.with(fragment)
                .load(
                    GlideUrl(
                        url,
                        LazyHeaders.Builder().apply {
                            // The header check is made against url here; the thumbnail request
                            // below checks its own URL.
                            if (AppsChatsRepository.isChatServiceUrl(url)) addHeader("Authorization", THubManager.bearerToken)
                        }.build()
                    )
                )
                .apply(options)
                .error(file)
                .listener(hideOnSuccessLoafingMediaProgressBarListener)
            if (media.meta == null) {
                image.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            // A blank or missing thumbnail URL skips the thumbnail step, so loading starts at the
            // full URL.
            if (!media.thumbnail?.url.isNullOrBlank()) {
                val thumbnail = Glide.with(fragment)
                    .load(
                        GlideUrl(
                            media.thumbnail?.url!!,
                            LazyHeaders.Builder().apply {
                                if (AppsChatsRepository.isChatServiceUrl(media.thumbnail?.url!!)) addHeader("Authorization", THubManager.bearerToken)
                            }.build()
                        )
                    )
                    .apply(options)
                    .error(image)
                    .listener(hideOnSuccessLoafingMediaProgressBarListener)
                if (media.meta == null) {
                    thumbnail.transition(DrawableTransitionOptions.withCrossFade(250))
                }

                thumbnail.into(binding.media)
            } else {
                image.into(binding.media)
            }
        }

        private fun setupEmojis() {
            // Holders are reused, so the reaction views of the message bound earlier must be
            // cleared before new ones are added.
            binding.emojiContainer.removeAllViews()

            // Without reactions both the reaction row and the new-emoji button are hidden; the
            // check further down can hide the button again.
            if (msg.reactions.isEmpty()) {
                binding.emojiContainer.isGone = true
                binding.newEmojiButton.isGone = true
            } else {
                binding.emojiContainer.isVisible = true
                binding.newEmojiButton.isVisible = true
            }

            // Adding emojis to the GUI
            var reactions = msg.reactions

            // Combining \u2764 and \u2764\uFE0F in the reactions list
            var red_heart_reaction = reactions.firstOrNull { it.emoji == "\u2764" }
            var my_heart_emoji = "\u2764\uFE0F"
            // Both heart forms become one entry that uses the selector form. Example: bare heart
            // with count 2 that the user picked and selector heart with count 3 that the user
            // didn't pick give one selector heart with count 5 and meReacted true, while
            // my_heart_emoji becomes the bare form.
            if (red_heart_reaction != null) {
                var big_red_heart_reaction = reactions.firstOrNull { it.emoji == "\u2764\uFE0F" }
                if (big_red_heart_reaction != null) {
                    // The merged count is the sum of both counts; meReacted is true if the user
                    // reacted with either form.
                    var count =
                        red_heart_reaction.reactionsCount + big_red_heart_reaction.reactionsCount
                    // The bare form is kept for sending only when the user reacted with it alone;
                    // if the user reacted with both forms, the selector form is sent.
                    if (red_heart_reaction.meReacted && !big_red_heart_reaction.meReacted) {
                        my_heart_emoji = "\u2764"
                    }
                    var combined_reaction = ChatMessageReaction(
                        emoji = "\u2764\uFE0F",
                        reactionsCount = count,
                        meReacted = big_red_heart_reaction.meReacted || red_heart_reaction.meReacted
                    )
                    // Both hearts are removed and the merged one is appended, so the heart always
                    // appears last among the reactions.
                    reactions = reactions.filter { r -> r.emoji != "\u2764" && r.emoji != "\u2764\uFE0F" }
                    reactions = reactions + combined_reaction
                } else {
                    if (red_heart_reaction.meReacted) {
                        my_heart_emoji = "\u2764"
                    }
                    var combined_reaction = ChatMessageReaction(
                        emoji = "\u2764\uFE0F",
                        reactionsCount = red_heart_reaction.reactionsCount,
                        meReacted = red_heart_reaction.meReacted
                    )
                    reactions = reactions.filter { r -> r.emoji != "\u2764" }
                    reactions = reactions + combined_reaction
                }
            }

            // One bordered text view per reaction, showing the emoji, a space and its count.
            for (reaction in reactions) {
                val emojiView = EmojiTextView(fragment.requireContext())
                // The padding is 4dp at the top and bottom and twice that, 8dp, on the left and
                // right.
                val padding = ThemeHelper.dipToPixels(4f).toInt()
                emojiView.setPadding(padding * 2, padding, padding * 2, padding)
                emojiView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                emojiView.setTextColor(
                    ResourcesCompat.getColor(
                        fragment.resources,
                        R.color.giving_content_subtitle,
                        null
                    )
                )
                emojiView.text =
                    reaction.emoji + " " + reaction.reactionsCount
                emojiView.background = ResourcesCompat.getDrawable(
                    fragment.resources,
                    if (reaction.meReacted) {
                        R.drawable.ripple_oval_16dp_selected
                    } else {
                        R.drawable.ripple_oval_16dp
                    },
                    null
                )

                // The right margin reads the same dimension as the bottom margin.
                val layoutParams = GridLayout.LayoutParams().apply {
                    this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    this.bottomMargin = fragment.resources.getDimensionPixelSize(
                        R.dimen.emoji_view_chats_margin_bottom
                    )
                    this.rightMargin = fragment.resources.getDimensionPixelSize(
                        R.dimen.emoji_view_chats_margin_bottom
                    )
                }
                binding.emojiContainer.addView(emojiView, layoutParams)
                // The tag carries the emoji that gets sent on tap, so tapping the merged heart
                // sends the form the user reacted with, or the selector form otherwise.
                emojiView.tag = if (reaction.emoji == "\u2764\uFE0F") my_heart_emoji else reaction.emoji
                // The listener reads the tag at tap time and hands it to the fragment together
                // with the bound message.
                emojiView.setOnClickListener { v ->
                    fragment.sendEmoji(msg, v.tag as String)
                }
            }

            // Show the "new emoji"-button
            if (ChatEmojis.REACTION_EMOJIS.values.any { emoji ->
                    !msg.reactions.any { reaction ->
                        reaction.emoji == emoji && reaction.meReacted
                    }
                } && msg.reactions.isNotEmpty()) {

                // Shown only when the message has reactions and at least one emoji from
                // ChatEmojis.REACTION_EMOJIS has not been picked by the user; the check reads
                // msg.reactions before the hearts are merged.
                binding.newEmojiButton.isVisible = true
                binding.newEmojiButton.setOnTouchListener(emojiTouchListener)

                // Clear any default ripple background on this button:
                binding.newEmojiButton.background = null
            } else {
                binding.newEmojiButton.isGone = true
            }

        }

        /**
         * Shows at most the first media item of the message. Every media view is reset first
         * because holders are reused.
         */
        private fun setupMedia() {
            binding.media.isGone = true
            binding.giphyLogo.isGone = true
            binding.loadingMediaProgressBar.isGone = true
            binding.playButton.isGone = true

            // A null or empty media list leaves all media views hidden.
            if (msg.media != null && !msg.media!!.isEmpty()) {
                msg.media?.let { chatMedias ->
                    chatMedias.first().let { media ->
                        fragment.themeHelper.setProgressBarTheme(binding.loadingMediaProgressBar)
                        binding.loadingMediaProgressBar.isVisible = true
                        val url = media.url
                        binding.media.isVisible = true
                        // JPEG and GIF open the image viewer with the whole message, MP4 opens the
                        // video player with this URL, and any other type does nothing on tap.
                        binding.media.setOnClickListener {
                            when (media.type) {
                                "image/jpeg", "image/gif" -> {
                                    ChatImageViewerActivity.showImage(
                                        fragment.requireActivity(),
                                        msg
                                    )
                                }
                                "video/mp4" -> {
                                    ChatVideoPlayerActivity.showVideo(
                                        fragment.requireActivity(),
                                        url,
                                        msg
                                    )
                                }
                            }
                        }

                        // Show the play-button for videos
                        if (media.type == "video/mp4") {
                            binding.playButton.isVisible = true
                        }

                        // The thumbnail's size wins over the media's own size, and 1024 is used
                        // when neither is known; the same order holds for height.
                        val width = media.thumbnail?.meta?.width
                            ?: media.meta?.width
                            ?: 1024
                        val height = media.thumbnail?.meta?.height
                            ?: media.meta?.height
                            ?: 1024
                        // The source picks the loader: Giphy GIFs, uploaded files with an auth
                        // header and a local fallback, or a plain URL load for anything else.
                        if (media.source == "giphy") {
                            displayGiphy(media, width.toInt(), height.toInt(), url)
                        } else if (media.source == "uploaded") {
                            displayUploaded(media, width.toInt(), height.toInt(), url)
                        } else {
                            // The plain load sends no headers and crops to fill the view, unlike
                            // the centerInside loaders above.
                            val image = Glide.with(fragment)
                                .load(url)
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(
                                    DrawableTransitionOptions.withCrossFade(
                                        250
                                    )
                                )
                                .error(ColorDrawable(Color.GRAY))
                                .listener(hideLoadingMediaProgressBarListener)

                            // As with uploaded media, the thumbnail goes into the view first and
                            // falls back to the full image if it fails.
                            if (!media.thumbnail?.url.isNullOrBlank()) {
                                val thumbnail = Glide.with(fragment)
                                    .load(media.thumbnail?.url!!)
                                    .placeholder(ColorDrawable(Color.GRAY))
                                    .centerCrop()
                                    .transition(
                                        DrawableTransitionOptions.withCrossFade(
                                            250
                                        )
                                    )
                                    .error(image)
                                    .listener(hideOnSuccessLoafingMediaProgressBarListener)

                                thumbnail.into(binding.media)
                            } else {
                                image.into(binding.media)
                            }
                        }
                    }
                }
            } else {
                binding.media.isGone = true
            }

        }

        /**
         * Binding order matters only in that msg must be set first; every view is set on both
         * branches of each choice, so nothing from an earlier message stays behind.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            // An empty id marks a message that has not yet been confirmed by the server, so the
            // sending spinner is shown.
            if (msg.id == "") {
                fragment.themeHelper.setProgressBarTheme(binding.sendingMessageProgressBar)
                binding.sendingMessageProgressBar.isVisible = true
            } else {
                binding.sendingMessageProgressBar.isGone = true
            }

            // The tint is cleared for other authors because a reused holder may still carry the
            // own-message tint.
            if (msg.authorId == myUserId) {
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }


            // Set name and date
            binding.message.mentionDisplayNameForId = mentionDisplayNameForId
            binding.createdAt.text = DateUtils.getRelativeZonedDateTimeString(
                fragment.requireContext(),
                msg.createdAt
            )

            // Set message text
            binding.message.setCustomText(msg.text)

            // Hide message view if it's empty
            if (binding.message.text.isNullOrEmpty()) {
                // The check reads the text the view holds after setCustomText, not msg.text, so
                // text that renders to nothing also hides the view.
                binding.message.isGone = true
            } else {
                binding.message.isVisible = true
            }

            // Set avatar, isLeader and author
            msg.authorOrUnknown?.let { u ->
                binding.avatar.isVisible = true
                PeopleGroupDetailsActivity.displayAvatar(
                    fragment,
                    binding.avatar,
                    u,
                    36f,
                )
                binding.author.isVisible = true
                binding.author.text = u.fullName
                binding.isLeader.isVisible = msg.chat.isLeader(u.profileUserId)
            } ?: run {
                // Invisible rather than gone, so an unknown author still leaves the space of the
                // avatar and name.
                binding.avatar.isInvisible = true
                binding.author.isInvisible = true
                binding.isLeader.isInvisible = true
            }

            // Setup media and emojis views
            setupMedia()
            setupEmojis()

        }
    }


    /**
     * Placeholder row shown instead of a message whose author is blocked or which is hidden; the
     * button either starts unblocking the author or reveals the message.
     */
    inner class ChatUserMessageBlockedViewHolder(val binding: ListitemChatLineBlockedTextBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        init {
            fragment.church?.let { church ->
                binding.isLeader.chipBackgroundColor = ColorStateList.valueOf(church.themeColor)
                binding.isLeader.setTextColor(church.themeComplementaryColor)
            }
        }

        /**
         * Follows the same tint, date and author rules as the text row but shows no text, media or
         * reactions.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            if (msg.authorId == myUserId) {
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }

            // Set date
            if (msg.createdAt != null) {
                // A missing creation time leaves the time label empty instead of keeping the text
                // from an earlier bind.
                binding.createdAt.text = DateUtils.getRelativeZonedDateTimeString(
                    fragment.requireContext(),
                    msg.createdAt
                )
            } else {
                binding.createdAt.text = ""
            }


            // Set avatar, isLeader and author
            msg.authorOrUnknown?.let { u ->
                binding.avatar.isVisible = true
                PeopleGroupDetailsActivity.displayAvatar(
                    fragment,
                    binding.avatar,
                    u,
                    36f,
                )
                binding.author.isVisible = true
                binding.author.text = u.fullName
                binding.isLeader.isVisible = msg.chat.isLeader(u.profileUserId)
            } ?: run {
                binding.avatar.isInvisible = true
                binding.author.isInvisible = true
                binding.isLeader.isInvisible = true
            }

            // Set title and button
            binding.message.text =
                if (msg.isBlocked)
                    // isBlocked picks the blocked-contact wording; otherwise the row is treated as
                    // a hidden message.
                    fragment.getString(R.string.activity_chat_message_abstract_list_blocked_contact)
                else
                    fragment.getString(R.string.activity_chat_message_abstract_list_blocked_message)

            binding.showMessageButton.text =
                if (msg.isBlocked)
                    fragment.getString(R.string.activity_chat_message_abstract_list_blocked_contact_button)
                else
                    fragment.getString(R.string.activity_chat_message_abstract_list_blocked_message_button)

            // The listener reads msg at tap time, so it acts on whatever message the holder is
            // bound to when tapped.
            binding.showMessageButton.setOnClickListener { v ->
                if (msg.isBlocked) {
                    // Without a tHubUserId nothing happens. The name passed on is "first last", or
                    // empty when the author is unknown.
                    msg.tHubUserId?.let { userId ->
                        fragment.launchUnblockUserFragment(
                            msg.authorOrUnknown?.let { u ->
                                "${u.firstName} ${u.lastName}"
                            } ?: "",
                            userId
                        )
                    }
                } else {
                    // Unhiding goes through the view model; the row changes once a new list
                    // arrives in which isHidden differs, as the diff callback compares it.
                    fragment.chatViewModel.unhideMessage(msg)
                }
            }
        }
    }


    /**
     * Row for a system event such as someone joining or leaving.
     */
    inner class ChatEventViewHolder(val binding: ListitemChatLineEventBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /**
         * Requires msg.event on every EVENT message; the action gives the string resource and the
         * acting user's full name fills its placeholder, or null when no actor is set.
         */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)
            binding.message.text = fragment.getString(
                msg.event!!.action.chatMessageId,
                msg.event!!.actionBy?.fullName
            )
        }
    }

    /**
     * Walks the messages in the order given and, before each non-day message whose day differs
     * from the previous message's day, adds a day marker that takes that message's chat and
     * timestamp. The first message gets no marker. The result is then reversed. Example: [a on day
     * 1, b on day 2] becomes [a, DAY_b, b] and is returned as [b, DAY_b, a]. Null input returns
     * null.
     */
    private fun processList(list: List<ChatMessage>?): List<ChatMessage>? {
        // A null list is passed through, so ListAdapter clears its list.
        list ?: return null

        val tempList: ArrayList<ChatMessage> = arrayListOf()

        var currentDate: ZonedDateTime? = null
        var message: ChatMessage? = null

        // Day markers already in the input are kept as they are and also set currentDate, so no
        // second marker is added next to them.
        for (m in list) {
            // Truncation to whole days happens in each timestamp's own zone.
            val msgDate = m.createdAt.truncatedTo(ChronoUnit.DAYS)
            // Markers are made only for real messages, so two day markers never come from one
            // message.
            if (m.msgType != CHATMESSAGE_TYPE.DAY) {
                if (message != null) {
                    // The marker id joins the message id and the day, so it is unique per message
                    // and stays the same across submits, which DiffUtil needs to match it.
                    if (msgDate != currentDate) {
                        tempList.add(
                            ChatMessage(
                                "DAY_${m.id}-$msgDate",
                                m.chat,
                                CHATMESSAGE_TYPE.DAY,
                                null,
                                null,
                                null,
                                null,
                                m.createdAt
                            )
                        )
                    }
                }
            }
            // Every input item is kept, including those that received a marker in front of them.
            tempList.add(m)
            // msgDate is already truncated; the second truncation does not change it.
            currentDate = msgDate.truncatedTo(ChronoUnit.DAYS)
            message = m
        }

        // The reversal means the adapter's own currentList is already marked and reversed, so
        // sending it back through submitList would flip it again.
        return tempList.reversed()
    }

    /**
     * Turns the string id into a long by mixing the hash of each half and of the whole. Example:
     * "ab" gives 97*17 + 98*37 + 3105*71 = 225730. The sum is computed in Int and wraps on
     * overflow before being widened; an empty id gives 0.
     */
    override fun getItemId(position: Int): Long {
        // Some needed customization since itemId is a string but viewHolderId is a long
        val s = getItem(position).id
        return ((s.substring(0, s.length / 2)
            .hashCode() * 17) + (s.substring(s.length / 2, s.length)
            .hashCode() * 37) + (s.hashCode() * 71)).toLong()
    }

    /**
     * Uses layout resource ids as view types, so onCreateViewHolder can choose the binding from
     * the same id; the when covers every message type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).msgType) {
            CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
            CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
            CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
            CHATMESSAGE_TYPE.BLOCKED_TEXT -> R.layout.listitem_chat_line_blocked_text
        }
    }

    /**
     * Both submitList forms send the list through processList, so day markers are added however
     * the adapter is fed.
     */
    override fun submitList(list: List<ChatMessage>?) {
        super.submitList(processList(list))
    }

    /**
     * The commit callback runs after the processed list, not the raw one, is applied.
     */
    override fun submitList(list: List<ChatMessage>?, commitCallback: Runnable?) {
        super.submitList(processList(list), commitCallback)
    }

    /**
     * Any view type that is not event, day or blocked, which covers text, gets the text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<ChatMessage> {
        if (viewType == R.layout.listitem_chat_line_event) {
            val binding =
                ListitemChatLineEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChatEventViewHolder(binding)
        } else if (viewType == R.layout.listitem_chat_line_newday) {
            val binding =
                ListitemChatLineNewdayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChatDayViewHolder(binding)
        } else if (viewType == R.layout.listitem_chat_line_blocked_text) {
            val binding =
                ListitemChatLineBlockedTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChatUserMessageBlockedViewHolder(binding)
        } else {
            val binding = ListitemChatLineTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // The long-click listener is attached once per created holder, not on each bind.
            val viewHolder = ChatUserMessageViewHolder(binding)
            // Returning true consumes the long press so that no click follows it.
            viewHolder.itemView.setOnLongClickListener {

                // A short fade to half opacity and back over 100ms each, as feedback for the
                // press.
                viewHolder.itemView.animate()
                    .alpha(0.5f)
                    .setDuration(100)
                    .withEndAction {
                        viewHolder.itemView.animate()
                            .alpha(1f)
                            .setDuration(100)
                            .start()
                    }
                    .start()

                // viewHolder.msg is read when the press happens, so the overlay opens for the
                // currently bound message.
                fragment.launchChatMessageOverlay(binding, viewHolder.msg.id)

                return@setOnLongClickListener true
            }
            return viewHolder
        }
    }

    /**
     * A null item binds nothing and leaves the holder showing its earlier content.
     */
    override fun onBindViewHolder(viewHolder: BindableViewHolder<ChatMessage>, position: Int) {
        getItem(position)?.let { item -> viewHolder.bindItem(item) }
    }


    companion object {
        private const val DEBUG = false

        /**
         * Rows are the same when their ids match; a row counts as changed only when creation date,
         * update time, hidden state or blocked state differ. A change in any other field, such as
         * reactions or text, leaves the row unbound unless one of those fields also changes.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {
            override fun areItemsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ) = msg1.id == msg2.id

            // The id check repeats areItemsTheSame, since DiffUtil calls this only for rows it
            // already matched.
            override fun areContentsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ) = msg1.id == msg2.id
                    && msg1.createdAtDate == msg2.createdAtDate
                    && msg1.updatedAt == msg2.updatedAt
                    && msg1.isHidden == msg2.isHidden
                    && msg1.isBlocked == msg2.isBlocked
        }
    }
}
