/*
 * An area that either shows an in-app Bible fragment fed by a list of books or opens the external
 * YouVersion app, depending on the bibleType attribute read in initFromXML. That one flag then
 * decides what activate, hasFragment and getFragment do. Books are kept in BibleIndex, which adds
 * a map from book order to book and tracks the highest order seen, both kept in step through
 * IndexedList's hooks. loadChapter asks the repository for a chapter's verses and fills the given
 * chapter object in place.
 */
package com.vallenor.library.area

import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.ChurchActivity
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.features.bible.BibleFragment
import com.vallenor.library.features.bible.BibleRepository
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.IndexedList
import java.util.HashMap
import org.w3c.dom.Element

class BibleArea(church: Church?, id: String) : AbstractFeedArea<BibleBook, BibleFragment>(church!!, AREA_TYPE, id, ""), AbstractArea.OptionalFragmentProviderArea<BibleFragment> {
    /**
     * Assigned only in initFromXML; it stays false when the attribute is absent, so the area
     * defaults to its own fragment.
     */
    private var openYouVersion: Boolean = false

    @Suppress("UNCHECKED_CAST")
    override val repository: FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook> =
        BibleRepository() as FeedRepository<AbstractBasicFeedArea<BibleBook>, BibleBook>

    override val entries = BibleIndex()

    override fun activate(
        activity: ChurchActivity,
        extras: Bundle?,
    ): Boolean {
        // When flagged, the external app is opened and true is returned without running the base
        // activation at all.
        if(this.openYouVersion) {
            YouVersionBibleApp.getExternalApp(this.church).openApp(activity)
            return true
        } else
            return super.activate(activity, extras)
    }

    override fun showAreaTitle(): Boolean = false

    fun getBookByOrder(order: Int): BibleBook? {
        return this.entries.getBookByOrder(order)
    }

    val maxOrder: Int
        get() = this.entries.maxOrder

    /**
     * Yields null exactly when hasFragment is false, so the two always agree.
     */
    override fun getFragment() = if(hasFragment()) {
        BibleFragment.newInstance(this.arguments)
    } else null

    override fun hasFragment() = !this.openYouVersion

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // Only an explicit attribute changes the flag, and any value other than "youversion" sets
        // it to false.
        if(e.hasAttribute("bibleType")) this.openYouVersion = "youversion" == e.getAttribute("bibleType")
    }

    /**
     * Loads the verses of a chapter, returns the loaded BibleChapter or an error.
     */
    suspend fun loadChapter(chapter: BibleChapter): Either<ErrorResult, BibleChapter> {
        // A Left is passed through unchanged and the chapter is left as it was; a Right appends
        // each returned verse in order, marks the chapter loaded and returns the same chapter
        // instance.
        return when(val verses = (this.repository as BibleRepository).loadChapterVerses(chapter)) {
            is Either.Left -> verses
            is Either.Right -> {
                // A Right whose items list is null throws here before the chapter is marked
                // loaded.
                for (verse in verses.value.items!!) chapter.addVerse(verse)

                chapter.isLoaded = true
                Either.Right(chapter)
            }
        }
    }

    /**
     * Book list with a secondary lookup by order number, kept in sync by overriding the list's
     * removal, clear and indexing hooks.
     */
    class BibleIndex : IndexedList<BibleBook>() {
        private val indexByOrder: MutableMap<Int?, BibleBook> = HashMap()

        /**
         * Only grows as books are indexed, and only clear resets it to 0; for example, after
         * indexing orders 1 to 66 and removing book 66 it still reads 66.
         */
        var maxOrder: Int = 0

        override fun clear() {
            super.clear()
            indexByOrder.clear()
            this.maxOrder = 0
        }

        fun getBookByOrder(order: Int): BibleBook? {
            return this.indexByOrder.get(order)
        }

        override fun removeAt(index: Int): BibleBook {
            val book = this[index]
            indexByOrder.remove(book.order)
            return super.removeAt(index)
        }

        /**
         * retainAll on the map's values view drops every map entry whose book is no longer in this
         * list.
         */
        override fun updateIndexAfterBatchRemoval() {
            super.updateIndexAfterBatchRemoval()
            indexByOrder.values.retainAll(this)
        }

        override fun updateSecondaryIndexes(element: BibleBook) {
            super.updateSecondaryIndexes(element)
            // Two books with the same order share one key, so the one indexed last wins.
            this.indexByOrder.put(element.order, element)

            this.maxOrder = this.maxOrder.coerceAtLeast(element.order)
        }

        override fun remove(element: BibleBook): Boolean {
            indexByOrder.remove(element.order)
            return super.remove(element)
        }
    }

    companion object {
        const val AREA_TYPE: String = "bible2"
        const val INITIAL_BOOK: String = "John"
        const val INITIAL_CHAPTER: Int = 1
        private const val DEBUG = false
    }
}
