/*
 * Runs a search screen with a free-text field and an address field, and picks its background at
 * random from the configured list. Pressing the keyboard's search action in either field runs
 * doSearch. doSearch URL-encodes each non-blank entry, joins the entries and opens
 * ChurchLinkSearchResultsActivity, and doSearchNearMe opens the same activity in near-me mode.
 * While the soft keyboard is open the near-me row and bottom bar are hidden and the search box is
 * centred, and restoreNormalView undoes this when the keyboard closes and on every resume.
 */
package com.vallenor

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.databinding.ActivitySearchBinding
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.util.hideSoftKeyboard

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Random

class SearchActivity : LibAbstractActivity<ContainerApplication>(), TextView.OnEditorActionListener {
    private var _binding: ActivitySearchBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, false)

        // This must run before anything reads binding, because that getter throws while _binding
        // is still null.
        _binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle(R.string.title_activity_church_link_search)

        binding.searchBox.isEnabled = false

        // The cast throws if the field has no inner edit text.
        val edit = binding.searchText.editText as TextView
        // Both fields share this listener, so the search action in either one searches with both
        // fields.
        edit.setOnEditorActionListener(this)

        val edit2 = binding.searchAddressText.editText as TextView
        edit2.setOnEditorActionListener(this)

        showBackground()

        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (isOpen) {
                val editTextMarginLayout = binding.searchNearMe
                editTextMarginLayout.visibility = View.GONE

                val bottomBarMarginLayout = binding.bottomBar
                bottomBarMarginLayout.visibility = View.GONE

                // The two rules are swapped as a pair so that only one positioning rule is active;
                // restoreNormalView applies the exact reverse.
                val lay = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
                lay.removeRule(RelativeLayout.ALIGN_BOTTOM)
                lay.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)

            } else {
                restoreNormalView()
            }
        }
    }

    /**
     * This returns true only for IME_ACTION_SEARCH, so any other action falls through to default
     * handling. It returns false if the binding is already gone.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if (_binding != null) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(binding.searchText)

                return true
            }
            false
        } else
            false
    }

    /**
     * This makes sure that returning from the results screen never leaves the compact keyboard
     * layout in place.
     */
    override fun onResume() {
        super.onResume()

        restoreNormalView()
    }

    private fun restoreNormalView() {
        val editTextMarginLayout = binding.searchNearMe
        editTextMarginLayout.visibility = View.VISIBLE

        val bottomBarMarginLayout = binding.bottomBar
        bottomBarMarginLayout.visibility = View.VISIBLE

        val lay = binding.searchBox.layoutParams as RelativeLayout.LayoutParams
        lay.removeRule(RelativeLayout.CENTER_VERTICAL)
        lay.addRule(RelativeLayout.ALIGN_BOTTOM, binding.searchNearMe.id)
    }

    protected fun showBackground() {
        val config = mApplication.config

        // With an empty list no request is made, so the background keeps whatever the layout gives
        // it.
        if (config.searchBackgrounds.isNotEmpty()) {
            // have Random pick the background
            val rand = Random()

            // nextInt(size) yields 0 to size-1, so with 3 backgrounds the index is 0, 1 or 2.
            val indexRand = rand.nextInt(config.searchBackgrounds.size)

            // show the background
            Glide.with(this)
                .load(config.searchBackgrounds[indexRand])
                .placeholder(R.drawable.bg_search_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into(binding.background)
        }
    }

    /**
     * Only a field that currently has focus gets hideSoftKeyboard.
     */
    private fun hideSofKeyboard() {
        if (binding.searchText.hasFocus()) {
            hideSoftKeyboard(binding.searchText.editText)
        }

        if (binding.searchAddressText.hasFocus()) {
            hideSoftKeyboard(binding.searchAddressText.editText)
        }
    }

    /**
     * The view argument is ignored and both fields are always read. Blank fields are dropped, so
     * "St Mary" plus a blank address gives "St%20Mary". Two entries give "St%20Mary,Main%20St",
     * and if both are blank the joined text is empty.
     */
    @Suppress("UNUSED_PARAMETER")
    fun doSearch(v: View) {
        val edit = binding.searchText.editText as TextView
        val edit2 = binding.searchAddressText.editText as TextView

        var searchTextEncoded: String?

        val searchTxt = listOf(edit.text.toString(), edit2.text.toString())
        val encodedStrList = searchTxt.run {
            this.map { txt ->
                if (txt.isBlank())
                    null
                else {
                    // first encode as a URL $ &+,:;=?@<space>\"<>#%{}|\^~[]`
                    try {
                        // The encoder turns a literal + into %2B first, so the later replace
                        // touches only spaces. For example, "A+B C" becomes "A%2BB+C" and then
                        // "A%2BB%20C". Commas typed by the user become %2C, which keeps the
                        // joining comma unambiguous.
                        URLEncoder.encode(txt, "UTF-8")
                            // encode converts spaces to + but we really want %20 instead
                            .replace("+", "%20")
                    } catch (_: UnsupportedEncodingException) {
                        null
                    }
                }
            }.filterNotNull()
        }
        searchTextEncoded = encodedStrList.joinToString(",")

        hideSofKeyboard()

        val intent = Intent(this, ChurchLinkSearchResultsActivity::class.java)

        // The extras of the intent that started this screen are copied first, and the extras added
        // after it override any key they share.
        intent.putExtras(getIntent())
        intent.putExtra("com.vallenor.ChurchActivity.FROM_SEARCH", true)

        intent.putExtra("com.vallenor.SearchActivity.extra.SEARCH_TEXT", searchTextEncoded)

        startActivity(intent)
    }

    /**
     * No text is read here. The results screen gets a SEARCH_MODE extra instead of SEARCH_TEXT,
     * and the argument may be null.
     */
    @Suppress("UNUSED_PARAMETER")
    fun doSearchNearMe(v: View?) {
        hideSofKeyboard()

        val intent = Intent(this, ChurchLinkSearchResultsActivity::class.java)

        intent.putExtras(getIntent())
        intent.putExtra("com.vallenor.ChurchActivity.FROM_SEARCH", true)

        intent.putExtra("com.vallenor.SearchActivity.extra.SEARCH_MODE", "SEARCH_MODE_NEAR_ME")

        startActivity(intent)
    }

    /**
     * This throws if it is read before onCreate inflates the layout. onEditorAction checks
     * _binding first to avoid that.
     */
    protected val binding: ActivitySearchBinding get() = _binding!!

    companion object {
        private const val DEBUG = false
    }
}
