/*
 * Shows one button for each chapter of a book, labelled 1 to numberOfChapters, and tints the
 * current chapter's button light gray while the others stay white. A tap sends that button's
 * chapter number to the fragment, but only while the fragment is live. setBook swaps in a new book
 * and, if one is given, a new current chapter, then rebinds every row.
 */
package com.vallenor.library.features.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

class ChaptersRecyclerViewAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter): RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder>() {
	private val fragmentRef = WeakReference(fragment)
	private val mInflater: LayoutInflater = LayoutInflater.from(activity)
	var chapter: BibleChapter = chapter
	private var book: BibleBook = chapter.book
	private var numberOfChapters: Int = book.numberOfChapters

	init {
		// Stable ids require getItemId to return an id for each row.
		this.setHasStableIds(true)
	}

	override fun getItemCount(): Int {
		return numberOfChapters
	}

	override fun getItemId(position: Int): Long {
		// For example, book order 3, current chapter 12 and position 4 give 30000 + 1200 + 4 =
		// 31204. The id includes the current chapter, so every id changes when the chapter
		// changes.
		return (book.order * 10000 + chapter.id * 100 + position).toLong()
	}

	fun setBook(newBook: BibleBook, currentChapter: BibleChapter?) {
		this.book = newBook
		this.numberOfChapters = newBook.numberOfChapters
		if (currentChapter != null) {
			this.chapter = currentChapter
		}

		// A full refresh is needed because both the row count and the highlighted row can change.
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// Positions start at 0 and chapter numbers start at 1, so position 0 shows "1".
		holder.bindView(position+1, chapter)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = mInflater.inflate(R.layout.listitem_bible_chapter, parent, false)
		return ViewHolder(view)
	}

	companion object {
		private const val DEBUG = false
	}

	// Stores and recycles views as they are scrolled off screen.
	// Provides a reference to the view for each data item.
	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
		private val myTextView: Button = itemView as Button
		/**
		 * This remembers the number bound last, so onClick sends the number the button shows.
		 */
		private var chapterId: Int = 0

		init {
			itemView.isClickable = true
			itemView.setOnClickListener(this)
		}

		fun bindView(chapterId: Int, currentChapter: BibleChapter) {
			myTextView.text = chapterId.toString()
			this.chapterId = chapterId

			// The button number is compared with the current chapter's id to choose the highlight.
			if (chapterId == currentChapter.id) {
				myTextView.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(fragmentRef.get()!!.resources, R.color.lighterGray, null))
			} else {
				myTextView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
			}
		}

		override fun onClick(view: View) {
			val fragment = fragmentRef.get()
			// The click is dropped if the fragment has been collected or is no longer live.
			if (AbstractFragment.isLiveFragment(fragment)) {
				fragment!!.onChapterClick(chapterId)
			}
		}
	}
}
