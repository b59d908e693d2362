/*
 * A two-page RecyclerView adapter whose page 0 is a single-choice ListView of the titles of the
 * fragment's area entries and whose page 1 is the fragment's own chaptersRecyclerView. Because the
 * view type equals the position, each page gets its own kind of view. A tap on a book row goes to
 * fragment.onBookClick with that row's position. The activity and fragment are held through weak
 * references, but creating and binding pages dereference the fragment with !!, so they need it to
 * still exist.
 */
package com.vallenor.library.features.bible

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import java.lang.ref.WeakReference

class BooksChaptersPagerAdapter(activity: ChurchActivity, fragment: BibleFragment, chapter: BibleChapter?, val book: BibleBook?) : RecyclerView.Adapter<BooksChaptersPagerAdapter.ViewHolder>() {
 	private val activityRef = WeakReference(activity)
 	private val fragmentRef = WeakReference(fragment)
 	/**
 	 * The lambda uses the constructor's fragment parameter itself, not fragmentRef.
 	 */
 	val onClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
 		fragment.onBookClick(position)
 	}

	override fun getItemCount(): Int {
		// There are always exactly two pages: the book list and the chapters view.
		return 2
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bindView(position)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view: ViewGroup
		if (viewType == 0) {
			view = ListView(fragmentRef.get()!!.activity)
			view.choiceMode = AbsListView.CHOICE_MODE_SINGLE
		} else {
			// Page 1 does not inflate anything; it reuses the fragment's existing
			// chaptersRecyclerView, whose layout params are then replaced below.
			view = fragmentRef.get()!!.chaptersRecyclerView
		}
		view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

		return ViewHolder(view)
	}

	override fun getItemViewType(position: Int): Int {
		// Position 0 gets type 0 (the ListView) and position 1 gets type 1 (the chapters view).
		return position
	}

	companion object {
		private const val DEBUG = false
	}

 	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		fun bindView(position: Int) {
			// Page 0 is the book list; page 1 is the chapters view set up by the fragment
			if (position == 0) {
				val activity = activityRef.get()
				val fragment = fragmentRef.get()!!
				val listView = itemView as ListView

				val itemList = ArrayList<String>()
				for (b in fragment.area!!.entries) {
					itemList.add(""+b.title)
				}
				listView.adapter = ArrayAdapter(activity!!, R.layout.listitem_bible_book, android.R.id.text1, itemList.toTypedArray())
				listView.onItemClickListener = onClickListener
				// indexOf gives -1 when book is null or is not among the entries.
				listView.setSelection(fragment.area!!.entries.indexOf(book))
			}
		}
	}
}
