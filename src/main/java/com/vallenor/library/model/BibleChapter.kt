/*
 * Holds one chapter of a BibleBook, numbered from 1 by id. It collects verses in the order they
 * are added and renders them as HTML. next and previous go through book.getChapter, so
 * neighbouring chapters come from the book's cache.
 */
package com.vallenor.library.model

import android.os.Bundle

class BibleChapter(val church: Church, var book: BibleBook, var id: Int) {
    val title: String get() = id.toString()

    var isLoaded = false
    private val word = ArrayList<BibleVerse>()
    val isFirst: Boolean get() = id == 1
    val isLast: Boolean get() = id == book.numberOfChapters

    /**
     * Identifies the chapter by the book's id plus the chapter number.
     */
    val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("com.vallenor.XTRA_ENTRY_ID", book.id)
            result.putInt("com.vallenor.XTRA_ENTRY_INDEX", id)
            return result
        }

    val next: BibleChapter?
        get() {
            if (!isLast) {
                return book.getChapter(id + 1)
            }
            return null
        }

    val previous: BibleChapter?
        get() {
            if(!isFirst) {
                return book.getChapter(id-1)
            }
            return null
        }

    /**
     * Each verse is rendered as a space, a small superscript verse number, a non-breaking space
     * and the text. With no verses the result is an empty string.
     */
    val wordAsHTML: String
        get() = StringBuilder().run {
            for(v in word) {
                append(" <sup><small>").append(v.number).append("</small></sup>&nbsp;").append(v.verse)
            }
            toString()
        }

    fun addVerse(verse: BibleVerse) {
        word.add(verse)
    }

    class BibleVerse(val number: String, var verse: String)

}
