/*
 * Shows one Bible chapter at a time with previous and next buttons, a slide-up index of books and
 * chapters, and a toolbar strip naming the current book and chapter. Each time the area view model
 * emits an area, loadChapter asks the chapter view model to select a chapter. Its selectedChapter
 * LiveData then drives onChapterLoaded, which fills the text, restores the scroll position and
 * builds the index pager. The companion-held mBundleState carries the book, chapter and scroll
 * offset across view recreation, and onPause also writes the last book and chapter to settings as
 * a further fallback. The toolbar strip is attached to the owner's toolbar on resume and detached
 * on pause.
 */
package com.vallenor.library.features.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.BibleArea
import com.vallenor.library.databinding.FragmentBibleBinding
import com.vallenor.library.databinding.ToolbarBibleBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

class BibleFragment : AbstractFragment<BibleArea, ChurchActivity>(), View.OnClickListener {

    /**
     * Backing field for the toolbar binding; the non-null accessor below is only usable between
     * onCreateView and onDestroyView.
     */
    private var _toolBarBinding: ToolbarBibleBinding? = null
    private val toolBarBinding get() = _toolBarBinding!!
    /**
     * Layout params kept so onResume can re-add the toolbar root after onPause has detached it.
     */
    private lateinit var toolBarViewLayoutParams: ViewGroup.LayoutParams
    private var _binding: FragmentBibleBinding? = null
    private val binding get() = _binding!!
    /**
     * Both view models are assigned in onCreate and nulled in onDestroy, so their accessors throw
     * outside that window.
     */
    private var _chapterViewModel: BibleChapterViewModel? = null
    private val chapterViewModel get() = _chapterViewModel!!
    private var _areaViewModel: FeedAreaViewModel<BibleArea, BibleBook>? = null
    private val areaViewModel get() = _areaViewModel!!

    /**
     * Read by BibleMenuProvider to choose which menu items to show, and by onBackPressed.
     */
    internal var bibleIndexOpen = false
    /**
     * The book and chapter on screen; onChapterLoaded sets them, and onBookClick and
     * onChapterClick set them before the load completes.
     */
    private var book: BibleBook? = null
    private var chapter: BibleChapter? = null

    /**
     * Created together with chaptersRecyclerView on its first access.
     */
    private var chaptersAdapter: ChaptersRecyclerViewAdapter? = null
    /**
     * A null value means the index pager must be rebuilt on the next onChapterLoaded.
     */
    private var indexPagerAdapter: BooksChaptersPagerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Every non-null area assignment, including each emission from the area view model, re-themes
     * the spinner and runs the restore chain of loadChapter(null).
     */
    override var area: BibleArea?
        get() = super.area
        set(area) {
        super.area = area
        if (area != null) {
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
            loadChapter(null)
        }
    }

    /**
     * Applies the navigation-bar complementary color to the toolbar strip, and the theme color to
     * the prev and next buttons and the tab indicator.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        if (newChurch != null) {
            toolBarBinding.bibleBookChapter.background.colorFilter = newChurch.navBarComplementaryColorFilter
            toolBarBinding.bibleBookChapter.dividerDrawable.colorFilter = newChurch.navBarComplementaryColorFilter

            toolBarBinding.bibleLoading.setTextColor(newChurch.navBarComplementaryColor)
            toolBarBinding.book.setTextColor(newChurch.navBarComplementaryColor)
            toolBarBinding.chapter.setTextColor(newChurch.navBarComplementaryColor)

            // Button prev
            binding.prev.backgroundTintList = ColorStateList.valueOf(newChurch.themeColor)
            binding.prev.colorFilter = newChurch.themeComplementaryColorFilter
            binding.prev.setOnClickListener(this)

            // Button next
            binding.next.backgroundTintList = ColorStateList.valueOf(newChurch.themeColor)
            binding.next.colorFilter = newChurch.themeComplementaryColorFilter
            binding.next.setOnClickListener(this)

            // tabs
            binding.tabs.setBackgroundColor(application.getColor(R.color.tabBarBackgroundColor))
            // Tab text contrasts with the tab bar background: a dark background gets white text,
            // otherwise black.
            val c = if ((ColorUtil.isDarkColor(application.getColor(R.color.tabBarBackgroundColor)))) Color.WHITE else Color.BLACK
            binding.tabs.setTabTextColors(c, c)
            binding.tabs.setSelectedTabIndicatorColor(newChurch.themeColor)

            // Progress bar
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)

        }
    }

    private val onAreaChange = Observer<BibleArea> { newArea ->
        area = newArea
    }

    /**
     * Only RUNNING shows the spinner; every other status hides it.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> {
        if (it == NetworkState.Status.RUNNING) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }

    private val onChapterChange = Observer<BibleChapter> {
        onChapterLoaded(it)
    }

    /**
     * The cause is shown in bold with the message on the next line, parsed as HTML.
     */
    private val onChapterErrorChange = Observer<ErrorResult> { error ->
        Snackbar.make(binding.root,
                HtmlCompat.fromHtml("<b>" + error.cause + "</b><br/>" + error.message, HtmlCompat.FROM_HTML_MODE_COMPACT),
                Snackbar.LENGTH_LONG)
                .show()
    }

