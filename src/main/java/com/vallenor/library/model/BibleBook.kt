/*
 * Represents one book of the Bible edition identified by damId, ordered by order and holding
 * numberOfChapters chapters. Chapters are created on first request and cached. Neighbouring books
 * are found through the owning BibleArea, which is looked up whenever areaId is assigned. That
 * means areaId must be set before isLast, getNext or getPrevious is used.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.area.BibleArea
import java.util.Date

class BibleBook(override val church: Church, val damId: String, override val id: String, override val title: String, val order: Int, val numberOfChapters: Int) : Entry {
    override val summary: String? = null
    override val imageURL: String? = null
    override val videoURL: String? = null
    override val date: Date? = null
    /**
     * The array has one extra slot so chapter numbers index it directly: 3 chapters give length 4,
     * with slots 1 to 3 used and slot 0 left empty.
     */
    private val chapters = arrayOfNulls<BibleChapter>(numberOfChapters + 1)
    private val isFirst: Boolean get() = order == 1
    private val isLast: Boolean get() = order == area!!.maxOrder
    override val statLogParamters: MutableMap<String, String> = HashMap()
    protected var area: BibleArea? = null

    /**
     * Assigning an id resolves and caches the BibleArea from the church, and assigning null clears
     * it.
     */
    override var areaId: String? = null
        set(value) {
            field = value
            area = value?.run { church.getAreaById(this) as BibleArea? }
        }

    override fun hasImageURL(): Boolean = false

    override fun hasVideoURL(): Boolean = false

    /**
     * Returns null outside 1..numberOfChapters. Otherwise it returns the cached chapter, or
     * creates one and stores it for later calls.
     */
    fun getChapter(chapter: Int): BibleChapter? = if (chapter in 1..numberOfChapters) {
        val result = chapters[chapter] ?: BibleChapter(church, this, chapter)
        result.apply { chapters[chapter] = this }
    } else null

    override val arguments: Bundle get() = Bundle().apply {
        putString("com.vallenor.XTRA_ENTRY_ID", id)
    }

    /**
     * Scans upward from order + 1 to the area's maxOrder and skips orders that have no book. For
     * example, from order 5 with no book at 6, it returns the book at 7.
     */
    fun getNext(): BibleBook? {
        var result: BibleBook? = null
        if (!isLast) {
            var i = order + 1
            while (result == null && i <= area!!.maxOrder) {
                result = area!!.getBookByOrder(i)
                i++
            }
        }
        return result
    }

    /**
     * Scans downward towards order 1, skipping gaps, and returns null when no earlier book exists.
     */
    fun getPrevious(): BibleBook? {
        var result: BibleBook? = null
        if (!isFirst) {
            var i = order - 1
            while (result == null && i > 0) {
                result = area!!.getBookByOrder(i)
                i--
            }
        }
        return result
    }

    companion object {
        private const val DEBUG = false

        /**
         * Sorts books in ascending order.
         */
        val BOOK_COMPARATOR: Comparator<BibleBook> = Comparator<BibleBook> { o1, o2 -> o1.order - o2.order }
    }

}
