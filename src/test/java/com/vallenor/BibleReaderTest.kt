package com.vallenor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.vallenor.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 25: the Bible reader shows a chapter, and its book and chapter pill opens the index to pick another. */
class BibleReaderTest : AppTest() {
    @Test
    fun aChapterIsReadAndAnotherPickedFromTheIndex() {
        serve(mapOf(
            ContentAreasChurch.infoPath("2025") to ContentAreasChurch.info("2025", "Hillside Chapel", """
      <a type="bible2" id="bible" name="Bible" lname="Bible" icon="cl:bible"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>"""),
            // the service's books, not in their order
            "4.dbt.io/library/book" to """[
  {"dam_id": "ENGESV", "book_id": "John", "book_name": "John", "book_order": 43, "number_of_chapters": 21, "chapters": "1,2,3"},
  {"dam_id": "ENGESV", "book_id": "Gen", "book_name": "Genesis", "book_order": 1, "number_of_chapters": 50, "chapters": "1,2,3"},
  {"dam_id": "ENGESV", "book_id": "Ps", "book_name": "Psalms", "book_order": 19, "number_of_chapters": 150, "chapters": "1,2,3"}
]""",
            "4.dbt.io/text/verse" to """[
  {"verse_id": "1", "verse_text": "In the beginning was the Word,\n\tand the Word was with God."},
  {"verse_id": "2", "verse_text": "He was in the beginning with God."},
  {"verse_id": "3", "verse_text": "All things were made through him."}
]"""))
        val (_, church) = AppHost.launchChurch("2025")
        val verse = "In the beginning was the Word,and the Word was with God."
        AppHost.run(10_000) { AppHost.texts(church).any { verse in it } }
        // the first chapter shown is John 1, the tabs and line breaks of its verses dropped
        val texts = AppHost.texts(church)
        assertTrue(texts.toString(), texts.any { verse in it } && texts.any { "All things were made through him." in it })
        assertEquals(texts.toString(), listOf("John", "1"), texts.take(2))

        // the pill's text stands out from what is drawn behind it
        val pill = church.findViewById<View>(R.id.bibleBookChapter)
        val book = church.findViewById<TextView>(R.id.book)
        val screen = Bitmap.createBitmap(church.window.decorView.width, church.window.decorView.height, Bitmap.Config.ARGB_8888)
        church.window.decorView.draw(Canvas(screen))
        val at = IntArray(2).also { pill.getLocationInWindow(it) }
        val behind = screen.getPixel(at[0] + pill.paddingLeft / 2, at[1] + pill.height / 2)
        assertTrue("text ${Integer.toHexString(book.currentTextColor)} on ${Integer.toHexString(behind)}",
            ColorUtils.calculateContrast(book.currentTextColor, behind) >= 4.5)

        // the pill opens the index, books in their order, and a book's chapter is picked
        AppHost.tap(church, "John")
        AppHost.run(5_000) { "Psalms" in AppHost.texts(church) }
        val books = AppHost.texts(church).filter { it in listOf("Genesis", "Psalms", "John") }
        assertEquals(listOf("John", "Genesis", "Psalms", "John"), books)
        ContentAreasChurch.touch(church, "Psalms")
        AppHost.run(5_000) { "3" in AppHost.texts(church) }
        ContentAreasChurch.touch(church, "3")
        AppHost.run(10_000) { AppHost.texts(church).take(2) == listOf("Psalms", "3") }
        assertEquals(AppHost.texts(church).toString(), listOf("Psalms", "3"), AppHost.texts(church).take(2))
        val last = requests("/text/verse").last().query
        assertTrue(last, last.contains("book_id=Ps") && last.contains("chapter_id=3"))
    }
}