    /**
     * The view models are scoped to the fragment rather than its view, so they outlive view
     * recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        _areaViewModel = ViewModelProvider(this).get(FeedAreaViewModel::class.java) as FeedAreaViewModel<BibleArea, BibleBook>
        _chapterViewModel = ViewModelProvider(this).get(BibleChapterViewModel::class.java)
        if (savedInstanceState != null && mBundleState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentBibleBinding.inflate(inflater, container, false)

        // never open
        bibleIndexOpen = false

        // BEGIN ToolBar Binding
        _toolBarBinding = ToolbarBibleBinding.inflate(this.layoutInflater, container, false)
        // The toolbar is inflated without being attached; onResume adds it to the owner's toolbar
        // with these params.
        toolBarViewLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // View operations here
        toolBarBinding.bibleBookChapter.setOnClickListener(this)

        // END ToolBar Binding

        showLoadingIndicator()

        // The observers are bound to the view lifecycle so they stop at onDestroyView, before the
        // bindings they touch are nulled.
        areaViewModel.area.observe(viewLifecycleOwner, onAreaChange)
        chapterViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        chapterViewModel.selectedChapter.observe(viewLifecycleOwner, onChapterChange)
        chapterViewModel.error.observe(viewLifecycleOwner, onChapterErrorChange)

        // The menu provider contributes items only while the view is at least RESUMED.
        activity?.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        return binding.root
    }

    override fun restoreArea() {
        super.restoreArea()
        // church and areaId must be set here; a true result means the selection differs from the
        // previous one.
        if (areaViewModel.selectArea(church!!, areaId!!)) {
            // if the selection has changed since the last time, then show the waiting indicator
            showLoadingIndicator()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        _chapterViewModel = null
        _areaViewModel = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // State is captured before the bindings are dropped, because getState reads the text
        // layout and scroll view.
        mBundleState = getState()
        _binding = null
        _toolBarBinding = null
    }

    override fun onResume() {
        super.onResume()
        // The root is added only when it has no parent, since a view that already has a parent
        // cannot be added again.
        if (toolBarBinding.root.parent == null) {
            requireOwner.addToolbarViews(toolBarBinding.root, toolBarViewLayoutParams)
        }
        requireOwner.showToolbarViews()
        requireOwner.invalidateMenu()
    }

    override fun onPause() {
        super.onPause()

        // Detaching here lets onResume re-add the same root without the parent check blocking it.
        if (toolBarBinding.root.parent != null) {
            (toolBarBinding.root.parent as ViewGroup).removeView(toolBarBinding.root)
        }

        // Always drop the adapters
        indexPagerAdapter = null
        // With the adapter null, the next onChapterLoaded builds a new pager adapter and re-attaches
        // the tab mediator.

        // Persist the last readings
        val prefs = application.settings
        // These keys are the second fallback in loadChapter, after the saved state bundle.
        val editor = prefs.edit()
        book?.apply {
            // Each value is written only when known, so an earlier stored value survives
            // otherwise.
            editor.putString(XTRA_BOOK_ID, book!!.id)
        }
        chapter?.apply {
            editor.putInt(XTRA_CHAPTER_ID, chapter!!.id)
        }
        editor.apply()
    }

    /**
     * The chapters RecyclerView instance.
     */
    val chaptersRecyclerView: RecyclerView by lazy {
        // Built on first access from onBookClick; chapter must be non-null then, because the
        // adapter is created with chapter!!.
        initializeChaptersRecyclerView()
    }


