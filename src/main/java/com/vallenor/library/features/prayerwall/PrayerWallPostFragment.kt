/*
 * Shows one prayer request with its comments and lets the user commit to pray for it or post a new
 * comment. When an item is selected, onItemSelected fills the header views, rebuilds the comment
 * rows and sets the commit button's state. Button clicks go through onClick to the view model, and
 * the LiveData results come back to two observers that update the view. The church setter and
 * onItemSelected both read the binding, so they must run after onCreateView. A text watcher keeps
 * a bitmask in validationState, and the send button is enabled only while that mask equals
 * COMMENT_MASK.
 */
package com.vallenor.library.features.prayerwall

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.FabHelper
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.databinding.FragmentPrayerwallPostBinding
import com.vallenor.library.features.common.AbstractItemChurchFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.util.isOnline
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class PrayerWallPostFragment : AbstractItemChurchFragment<PrayRequest,PrayerWallArea>(),
                View.OnClickListener {

    /**
     * onCreateView turns this into a drawable once, and the commit button gets that same drawable
     * back after each restyle.
     */
    private val commitToPrayIcon = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf164)

    private var _binding: FragmentPrayerwallPostBinding? = null
    // This property is only valid after onCreateView.
    private val binding get() = _binding!!
    /**
     * Created in onCreate and cleared in onDestroy; the !! uses in onClick assume that clicks only
     * arrive between those two calls.
     */
    private var prayerWallViewModel: PrayerWallViewModel? = null

    private var commitToPrayIconDrawable: Drawable? = null
    /**
     * Holds one bit per watched input that contains non-blank text; COMMENT_MASK is the only bit
     * used.
     */
    private var validationState = 0

    override var selectedItem: PrayRequest? = null

    companion object {
        /**
         * With only this bit defined, updateSendButtonState enables sending when validationState
         * is exactly 1.
         */
        private const val COMMENT_MASK = 0x01
        private const val DEBUG = false

        /**
         * The bundle is attached as is and may be null.
         */
        fun newInstance(args: Bundle?): PrayerWallPostFragment {
            return PrayerWallPostFragment().apply {
                arguments = args
            }
        }
    }

    // -----------
    // Observer
    // -----------

    // This observer gets notified with the result of posting a comment
    private val sendCommentObserver = Observer<Boolean?> {success ->

        binding.waitSpinnerProgressBar.root.visibility = View.GONE

        // A null result falls into the failure branch, the same as false.
        if (success == true) {
            binding.newCommentButton.setExpanded(false)

            // Moderated churches get a dialog saying the comment waits for moderation; all others
            // get a brief snackbar.
            if (church!!.isModerateNewPrayerWallPosts) {
                MaterialAlertDialogBuilder(owner!!)
                        .setTitle(R.string.prayerwall_thank_you_title)
                        .setMessage(R.string.prayerwall_comment_thank_you_message_moderated)
                        .setNegativeButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .also { builder ->
                            (owner as ChurchActivity).showDialog(builder)
                        }
            } else {
                Snackbar.make(requireOwner.rootLayout!!, R.string.prayerwall_comment_thank_you_message, Snackbar.LENGTH_LONG).show()
            }
        } else {
            val snackbar = Snackbar.make(requireOwner.rootLayout!!, R.string.prayerwall_submission_error_network, Snackbar.LENGTH_LONG)
            val snackLayout = snackbar.view
            val textView = snackLayout.findViewById<TextView>(R.id.snackbar_text)
            // Lets the network error text wrap across several lines instead of being cut to one.
            textView.isSingleLine = false
            snackbar.show()
        }
    }

    /**
     * A positive count is taken as the new total, stored on the selected item and shown. The
     * button is then disabled so the same user cannot commit again. A null or non-positive count
     * only shows a warning.
     */
    private val mCommitToPrayObserver = Observer<Int?> { prayCount: Int? ->

        when {
            prayCount != null && prayCount > 0 -> {
                requireOwner.infoToast(R.string.prayerwall_commit_to_pray_thank_you)
                selectedItem!!.prayCount = prayCount
                displayPrayingCount()
                disableCommiting()
            }
            else -> {
                requireOwner.warningToast(R.string.prayerwall_commit_to_pray_error)
            }
        }
    }

    private inner class MyTextWatcher (private val mask: Int) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // Sets or clears this watcher's bit. With mask 0x01 and state 0, "amen" gives 0 or 1 =
            // 1, while "   " gives 1 and the inverse of 1 = 0, so whitespace-only text counts as
            // empty.
            validationState = if (s.toString().isNotBlank()) validationState or mask else validationState and mask.inv()

            updateSendButtonState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

    }


    /**
     * Returns true to consume Back while the comment panel is open. It hides the keyboard and
     * collapses the panel instead of leaving the screen.
     */
    override fun onBackPressed(): Boolean {

        if (binding.newCommentButton.isExpanded) {
            requireActivity().hideSoftKeyboard()
            binding.newCommentButton.setExpanded(false)
            return true
        } else {
            return super.onBackPressed()
        }
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.new_comment_button -> {
                // Clearing the old draft also fires afterTextChanged, which clears the bit and
                // greys out the send button before the panel opens.
                with (binding.newCommmentPanel!!.comment.editText!!) {
                    text.clear()
                }

                binding.newCommentButton.setExpanded(true)
            }

            R.id.button_commit_to_pray -> {

                // The result goes to mCommitToPrayObserver, tied to the view lifecycle so it stops
                // with the view.
                prayerWallViewModel!!.commitToPray(church!!, selectedItem!!).observe(viewLifecycleOwner, mCommitToPrayObserver)
            }

            R.id.sendCommentButton -> {

                // When offline nothing happens: no spinner and no message.
                if (requireContext().isOnline()) {
                    requireActivity().hideSoftKeyboard()

                    with(binding.waitSpinnerProgressBar.root) {
                        visibility = View.VISIBLE
                    }
                    // sendCommentObserver hides the spinner again, whether the post succeeds or
                    // fails.
                    prayerWallViewModel!!.postPrayComment(church!!, selectedItem!!, binding.newCommmentPanel!!.comment!!.editText!!.text.toString()).observe(viewLifecycleOwner, sendCommentObserver)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prayerWallViewModel = ViewModelProvider(this).get(PrayerWallViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding exists only from here on; the church setter, updateSendButtonState and
        // onItemSelected all depend on it.
        _binding = FragmentPrayerwallPostBinding.inflate(inflater, container, false)

        commitToPrayIconDrawable = commitToPrayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON)
        binding.buttonCommitToPray!!.icon = commitToPrayIconDrawable

        with (binding.newCommmentPanel!!.comment.editText!!) {
            addTextChangedListener(MyTextWatcher(COMMENT_MASK))
        }

        binding.newCommmentPanel!!.comment.requestFocus()
        binding.newCommmentPanel.sendCommentButton.setOnClickListener(this)
        with (binding.waitSpinnerProgressBar.progressMessage) {
            setText(R.string.prayerwall_comment_trying)
            visibility = View.VISIBLE
        }

        // Hides the bottom menu while the soft keyboard is open. Binding to viewLifecycleOwner
        // lets the listener end with the view.
        KeyboardVisibilityEvent.setEventListener(requireOwner,
            viewLifecycleOwner,
            KeyboardVisibilityEventListener { isOpen ->
                requireOwner.showBottomMenu(!isOpen)
            })
        
        // Hands the inflated root to the base class overload, whose return value becomes this
        // fragment's view.
        return onCreateView(binding.root, inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        prayerWallViewModel = null
    }

    override fun onPause() {
        super.onPause()

        // Moves the new-comment FAB down on pause, matching the move up in onResume.
        FabHelper.animateFABDown(activity, binding.newCommentButton)
    }

    override fun onResume() {
        super.onResume()

        FabHelper.animateFABUp(activity, binding.newCommentButton)
    }

    override fun onStop() {
        super.onStop()

        requireActivity().hideSoftKeyboard()
    }

    fun updateSendButtonState() {
        // Requires an exact match with the mask, not just any bit set.
        val isEnabled = validationState == COMMENT_MASK

        if (isEnabled) {
            // The enabled look uses the church's theme colours, so a church must already be set.
            binding.newCommmentPanel!!.sendCommentButton.backgroundTintList = ColorStateList.valueOf(church!!.themeColor)
            binding.newCommmentPanel!!.sendCommentButton.imageTintList = ColorStateList.valueOf(church!!.themeComplementaryColor)
        }
        else {
            binding.newCommmentPanel!!.sendCommentButton.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.lightGray, null))
            binding.newCommmentPanel!!.sendCommentButton.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.mistGray2, null))
        }

        binding.newCommmentPanel!!.sendCommentButton.isEnabled = isEnabled
    }

    /**
     * Turns off clicks, enabling and focus, restyles the button grey with the theme helper, then
     * sets the shared icon again.
     */
    private fun disableCommiting() {
        with(binding.buttonCommitToPray!!) {
            isClickable = false
            isEnabled = false
            isFocusable = false
        }

        themeHelper.setButtonTheme(binding.buttonCommitToPray!!, resources.getColor(R.color.lightGray, null), null, null)
        binding.buttonCommitToPray!!.icon = commitToPrayIconDrawable
    }

    /**
     * The setter stores the value in the base class first. Only a non-null church restyles the
     * views, and a null one leaves them unchanged. The FAB's click listener is registered here, so
     * the new-comment button does nothing until a church is set.
     */
    override var church: Church?
        get() = super.church
        set(value) {

        super.church = value

        value?.let {
            themeHelper.setChurchTransparentButtonTheme(binding.buttonCommitToPray!!)
            themeHelper.setChurchThemeColor(binding.prayerwallPrayCount!!)
            binding.prayerwallAuthorLetter!!.backgroundTintList = it.themeSelector
            binding.buttonCommitToPray!!.text = it.getCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, R.string.prayerwall_post_commit_to_pray)

            with (binding.newCommentButton!!) {
                setColorFilter(it.themeComplementaryColor)
                backgroundTintList = ColorStateList.valueOf(it.themeColor)
                setOnClickListener(this@PrayerWallPostFragment)
            }
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar!!.root)
            updateSendButtonState()
        }
    }

    /**
     * Works only when the base class accepts the item, and returns the base result. It collapses
     * and clears the comment panel, fills the header, count and comments, and, when online,
     * enables or disables committing.
     */
    override fun onItemSelected(item: PrayRequest?): Boolean {

        return if (super.onItemSelected(item)) {
            binding.newCommentButton!!.setExpanded(false)

            with(binding.newCommmentPanel!!.comment.editText!!) {
                this.setText("")
            }

            // Needs a non-null, non-empty author, because the first character becomes the
            // lower-cased avatar letter.
            binding.prayerwallAuthorLetter!!.text = item!!.author!!.substring(0, 1).lowercase(Locale.getDefault())
            binding.prayerwallAuthor!!.text = getString(R.string.prayerwall_post_by_author_format, item.author)
            binding.prayerwallTitle!!.text = item.title
            binding.prayerwallDate!!.text = DateUtils.formatMediumDate(owner, item.date)
            binding.prayerwallRequest!!.text = item.contentHTML
            // A link movement method makes the links inside the request text tappable.
            binding.prayerwallRequest!!.movementMethod = LinkMovementMethod()

            displayPrayingCount()
            setComments()

            // When offline, the commit button keeps whatever state it had for the previous item.
            if (requireContext().isOnline()) {
                if (item.isAlreadyCommited) {
                    disableCommiting()
                } else {
                    enableCommiting(item)
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * Registers this fragment as the click handler, enables the button and applies the church
     * colour.
     */
    private fun enableCommiting(prayRequest: PrayRequest) {

        with(binding.buttonCommitToPray!!) {
            setOnClickListener(this@PrayerWallPostFragment)
            isEnabled = true
            isFocusable = true
        }

        requireOwner.themeHelper.setChurchThemeColor(binding.buttonCommitToPray!!)
        binding.buttonCommitToPray!!.icon = commitToPrayIconDrawable
    }

    private fun displayPrayingCount() {
        // "%1d %2s" pads the count to at least 1 character and the label to at least 2. For
        // example, 5 and "praying" give "5 praying".
        binding.prayerwallPrayCount!!.text = String.format("%1d %2s", selectedItem!!.prayCount, church!!.getCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, R.string.prayerwall_post_praying_format))
    }

    /**
     * Rebuilds the list from scratch each time: all old rows are removed, then one row is inflated
     * per comment. An empty comment list leaves the container empty.
     */
    private fun setComments() {

        val layoutInflater = LayoutInflater.from(owner)

        with(binding.commentsList!!) {
            removeAllViews()

            for (comment in selectedItem!!.comments) {
                val commentItem = layoutInflater.inflate(R.layout.listitem_prayerwall_comment, this, false)
                val date = commentItem.findViewById<TextView>(R.id.date)
                val text = commentItem.findViewById<TextView>(R.id.comment)
                val leadingGlyph = commentItem.findViewById<TextView>(R.id.glyph)
                requireOwner.themeHelper.setChurchThemeColor(leadingGlyph)

                date.text = DateUtils.formatMediumDateTime(requireOwner, comment.creationdate)
                text.text = Utils.fromHtml(comment.comment)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // 8dp in pixels, used as both top and bottom margin, so adjacent rows end up 16dp
                // apart.
                val px = ThemeHelper.dipToPixels(8f).toInt()
                layoutParams.topMargin = px
                layoutParams.bottomMargin = px
                addView(commentItem, layoutParams)
            }
        }
    }
}
