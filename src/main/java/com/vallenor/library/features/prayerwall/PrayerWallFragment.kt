/*
 * Shows a church's prayer requests as a pull-to-refresh list, with a floating add-post button
 * that, when expanded, presents a form for title, author name and details. Text watchers on the
 * title and details fields set bits in validationState, and updateSendButtonState turns those bits
 * into the send button's enabled state and tint. Submitting checks connectivity, trims and
 * validates the fields, then observes the view model's result, which onPostNewPostObserver turns
 * into a thank-you dialog, a snackbar or an error. The view fields are lateinit and assigned in
 * onViewCreated only when mRecyclerView exists, and the church setter, the lifecycle callbacks and
 * the click and back handlers all use them.
 */
package com.vallenor.library.features.prayerwall

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.vallenor.library.FabHelper
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.util.isOnline
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class PrayerWallFragment : AbstractPullToRefreshListAreaFragment<PrayRequest, PrayerWallArea>(), View.OnClickListener {


    private var prayerWallViewModel: PrayerWallViewModel? = null
    private lateinit var addPostButton: FloatingActionButton
    private lateinit var sendButton: FloatingActionButton
    private lateinit var titleView: TextInputLayout
    private lateinit var authorNameView: TextInputLayout
    private lateinit var detailsView: TextInputLayout
    private lateinit var waitSpinner: View
    /**
     * Each field owns one bit, and the state starts at 0, so the send button stays disabled until
     * both fields have text. For example, typing a title gives 0 or 1 = 1, and typing details then
     * gives 1 or 2 = 3, which enables the button. Clearing the title gives 3 and inv(1) = 2, which
     * disables it again.
     */
    private var validationState: Int = 0    // 3 = All valid, 1 = Title valid, 2 = Details valid

    /**
     * Set by onFocusListener when a watched view gains focus, and cleared only when that same view
     * loses focus.
     */
    private var currentView : EditText? = null

    private val onFocusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            currentView = v as EditText
        } else if (currentView == v) {
            currentView = null
        }
    }

    /**
     * Each instance updates only the bit in its own mask, so the title watcher and the details
     * watcher change validationState independently of each other.
     */
    private inner class MyTextWatcher // the constructor
        (private val mask: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // not used.
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // not used.
        }

        override fun afterTextChanged(s: Editable) {
            // Text made only of whitespace counts as invalid, which matches the trimming and
            // emptiness checks in submitNewPost.
            val isValid = s.toString().isNotBlank()
            validationState = if (isValid) {
                validationState or mask
            } else {
                validationState and mask.inv()
            }
            updateSendButtonState()
        }
    }

    /**
     * Enables the button only when both the title and details bits are set. The enabled colours
     * come from church, so church must be non-null whenever both fields are valid.
     */
    fun updateSendButtonState() {
        val isEnabled = validationState == 3
        if (isEnabled) {
            sendButton.backgroundTintList = ColorStateList.valueOf(church!!.themeColor)
            sendButton.imageTintList = ColorStateList.valueOf(church!!.themeComplementaryColor)
        } else {
            sendButton.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.lightGray,null))
            sendButton.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.mistGray2,null))
        }
        sendButton.isEnabled = isEnabled
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_pulllist_pw_fab
    }

    /**
     * A result of true means the post succeeded; both false and null take the error branch. The
     * spinner is hidden in either case. For churches that moderate new posts, a dialog shows the
     * moderated thank-you message instead of a snackbar.
     */
    private val onPostNewPostObserver = Observer<Boolean?> {
        waitSpinner.visibility = View.GONE
        if (true == it) {
            addPostButton.setExpanded(false)
            checkScrollAvailableAfterLayout()
            if (church!!.isModerateNewPrayerWallPosts) {
                MaterialAlertDialogBuilder(owner!!)
                    .setTitle(R.string.prayerwall_thank_you_title)
                    .setMessage(R.string.prayerwall_post_edit_thank_you_message_moderated)
                    .setNegativeButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .also { builder->
                        owner!!.showDialog(builder)
                    }
            } else {
                Snackbar.make(requireOwner.rootLayout!!, R.string.prayerwall_post_edit_thank_you_message, Snackbar.LENGTH_LONG)
                    .show()
            }
        } else {
            Snackbar.make(
                owner!!.rootLayout!!,
                R.string.prayerwall_post_edit_error_network,
                Snackbar.LENGTH_LONG
            ).also { snackbar ->
                snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    .isSingleLine = false
                snackbar.show()
            }
        }
    }

    private fun submitNewPost() {
        if (requireContext().isOnline()) {
            // Trimming with it <= ' ' removes spaces and control characters from both ends of the
            // text.
            val title = titleView.editText!!.text.toString().trim { it <= ' ' }
            val authorName = authorNameView.editText!!.text.toString().trim { it <= ' ' }
            val details = detailsView.editText!!.text.toString().trim { it <= ' ' }
            // The author name is saved for this church before validation runs, so it is kept even
            // when the post is rejected. The new-post click handler reads it back to prefill the
            // form.
            if (authorName.isNotBlank()) {
                PrayerWallArea.setUsername(church!!.id, authorName)
            }
            var isError = false
            // Both checks always run, so both fields can show their errors at once. Because the
            // details check runs second, focus ends on details when both fields are empty.
            if (title.isEmpty()) {
                titleView.error = getString(R.string.prayerwall_post_edit_validation_error_no_title)
                titleView.requestFocus()
                isError = true
            }
            if (details.isEmpty()) {
                detailsView.error = getString(R.string.prayerwall_post_edit_validation_error_no_details)
                detailsView.requestFocus()
                isError = true
            }
            if (!isError) {
                requireActivity().hideSoftKeyboard()
                waitSpinner.visibility = View.VISIBLE
                // Observing with viewLifecycleOwner ties the observer to the view's lifetime. The
                // spinner stays visible until onPostNewPostObserver hides it.
                prayerWallViewModel!!.postNewPost(church!!, title, authorName, details)
                    .observe(viewLifecycleOwner, onPostNewPostObserver)
            }
        } else {
            requireOwner.showNoConnectivityDialog()
        }

    }

    /**
     * The last item only counts as displayed while the new-post form is collapsed.
     */
    override val isLastItemDisplaying: Boolean get() {
        return if (super.isLastItemDisplaying) {
            !addPostButton.isExpanded
        } else {
            false
        }
    }

    /**
     * Called to create the adapter.
     *
     * @param savedInstanceState Optional saved instance state.
     */
    override fun <VH : AbstractAreaItemHolder<PrayRequest, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, out VH> {
        // The cast is needed because the caller chooses VH, while ChurchPrayRequestAdapter has a
        // fixed holder type.
        @Suppress("UNCHECKED_CAST")
        return ChurchPrayRequestAdapter(this) as AbstractAreaItemsAdapter<PrayRequest, PrayerWallArea, out VH>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When there is no list, none of the lateinit views are assigned, and later callbacks such
        // as onResume would fail when they touch them.
        mRecyclerView?.let {
            addPostButton = view.findViewById(R.id.new_post_button)
            addPostButton.setOnClickListener(this)
            titleView = view.findViewById(R.id.prayerwallTitle)
            authorNameView = view.findViewById(R.id.prayerwallAuthor)
            detailsView = view.findViewById(R.id.prayerwallDetails)
            titleView.setOnFocusChangeListener(onFocusListener)
            authorNameView.setOnFocusChangeListener(onFocusListener)
            detailsView.setOnFocusChangeListener(onFocusListener)
            titleView.editText!!.addTextChangedListener(MyTextWatcher(TITLE_MASK))
            detailsView.editText!!.addTextChangedListener(MyTextWatcher(DETAIL_MASK))
            sendButton = view.findViewById(R.id.sendPostButton)
            sendButton.setOnClickListener(this)

            waitSpinner = view.findViewById(R.id.waitSpinnerProgressBar)
            waitSpinner.findViewById<TextView>(R.id.progressMessage)
                .also { progressMessageView ->
                    progressMessageView.setText(com.vallenor.library.R.string.prayerwall_post_edit_trying)
                    progressMessageView.visibility = View.VISIBLE
                }
            // Hides the bottom menu while the soft keyboard is open and shows it again when the
            // keyboard closes.
            KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner) { isOpen ->
                requireOwner.showBottomMenu(!isOpen)
            }
        }
    }

    /**
     * Theming happens only after the views are bound, which is detected through mRecyclerView
     * being non-null. updateSendButtonState runs last so that an already-enabled send button picks
     * up the new church colours.
     */
    override var church: Church?
        get() = super.church
        set(newChurch) {
        super.church = newChurch
        if (mRecyclerView != null && newChurch != null){
            // Theme the stuff
            addPostButton.backgroundTintList = ColorStateList.valueOf(newChurch.themeColor)
            addPostButton.imageTintList = ColorStateList.valueOf(newChurch.themeComplementaryColor)
            themeHelper.setChurchInputLayoutThemeColor(titleView,authorNameView,detailsView)
            themeHelper.setProgressBarTheme(waitSpinner)
            updateSendButtonState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment through ViewModelProvider, and the reference
        // is released again in onDestroy.
        prayerWallViewModel = ViewModelProvider(this).get(PrayerWallViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        prayerWallViewModel = null
    }

    override fun onResume() {
        super.onResume()
        // addPostButton is lateinit, so this assumes onViewCreated assigned it.
        FabHelper.animateFABUp(activity, addPostButton)
    }

    override fun onPause() {
        super.onPause()
        FabHelper.animateFABDown(activity, addPostButton)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Calling setText fires the text watchers, so clearing title and details resets both
            // validation bits to 0 before the form expands, and the send button starts disabled.
            R.id.new_post_button -> {
                titleView.editText!!.setText("")
                authorNameView.editText!!.setText(PrayerWallArea.getUsername(church!!.id))
                detailsView.editText!!.setText("")
                addPostButton.setExpanded(true)
                // The list's scroll check is run again after layout, because isLastItemDisplaying
                // depends on whether the form is expanded.
                checkScrollAvailableAfterLayout()
                titleView.requestFocus()
            }
            R.id.sendPostButton -> {
                submitNewPost()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        requireActivity().hideSoftKeyboard()
    }

    /**
     * While the form is open, back closes it and consumes the event by returning true. Otherwise
     * the base class handles it.
     */
    override fun onBackPressed(): Boolean {
        return if (addPostButton.isExpanded) {
            requireActivity().hideSoftKeyboard()
            addPostButton.setExpanded(false)
            checkScrollAvailableAfterLayout()
            true
        } else {
            super.onBackPressed()
        }
    }


    companion object {
        private const val DEBUG = false

        // masks for validation state.
        private const val TITLE_MASK = 1
        /**
         * The two bits combine to 3, the value that updateSendButtonState requires before it
         * enables sending.
         */
        private const val DETAIL_MASK = 2


        /**
         * Stores args as the fragment arguments on a fresh instance, which the framework keeps
         * when it recreates the fragment.
         */
        fun newInstance(args: Bundle?): PrayerWallFragment {
            val fragment = PrayerWallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