    /**
     * Initializes the [RecyclerView] instance.
     * @return RecyclerView instance
     */
    private fun initializeChaptersRecyclerView(): RecyclerView {
        // Create a RecyclerView
        val recyclerView = RecyclerView(requireOwner)

        // spanCount below must match these five columns for the spacing decoration to line up.
        val gridLayoutManager = NpaGridLayoutManager(owner = owner, columns = 5)

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.setClipToPadding(false)
        val spanCount = 5
        // 2dp of spacing between grid cells, converted to pixels.
        val spacing = ThemeHelper.dipToPixels(2f).toInt()
        recyclerView.addItemDecoration(GridSpacingItemDecorator(spanCount, spacing))

        // Theme
        recyclerView.setBackgroundColor(requireOwner.getColor(R.color.tabBarBackgroundColor))

        // Bind it to the adapter
        chaptersAdapter = ChaptersRecyclerViewAdapter(
                activity = requireOwner, fragment = this, chapter = chapter!!)
        recyclerView.adapter = chaptersAdapter
        return recyclerView
    }

    /**
     * Gets the current instance state.
     * @return Current instance state
     */
    private fun getState(): Bundle? {
        // If the current instance renders data (fragment data and current search); add it to the bundle.
        if (book == null || chapter == null || _binding == null) {
            // Null when nothing is shown or the view is gone; onSaveInstanceState then falls back
            // to mBundleState.
            return null
        }

        return Bundle().apply {
            putString(BOOK_STATE, book!!.id)
            putInt(CHAPTER_STATE, chapter!!.id)
            val line = binding.content.layout.getLineForVertical(binding.scroll.scrollY)
            val scroll = binding.content.layout.getLineStart(line)
            putInt(CHAPTER_SCROLL, scroll)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Store fragment state
        val state = getState() ?: mBundleState
        // Store root view state
        if (state != null) {
            outState.putParcelable(BIBLE_STATE, state)
        }
    }

    /**
     * Hide the loading indicator.
     */
    private fun hideLoadingIndicator() {

        binding.waitSpinnerProgressBar.root.isVisible = false

        // Toolbar status
        toolBarBinding.bibleLoading.isInvisible = true
        // Invisible, rather than gone, keeps the loading label's space so the strip does not jump.
        toolBarBinding.bibleBookChapter.isVisible = true
    }

    /**
     * Show the loading indicator.
     */
    private fun showLoadingIndicator() {

        binding.waitSpinnerProgressBar.root.isVisible = true

        // Toolbar status
        toolBarBinding.bibleLoading.isVisible = true
        // The book and chapter strip stays in the layout while hidden, mirroring
        // hideLoadingIndicator.
        toolBarBinding.bibleBookChapter.isInvisible = true
    }

    /**
     * Loads the Bible chapter
     * @param chapter chapter to load, or null, if it utilizes the default one (WARNING, USE THE DEFAULT ONE ONLY ON RESTORATION)
     */
    private fun loadChapter(chapter: BibleChapter?) {
        // Load the given one, if provided
        if (chapter != null) {
            // An explicit chapter skips the restore chain entirely.
            chapterViewModel.selectChapter(area!!, chapter)
            return
        }

        // Or if there is a state to restore...
        var bookId = mBundleState?.getString(BOOK_STATE)
        // -1 means no chapter id. Lookup order: saved state, then settings, then fragment
        // arguments, then the view model's default when bookId is still null or the id is -1.
        var chapterId = mBundleState?.getInt(CHAPTER_STATE, -1) ?: -1
        if (bookId == null || chapterId == -1) {
            // Or if there is one in settings
            bookId = application.settings.getString(XTRA_BOOK_ID, null)
            chapterId = application.settings.getInt(XTRA_CHAPTER_ID, -1)
        }
        // Arguments are consulted only when neither the state nor the settings yielded both
        // values.
        if ((bookId == null || chapterId == -1) && arguments != null) {// Or if there is one in the arguments
            bookId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
            chapterId = requireArguments().getInt("com.vallenor.XTRA_ENTRY_INDEX", -1)
        }
        // Or the default one if nothing is still found
        chapterViewModel.selectChapter(area!!, bookId, chapterId)
    }

    /**
     * Show the Bible loaded content.
     * @param chapter chapter to load
     */
    private fun onChapterLoaded(chapter: BibleChapter?) {
        // A null chapter leaves the text untouched but still lets the pager be rebuilt below.
        if (chapter != null) {
            // Set attributes
            this.chapter = chapter
            this.book = chapter.book

            // Trimming drops leading and trailing whitespace and control characters, meaning
            // anything at or below a space.
            toolBarBinding.book.text = book!!.title.trim { it <= ' ' }
            toolBarBinding.chapter.text = chapter.title.trim { it <= ' ' }

            // Rebuild the main options menu
            requireOwner.invalidateMenu()

            // Set the bible content
            binding.content.setText(Utils.fromHtml(chapter.wordAsHTML + getString(R.string.bible_disclaimer)))

            // Scroll
            mBundleState?.apply {
                // The saved offset is consumed once and then cleared, so later chapter loads
                // scroll to the top.
                val scrollY = getInt(CHAPTER_SCROLL)
                // Posted so it runs after the new text has been laid out, because content.layout
                // does not reflect the text right after setText.
                binding.scroll.post {
                    val line = binding.content.layout.getLineForOffset(scrollY)
                    val y = binding.content.layout.getLineTop(line)
                    binding.scroll.scrollTo(0, y)
                }
                // Reset it
                mBundleState = null
            } ?: run {
                // Scroll to the top
                binding.scroll.scrollTo(0, 0)
            }
        }

        // Runs on the first load and after each onPause. The old mediator is detached first
        // because it is bound to the previous adapter.
        if (indexPagerAdapter == null) {
            tabLayoutMediator?.detach()
            tabLayoutMediator = null
            indexPagerAdapter = BooksChaptersPagerAdapter(requireOwner, this, chapter = chapter, book = book)
            binding.viewpager.adapter = indexPagerAdapter
            chaptersAdapter?.notifyDataSetChanged()
        }
        // Tab 0 is the book list and tab 1 the chapter grid, matching the order onBookClick and
        // openBibleIndex rely on.
        if (tabLayoutMediator == null) {
            tabLayoutMediator = TabLayoutMediator(binding.tabs, binding.viewpager) { tab, position ->
                tab.text = if (position == 0) getString(R.string.bible_books) else getString(R.string.bible_chapters)
            }
            tabLayoutMediator?.attach()
        }
        // Refreshes the chapter grid so its highlight follows the current chapter.
        chaptersAdapter?.notifyDataSetChanged()
    }

    /**
     * Open the Bible index.
     */
    private fun openBibleIndex() {
        // The index opens only once a chapter has loaded; before that, a warning toast is shown.
        if (chapter != null) {
            val animation = AnimationUtils.loadAnimation(owner, R.anim.slide_in_bottom)
            binding.bibleIndex.isVisible = true
            binding.bibleIndex.startAnimation(animation)
            // The flag is set at once and the menu invalidated, so BibleMenuProvider swaps in the
            // close item.
            bibleIndexOpen = true
            // Always open on the Books
            binding.tabs.getTabAt(0)!!.select()
            // Rebuild the main options menu
            requireOwner.invalidateMenu()
        } else {
            requireOwner.warningToast(R.string.bible_loading)
        }
    }

    /**
     * Close the Bible index.
     */
    fun closeBibleIndex() {
        // The flag is cleared only when the slide-out ends, so a second call during the animation
        // restarts it.
        if (bibleIndexOpen) {
            val animation = AnimationUtils.loadAnimation(owner, R.anim.slide_out_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(arg0: Animation) {
                    // Invisible rather than gone keeps the index laid out for the next slide-in.
                    binding.bibleIndex.isInvisible = true
                    bibleIndexOpen = false
                    // Rebuild the main options menu
                    owner?.invalidateMenu()
                }

                override fun onAnimationRepeat(arg0: Animation) {}
                override fun onAnimationStart(arg0: Animation) {}
            })
            binding.bibleIndex.startAnimation(animation)
        }
    }

    /**
     * Back is consumed only to close an open index; otherwise false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        if (bibleIndexOpen) {
            closeBibleIndex()
            return true
        }
        return false
    }

    /**
     * position indexes area.entries. The book's chapter 1 is selected, the chapters tab is shown,
     * the grid is created through the lazy property if needed, and then the load starts.
     */
    fun onBookClick(position: Int) {
        this.book = area!!.entries[position]
        this.chapter = this.book!!.getChapter(1)
        // After book selection, open the second tab, which is the chapters tab
        binding.tabs.getTabAt(1)!!.select()
        // If not yet created, create the recycler-view
        chaptersRecyclerView
        // The lazy access just above guarantees chaptersAdapter exists here.
        chaptersAdapter!!.setBook(this.book!!, this.chapter)
        loadChapter(chapter)
    }

    /**
     * chapterId is looked up within the currently selected book; the index closes after the load
     * starts.
     */
    fun onChapterClick(chapterId: Int) {
        // The click will always be on the same book, which is the one currently selected
        val book = book!!
        this.chapter = book.getChapter(chapterId)
        loadChapter(chapter)
        chaptersAdapter!!.notifyDataSetChanged()
        closeBibleIndex()
    }

    /**
     * Lazy, so the cast of owner happens on first use in onCreateView.
     */
    private val menuProvider: BibleMenuProvider by lazy { BibleMenuProvider(this, owner as ChurchActivity) }

    /**
     * The toolbar strip toggles the index; prev and next are ignored until a chapter has loaded.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.bibleBookChapter) {
            if (bibleIndexOpen) {
                closeBibleIndex()
            } else {
                openBibleIndex()
            }
        } else if (chapter != null) {
            if (v.id == R.id.prev) {
                if (chapter!!.isFirst) {
                    // Wraps backwards: from chapter 1 of the first book, getPrevious gives null,
                    // so the book at maxOrder is used, opened at its last chapter,
                    // numberOfChapters.
                    val prevBook = book!!.getPrevious() ?: area!!.getBookByOrder(area!!.maxOrder)
                    loadChapter(prevBook!!.getChapter(prevBook.numberOfChapters))
                } else {
                    loadChapter(chapter!!.previous)
                }
            } else if (v.id == R.id.next) {
                if (chapter!!.isLast) {
                    // Wraps forwards: after the last chapter of the last book, the book with order
                    // 1 opens at chapter 1.
                    val nextBook = book!!.getNext() ?: area!!.getBookByOrder(1)
                    loadChapter(nextBook!!.getChapter(1))
                } else {
                    loadChapter(chapter!!.next)
                }
            }
        }
    }

    companion object {
        private const val DEBUG = false
        /**
         * Settings keys for the last book and chapter read, written in onPause and read in
         * loadChapter.
         */
        const val XTRA_BOOK_ID = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID"
        const val XTRA_CHAPTER_ID = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID"
        /**
         * Keys inside the state bundle built by getState.
         */
        private const val BOOK_STATE = "BOOK_STATE"
        private const val CHAPTER_STATE = "CHAPTER_STATE"
        private const val CHAPTER_SCROLL = "CHAPTER_SCROLL"
        /**
         * Key under which the state bundle is stored in the saved instance state.
         */
        private const val BIBLE_STATE = "BIBLE_STATE"
        /**
         * Held in the companion object, so it is shared by every BibleFragment instance and
         * outlives any single instance within the process.
         */
        private var mBundleState: Bundle? = null


        /**
         * args may carry the entry id and index keys that loadChapter uses as its last fallback.
         */
        fun newInstance(args: Bundle?): BibleFragment {
            val fragment = BibleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
